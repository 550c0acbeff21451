/*
 * Holds one string, the song's local URL, fixed when the event is built.
 */
package com.zenterix.kidsmusic.events;

public class UpdateSongEvent {

    private String mSongLocalUrl;

    public UpdateSongEvent(String songLocalUrl) {
        mSongLocalUrl = songLocalUrl;
    }

    public String getSongLocalUrl() {
        return mSongLocalUrl;
    }
}
