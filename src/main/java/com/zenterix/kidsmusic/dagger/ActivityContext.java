package com.zenterix.kidsmusic.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A qualifier for objects existing during the lifetime of the {@link android.content.Context}.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityContext {
}
