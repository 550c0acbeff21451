/*
 * Declares the per-fragment injector created by ActivityComponent.plus(), with one inject method
 * for each fragment type. For MoreFragment, the DaggerApplicationComponent implementation injects
 * nothing.
 */
package com.zenterix.kidsmusic.dagger.component;

import com.zenterix.kidsmusic.dagger.scope.PerFragment;
import com.zenterix.kidsmusic.ui.home.HomeFragment;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeFragment;
import com.zenterix.kidsmusic.ui.more.CollectionFragment;
import com.zenterix.kidsmusic.ui.more.DownloadFragment;
import com.zenterix.kidsmusic.ui.more.MoreFragment;
import com.zenterix.kidsmusic.ui.more.WorksFragment;

@PerFragment
public interface FragmentComponent {
    // HomeFragment
    void inject(HomeFragment fragment);

    void inject(KaraokeFragment fragment);

    void inject(WorksFragment fragment);

    void inject(CollectionFragment fragment);

    void inject(DownloadFragment fragment);

    void inject(MoreFragment fragment);
}
