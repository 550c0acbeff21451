/*
 * Defines a member-less marker annotation. With no Retention given, the default class retention
 * applies.
 */
package com.zenterix.kidsmusic.dagger.scope;

public @interface PerFragment {
}
