/*
 * Stores the player's last state in one private SharedPreferences file. Songs, the song list and
 * the collection are turned into strings by ObjectUtils and stored as strings. The index is stored
 * as an int, and the album image URL and play mode as plain strings. Each put is read back by its
 * matching get under the same key; the keys are independent, so the last song, list and index are
 * written and read separately.
 */
package com.zenterix.kidsmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.player.PlayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存最近播放的歌曲、列表、位置、合集、卡拉OK歌曲、专辑封面和播放模式，对象以 JSON 保存
 */
public class PreferenceManager {

    /**
     * Renaming the file or any key makes the values saved under the old name unreadable to the
     * app.
     */
    private static final String PREFS_NAME = "kids_music";
    private static final String KEY_LAST_PLAY_SONG = "last_play_song";
    private static final String KEY_LAST_PLAY_SONG_LIST = "last_play_song_list";
    private static final String KEY_LAST_PLAY_SONG_INDEX = "last_play_song_index";
    private static final String KEY_LAST_PLAY_COLLECTION = "last_play_collection";
    private static final String KEY_LAST_KARAOKE_SONG = "last_karaoke_song";
    private static final String KEY_ALBUM_IMAGE_URL = "album_image_url";
    private static final String KEY_PLAY_MODE = "play_mode";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply() writes in the background and returns at once, so a get right after a put already
        // sees the new value in memory.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // null is the default, so a key never written reads as null.
        return getPreferences(context).getString(key, null);
    }

    public static void putLastPlaySong(Context context, Song song) {
        putString(context, KEY_LAST_PLAY_SONG, ObjectUtils.SongToString(song));
    }

    public static Song getLastPlaySong(Context context) {
        return ObjectUtils.StringToSong(getString(context, KEY_LAST_PLAY_SONG));
    }

    public static void putLastPlaySongList(Context context, List<Song> songs) {
        putString(context, KEY_LAST_PLAY_SONG_LIST, ObjectUtils.SongListToString(songs));
    }

    /**
     * 没有保存过时返回空列表
     */
    public static List<Song> getLastPlaySongList(Context context) {
        List<Song> songs = ObjectUtils.StringToSongList(getString(context, KEY_LAST_PLAY_SONG_LIST));
        // A null from ObjectUtils becomes a new empty list, so callers never get null here.
        return songs == null ? new ArrayList<>() : songs;
    }

    public static void putLastPlaySongIndex(Context context, int index) {
        getPreferences(context).edit().putInt(KEY_LAST_PLAY_SONG_INDEX, index).apply();
    }

    public static int getLastPlaySongIndex(Context context) {
        // The index defaults to 0 when none was saved.
        return getPreferences(context).getInt(KEY_LAST_PLAY_SONG_INDEX, 0);
    }

    public static void putLastPlayCollection(Context context, Collection collection) {
        putString(context, KEY_LAST_PLAY_COLLECTION, ObjectUtils.CollectionToString(collection));
    }

    public static Collection getLastPlayCollection(Context context) {
        return ObjectUtils.StringToCollection(getString(context, KEY_LAST_PLAY_COLLECTION));
    }

    public static void putLastKaraokeSong(Context context, Song song) {
        putString(context, KEY_LAST_KARAOKE_SONG, ObjectUtils.SongToString(song));
    }

    public static Song getLastKaraokeSong(Context context) {
        return ObjectUtils.StringToSong(getString(context, KEY_LAST_KARAOKE_SONG));
    }

    public static void putAlbumImageUrl(Context context, String url) {
        putString(context, KEY_ALBUM_IMAGE_URL, url);
    }

    public static String getAlbumImageUrl(Context context) {
        return getString(context, KEY_ALBUM_IMAGE_URL);
    }

    public static void setPlayMode(Context context, PlayMode playMode) {
        // The enum's name is stored, so playMode must not be null.
        putString(context, KEY_PLAY_MODE, playMode.name());
    }

    /**
     * 没有保存过时为默认模式
     */
    public static PlayMode lastPlayMode(Context context) {
        String mode = getString(context, KEY_PLAY_MODE);
        // A stored name that is no longer a PlayMode constant makes valueOf throw
        // IllegalArgumentException.
        return mode == null ? PlayMode.getDefault() : PlayMode.valueOf(mode);
    }
}
