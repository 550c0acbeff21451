/*
 * Defines a marker annotation with no members, kept at runtime for reflection.
 */
package com.zenterix.kidsmusic.dagger.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
