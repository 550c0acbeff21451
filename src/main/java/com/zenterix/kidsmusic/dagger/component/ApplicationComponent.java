/*
 * Root injector contract whose only job is to create per-activity components.
 */
package com.zenterix.kidsmusic.dagger.component;

import com.zenterix.kidsmusic.dagger.module.ActivityModule;

public interface ApplicationComponent {
   ActivityComponent plus(ActivityModule activityModule);
}
