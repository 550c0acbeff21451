/*
 * Declares an empty module class with no fields or provider methods.
 */
package com.zenterix.kidsmusic.dagger.module;

public class FragmentModule {
}
