/*
 * Declares the per-activity injector, with one inject method for each activity that receives
 * dependencies. Its plus() method creates a child fragment injector from a FragmentModule, and
 * that child shares this component's bindings.
 */
package com.zenterix.kidsmusic.dagger.component;

import com.zenterix.kidsmusic.dagger.module.FragmentModule;
import com.zenterix.kidsmusic.dagger.scope.PerActivity;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeActivity;
import com.zenterix.kidsmusic.ui.list.ListItemActivity;
import com.zenterix.kidsmusic.ui.main.MainActivity;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.ui.web.WebActivity;

/**
 * This component inject dependencies to all Activity across the application
 */
@PerActivity
public interface ActivityComponent {
    // MainActivity
    void inject(MainActivity mainActivity);

    void inject(ListItemActivity activity);

    void inject(PlayerActivity activity);

    void inject(KaraokeActivity activity);

    void inject(WebActivity activity);

    /**
     * Each call returns a new child component.
     */
    FragmentComponent plus(FragmentModule fragmentModule);
}
