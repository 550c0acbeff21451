/*
 * Converts songs, collections and song lists to and from JSON text with Gson, creating a new Gson
 * on every call. Each string-to-object method reverses its matching object-to-string method.
 */
package com.zenterix.kidsmusic.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;

import java.util.List;

public class ObjectUtils {
    // 将结构体转换成string
    public static String SongToString(Song song) {
        Gson gson = new Gson();
        String result = gson.toJson(song);
        return result;
    }

    // 将string转换成结构体
    public static Song StringToSong(String string) {
        Gson gson = new Gson();
        Song song = gson.fromJson(string, Song.class);
        return song;
    }

    // 将结构体转换成string
    public static String CollectionToString(Collection collection) {
        Gson gson = new Gson();
        String result = gson.toJson(collection);
        return result;
    }

    // 将string转换成结构体
    public static Collection StringToCollection(String string) {
        Gson gson = new Gson();
        Collection collection = gson.fromJson(string, Collection.class);
        return collection;
    }

    // 将string转换成songlist
    public static List<Song> StringToSongList(String string) {
        Gson gson = new Gson();

        // An anonymous TypeToken subclass keeps the List<Song> element type, which a plain
        // List.class would lose to erasure. This lets Gson build Song objects rather than generic
        // maps.
        List<Song> songs = gson.fromJson(string,
                new TypeToken<List<Song>>() {

                }.getType());

        return songs;
    }

    // 将songlist转换成string
    public static String SongListToString(List<Song> songList) {
        Gson gson = new Gson();
        // A null list is written as the text null.
        String songsJson = gson.toJson(songList);
        return songsJson;
    }
}
