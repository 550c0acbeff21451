/*
 * Parcelable song record carrying remote and local URLs for the track and its accompaniment, a
 * lyric URL, a duration and an int favorite value. DbSong builds it from song table rows, and the
 * parcel constructor mirrors writeToParcel field by field.
 */
package com.zenterix.kidsmusic.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Song implements Parcelable {
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public String id;
    public String title;
    public int duration;
    public String url;
    public String accompanimentUrl;
    public String localUrl;
    public String localAccompanimentUrl;
    public String lyricUrl;
    public int favorite;

    public Song(){}

    /**
     * Arguments do not follow the field order: the sixth is localAccompanimentUrl and the eighth
     * is localUrl, so callers must match this signature rather than the field list.
     */
    public Song(String id, String title, int duration, String url, String accompanimentUrl,
                String localAccompanimentUrl, String lyricUrl, String localUrl, int favorite) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.url = url;
        this.accompanimentUrl = accompanimentUrl;
        this.localAccompanimentUrl = localAccompanimentUrl;
        this.lyricUrl = lyricUrl;
        this.localUrl = localUrl;
        this.favorite = favorite;
    }

    /**
     * Order here is id, title, url, duration, then the rest, with duration after url; it must stay
     * identical to writeToParcel or later fields are read from the wrong slots.
     */
    protected Song(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        duration = in.readInt();
        accompanimentUrl = in.readString();
        localAccompanimentUrl = in.readString();
        lyricUrl = in.readString();
        localUrl = in.readString();
        favorite = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(duration);
        dest.writeString(accompanimentUrl);
        dest.writeString(localAccompanimentUrl);
        dest.writeString(lyricUrl);
        dest.writeString(localUrl);
        dest.writeInt(favorite);
    }
}
