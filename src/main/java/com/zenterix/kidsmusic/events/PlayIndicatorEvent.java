/*
 * Holds one boolean, set at construction and read back through isPlaying.
 */
package com.zenterix.kidsmusic.events;

public class PlayIndicatorEvent {

    private boolean isPlaying;

    public PlayIndicatorEvent(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
}
