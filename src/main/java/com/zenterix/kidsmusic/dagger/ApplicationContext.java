package com.zenterix.kidsmusic.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A qualifier for objects existing during the whole lifetime of the {@link android.app.Application}.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
