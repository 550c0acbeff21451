/*
 * Creates and upgrades the SQLite file kidsMusic.db holding the collection, song and banner
 * tables, built from the column constants in DbCollection, DbSong and DbBanner. Fresh installs run
 * onCreate; existing files below VERSION 4 go through onUpgrade.
 */
package com.zenterix.kidsmusic.models.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    private final static String NAME = "kidsMusic.db";
    /**
     * Raising this triggers onUpgrade on devices holding an older file, so each schema change
     * needs a matching case there.
     */
    private final static int VERSION = 4;

    public static String CREATE_TABLE_COLLECTION = "CREATE TABLE " + DbCollection.TABLE + " ( "
            + DbCollection.ID + " TEXT, "
            + DbCollection.TITLE + " TEXT, "
            + DbCollection.IMAGE_URL + " TEXT, "
            + DbCollection.CD_IMAGE_URL + " TEXT, "
            + DbCollection.CHILDREN_TYPE + " TEXT, "
            + DbCollection.CHILDREN + " TEXT "
            + " ) ";

    public static String CREATE_TABLE_SONG = "CREATE TABLE " + DbSong.TABLE + " ( "
            + DbSong.ID + " TEXT, "
            + DbSong.TITLE + " TEXT, "
            + DbSong.DURATION + " INTEGER, "
            + DbSong.URL + " TEXT, "
            + DbSong.LOCAL_URL + " TEXT, "
            + DbSong.ACCOMPANIMENT_URL + " TEXT, "
            + DbSong.LOCAL_ACCOMPANIMENT_URL + " TEXT, "
            + DbSong.LYRIC_URL + " TEXT, "
            + DbSong.FAVORITE + " INTEGER "
            + " ) ";

    public static String CREATE_TABLE_BANNER = "CREATE TABLE " + DbBanner.TABLE + " ("
            + DbBanner.IMAGE_URL + " TEXT,"
            + DbBanner.TARGET_TYPE + " TEXT,"
            + DbBanner.TARGET + " TEXT "
            + ") ";

    public static String DELETE_TABLE_SONG = "DROP TABLE " + DbSong.TABLE;

    public DbOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_COLLECTION);
        db.execSQL(CREATE_TABLE_SONG);
        db.execSQL(CREATE_TABLE_BANNER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Worked cases: from 1 the banner table is created, then the song table is dropped and
        // rebuilt; from 2 or 3 only the song table is rebuilt. Rebuilding discards every stored
        // song row, favorites included; the collection table is never touched, and newVersion is
        // not consulted.
        switch (oldVersion) {
            case 1:
                db.execSQL(CREATE_TABLE_BANNER);
                // fall through: the song table is rebuilt as well
            case 2:
            case 3:
                db.execSQL(DELETE_TABLE_SONG);
                db.execSQL(CREATE_TABLE_SONG);
                break;
        }
    }
}
