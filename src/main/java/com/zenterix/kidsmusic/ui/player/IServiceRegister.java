/*
 * Lets a component be told when the playback service is bound and when it is unbound.
 */
package com.zenterix.kidsmusic.ui.player;

import android.app.Service;

public interface IServiceRegister {
    void onPlaybackServiceBound(Service service);

    void onPlaybackServiceUnbound();
}
