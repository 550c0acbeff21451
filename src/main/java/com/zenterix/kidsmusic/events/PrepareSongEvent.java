/*
 * Holds a single Song, set at construction and read back through getSong.
 */
package com.zenterix.kidsmusic.events;

import com.zenterix.kidsmusic.models.Song;

public class PrepareSongEvent {

    private Song mSong;

    public PrepareSongEvent(Song song) {
        mSong = song;
    }

    public Song getSong() {
        return mSong;
    }

}
