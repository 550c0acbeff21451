/*
 * Carries either a single Song or a list of songs. Each constructor fills one field and leaves the
 * other null, and the setters can replace either field later.
 */
package com.zenterix.kidsmusic.events;

import com.zenterix.kidsmusic.models.Song;

import java.util.List;

public class PlaySongEvent {

    private Song mSong;
    private List<Song> mSongs;

    public PlaySongEvent(Song song) {
        mSong = song;
    }

    public PlaySongEvent(List<Song> songs) {
        mSongs = songs;
    }

    public Song getSong() {
        return mSong;
    }

    public void setSong(Song song) {
        mSong = song;
    }

    public List<Song> getSongs() {
        return mSongs;
    }

    public void setSongs(List<Song> songs) {
        mSongs = songs;
    }
}
