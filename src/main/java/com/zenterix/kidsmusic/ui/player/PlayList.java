/*
 * Holds the queued songs, the index of the playing song and a play mode that decides how prev and
 * next move that index. The index starts at NO_POSITION, so on a fresh list prepare must run
 * before getCurrentSong returns a song. numOfSongs is a separate count: setSongs, addSong and
 * removeSong keep it in step with the list, but setNumOfSongs can set it freely. getCurrentSong
 * bounds its lookup by that count, while getItemCount reads the list size.
 */
package com.zenterix.kidsmusic.ui.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * PlayList Model
 */

public class PlayList {

    private static final int NO_POSITION = -1;
    private Collection mCollection;
    private List<Song> mSongs = new ArrayList<>();
    /**
     * Cached song count that getCurrentSong checks instead of mSongs.size().
     */
    private int numOfSongs;
    /**
     * A value of -1 means no song has been chosen yet; prepare moves it to 0.
     */
    private int playingIndex = NO_POSITION;
    private PlayMode mPlayMode = PlayMode.LOOP;

    public PlayList() {
    }

    public PlayList(Song song) {
        mSongs.add(song);
        numOfSongs = 1;
    }

    @NonNull
    public List<Song> getSongs() {
        return mSongs;
    }

    public Collection getCollection() {
        return mCollection;
    }

    public void setCollection(Collection collection) {
        mCollection = collection;
    }

    public static int getNoPosition() {
        return NO_POSITION;
    }

    /**
     * A null list is stored as is and gives a count of 0.
     */
    public void setSongs(@Nullable List<Song> songs) {
        mSongs = songs;
        numOfSongs = mSongs == null ? 0 : mSongs.size();
    }

    public int getNumOfSongs() {
        return numOfSongs;
    }

    public void setNumOfSongs(int numOfSongs) {
        this.numOfSongs = numOfSongs;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public PlayMode getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayMode = playMode;
    }

    public int getItemCount() {
        return mSongs.size();
    }

    public void addSong(@Nullable Song song) {
        mSongs.add(song);
        numOfSongs = mSongs.size();
    }

    public void addSong(@Nullable Song song, int index) {
        mSongs.add(index, song);
        numOfSongs = mSongs.size();
    }

    public void addSong(@Nullable List<Song> songs, int index) {
        mSongs.addAll(index, songs);
        numOfSongs = mSongs.size();
    }

    /**
     * indexOf relies on Song.equals, and the url fallback removes only the first match, so song
     * and its url must be non-null.
     */
    public boolean removeSong(Song song) {
        // Fall back to matching by url when the same instance isn't in the list
        int position = mSongs.indexOf(song);
        if (position == -1) {
            Iterator<Song> it = mSongs.iterator();
            while (it.hasNext()) {
                Song s = it.next();
                if (song.url.equals(s.url)) {
                    it.remove();
                    numOfSongs = mSongs.size();
                    return true;
                }
            }
            return false;
        }
        Song removeSong = mSongs.remove(position);
        if (removeSong != null) {
            numOfSongs = mSongs.size();
            return true;
        }
        return false;
    }

    public boolean prepare() {
        if (!mSongs.isEmpty()) {
            // An index that is already set, for example by setPlayingIndex, is kept, and only an
            // unset index starts at the first song.
            if (playingIndex == NO_POSITION) {
                playingIndex = 0;
            }
            return true;
        }
        return false;
    }

    public Song getCurrentSong() {
        Song song = null;
        // With 3 songs and playingIndex 3, this returns null instead of reading past the end.
        if (playingIndex != NO_POSITION && playingIndex < numOfSongs) {
            song = mSongs.get(playingIndex);
        }
        return song;
    }

    public boolean hasPrev() {
        return !mSongs.isEmpty();
    }

    /**
     * LOOP and SINGLE both step back and wrap, so from index 0 in a list of 4 songs the index
     * becomes 3, while SHUFFLE picks a random index.
     */
    public Song prev() {
        int tempIndex;
        switch (mPlayMode) {
            case LOOP:
                tempIndex = playingIndex - 1;
                playingIndex = tempIndex < 0 ? mSongs.size() - 1 : tempIndex;
                break;
            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;
            case SINGLE:
                tempIndex = playingIndex - 1;
                playingIndex = tempIndex < 0 ? mSongs.size() - 1 : tempIndex;
                break;
        }
        return mSongs.get(playingIndex);
    }

    public boolean hasNext(boolean autoComplete) {
        // autoComplete is ignored here, and a list with only one song reports that there is no
        // next song.
        return !mSongs.isEmpty() && mSongs.size() != 1;
    }

    /**
     * In LOOP, with 4 songs at index 3, the index wraps to 0. In SINGLE the index stays put unless
     * autoComplete is true, in which case it advances and wraps like LOOP.
     */
    public Song next(boolean autoComplete) {
        switch (mPlayMode) {
            case LOOP:
                int tempIndex = playingIndex + 1;
                playingIndex = tempIndex < mSongs.size() ? tempIndex : 0;
                break;
            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;
            case SINGLE:
                if (autoComplete) {
                    tempIndex = playingIndex + 1;
                    playingIndex = tempIndex < mSongs.size() ? tempIndex : 0;
                }
                break;
        }
        return mSongs.get(playingIndex);
    }

    /**
     * Draws a uniform index. With two or more songs it draws again recursively until the result
     * differs from playingIndex, so with 2 songs at index 0 it always returns 1.
     */
    private int randomPlayIndex() {
        Random random = new Random();
        int position = random.nextInt(mSongs.size());
        if (mSongs.size() == 1) {
            position = 0;
        } else if (mSongs.size() > 1) {
            if (position == playingIndex) {
                position = randomPlayIndex();
            }
        }
        return position;
    }
}
