/*
 * Maps the song table to Song objects. Column constants are shared with DbOpenHelper's schema,
 * mapToList turns a cursor row into a Song, the SQL strings cover the lookups, and Builder
 * produces ContentValues for writes. Queries select by id prefix, exact id, favorite value or
 * whether a local URL is present.
 */
package com.zenterix.kidsmusic.models.db;

import android.content.ContentValues;
import android.database.Cursor;

import io.reactivex.functions.Function;

import com.zenterix.kidsmusic.models.Song;

public class DbSong {

    public static final String TABLE = "song";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String DURATION = "duration";
    public static final String URL = "url";
    public static final String LOCAL_URL = "local_url";
    public static final String ACCOMPANIMENT_URL = "accompaniment_url";
    public static final String LOCAL_ACCOMPANIMENT_URL = "local_accompaniment_url";
    public static final String LYRIC_URL = "lyric_url";
    public static final String FAVORITE = "favorite";

    /**
     * Reads the cursor's current row by column name, so the table's column order does not matter,
     * but every name listed here must exist in the result set; the SELECT * queries below satisfy
     * that.
     */
    public static final Function<Cursor, Song> mapToList = cursor -> {
        String id = cursor.getString(cursor.getColumnIndex(DbSong.ID));
        String title = cursor.getString(cursor.getColumnIndex(DbSong.TITLE));
        int duration = cursor.getInt(cursor.getColumnIndex(DbSong.DURATION));
        String url = cursor.getString(cursor.getColumnIndex(DbSong.URL));
        String accompanimentUrl = cursor.getString(cursor.getColumnIndex(DbSong.ACCOMPANIMENT_URL));
        String localAccompaniment = cursor.getString(cursor.getColumnIndex(DbSong.LOCAL_ACCOMPANIMENT_URL));
        String lyricUrl = cursor.getString(cursor.getColumnIndex(DbSong.LYRIC_URL));
        String localUrl = cursor.getString(cursor.getColumnIndex(DbSong.LOCAL_URL));
        int favorite = cursor.getInt(cursor.getColumnIndex(DbSong.FAVORITE));

        Song song = new Song();
        song.id = id;
        song.title = title;
        song.duration = duration;
        song.url = url;
        song.accompanimentUrl = accompanimentUrl;
        song.localAccompanimentUrl = localAccompaniment;
        song.lyricUrl = lyricUrl;
        song.localUrl = localUrl;
        song.favorite = favorite;

        return song;
    };

    /**
     * 查询所有的歌曲，不区分id是否以AUDIO开头
     * <p>
     * 例：SELECT * FROM song
     */
    public static final String QUERY_ALL_SONG = "SELECT * FROM " + DbSong.TABLE;

    /**
     * 查询id以AUDIO开头的歌曲
     * <p>
     * 例：SELECT * FROM song WHERE id LIKE 'AUDIO%'
     */
    public static final String QUERY_SONG_BY_AUDIO = "SELECT * FROM " + DbSong.TABLE
            + " WHERE " + DbSong.ID + " LIKE 'AUDIO%'";

    /**
     * 查询id以UNACCOMPANIED开头的歌曲
     * <p>
     * 例：SELECT * FROM song WHERE id LIKE 'UNACCOMPANIED%'
     */
    public static final String QUERY_SONG_BY_UNACCOMPANIED = "SELECT * FROM " + DbSong.TABLE
            + " WHERE " + DbSong.ID + " LIKE 'UNACCOMPANIED%'";
    /**
     * 根据id模糊查询
     * <p>
     * 例：SELECT * FROM song WHERE id LIKE 'AUDIO-HK-HOT-338678%'
     */
    public static final String QUERY_SONG_BY_ID_LIKE = "SELECT * FROM " + DbSong.TABLE
            + " WHERE " + DbSong.ID + " LIKE ";

    /**
     * 根据id查询
     * <p>
     * 例：SELECT * FROM song WHERE id = 'AUDIO-HK-HOT-338678'
     */
    public static final String QUERY_SONG_BY_ID = "SELECT * FROM " + DbSong.TABLE
            + " WHERE " + DbSong.ID + " = ?";

    /**
     * 根据收藏查询
     */
    public static final String QUERY_SONG_BY_FAVORITE = "SELECT * FROM " + DbSong.TABLE
            + " WHERE " + DbSong.FAVORITE + " = ?";

    /**
     * 根据是否下载查询
     */
    public static final String QUERY_SONG_BY_DOWNLOAD = "SELECT * FROM " + DbSong.TABLE
            + " WHERE " + DbSong.LOCAL_URL + " NOT NULL";

    /**
     * 定义Builder内部类来创建添加对象
     */
    public static final class Builder {
        /**
         * Each setter overwrites its column's earlier value, and only columns that were set are
         * present, so SQLiteDatabase.update with this result leaves absent columns as they are.
         */
        private ContentValues values = new ContentValues();

        public Builder id(String id) {
            values.put(DbSong.ID, id);
            return this;
        }

        public Builder title(String title) {
            values.put(DbSong.TITLE, title);
            return this;
        }

        public Builder duration(int duration) {
            values.put(DbSong.DURATION, duration);
            return this;
        }

        public Builder url(String url) {
            values.put(DbSong.URL, url);
            return this;
        }

        public Builder accompanimentUrl(String accompanimentUrl) {
            values.put(DbSong.ACCOMPANIMENT_URL, accompanimentUrl);
            return this;
        }

        public Builder lyricUrl(String lyricUrl) {
            values.put(DbSong.LYRIC_URL, lyricUrl);
            return this;
        }

        /**
         * Sets local_url, the column QUERY_SONG_BY_DOWNLOAD tests for a value.
         */
        public Builder local(String local) {
            values.put(DbSong.LOCAL_URL, local);
            return this;
        }

        public Builder localAccompaniment (String localAccompaniment) {
            values.put(DbSong.LOCAL_ACCOMPANIMENT_URL, localAccompaniment);
            return this;
        }

        public Builder favorite(int favorite) {
            values.put(DbSong.FAVORITE, favorite);
            return this;
        }

        /**
         * Returns the builder's own ContentValues, not a copy, so calling setters afterwards
         * changes the returned object too.
         */
        public ContentValues build() {
            return values;
        }
    }
}
