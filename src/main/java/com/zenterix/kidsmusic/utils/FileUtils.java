/*
 * Builds the paths of every file the app keeps: downloaded songs and mixed works in the app's
 * external music directory, and lyrics, apks and karaoke voice recordings in their own app
 * directories. It also classifies URLs and names by their form. Works are named by getMixAudio as
 * "title-millis.wav"; isWorkFile and parseFileName read that form back, and fileToMusic turns such
 * a file into a Song with its duration read from the media metadata.
 */
package com.zenterix.kidsmusic.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.zenterix.kidsmusic.App;
import com.zenterix.kidsmusic.models.Song;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 文件位置：下载的歌曲和合成的作品在音乐目录，歌词、apk 和录音在应用自己的目录。
 * 作品文件名为 "歌名-生成时间毫秒数"
 */
public class FileUtils {

    private static final String MUSIC_EXTENSION = ".mp3";
    private static final String WAV_EXTENSION = ".wav";
    /**
     * Thirteen digits is the length of System.currentTimeMillis() in getMixAudio, so
     * "Song-1500000000000" matches and "Song-2" does not.
     */
    private static final Pattern WORK_NAME = Pattern.compile(".+-\\d{13}");
    /**
     * matches() needs the whole string to end in the extension, so a URL with text after it, such
     * as a query, is not music; the check ignores case.
     */
    private static final Pattern MUSIC_URL = Pattern.compile(".+\\.(mp3|m4a|aac|wav|ogg|flac)", Pattern.CASE_INSENSITIVE);

    public static File getMusicDir() {
        return App.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    /**
     * 歌曲下载到音乐目录，以歌名为文件名
     */
    public static File getDownloadSongFile(String title) {
        return new File(getMusicDir(), title + MUSIC_EXTENSION);
    }

    /**
     * 已下载的歌曲文件，没有时返回 null
     */
    public static File filterDownloadMusic(String title) {
        File file = getDownloadSongFile(title);
        return file.exists() ? file : null;
    }

    /**
     * 删除音乐目录中以 title 为名（不计扩展名）的文件
     */
    public static void deleteVoice(String title) {
        File[] files = getMusicDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The comparison uses the name without its last extension, so both "title.mp3" and
            // "title.wav" are deleted, but a work "title-1500000000000.wav" is not.
            if (getBaseName(file).equals(title)) {
                file.delete();
            }
        }
    }

    public static void onDeleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    public static File getLyricFile(Context context, String url) {
        return new File(context.getExternalFilesDir("lyric"), getUrlFileName(url));
    }

    public static File getAPKFile(Context context, String url) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getUrlFileName(url));
    }

    public static boolean isApk(String url) {
        // The URL is lower-cased first, so ".APK" also counts.
        return url != null && url.toLowerCase().endsWith(".apk");
    }

    public static boolean isMusic(String url) {
        return url != null && MUSIC_URL.matcher(url).matches();
    }

    /**
     * 卡拉OK录音文件（WAV）
     */
    public static File getVoiceFile(String id) {
        return new File(App.getInstance().getExternalFilesDir("voice"), id + WAV_EXTENSION);
    }

    /**
     * 合成的作品（WAV），文件名带上歌名和生成时间
     */
    public static File getMixAudio(String title) {
        return new File(getMusicDir(), title + "-" + System.currentTimeMillis() + WAV_EXTENSION);
    }

    /**
     * name 为不带扩展名的文件名，作品为 "歌名-毫秒数"
     */
    public static boolean isWorkFile(String name) {
        return name != null && WORK_NAME.matcher(name).matches();
    }

    /**
     * 把作品名拆成歌名和生成日期
     */
    public static String[] parseFileName(String name) {
        // Expects a name that passes isWorkFile; splitting at the last '-' keeps hyphens in the
        // title, so "a-b-1500000000000" gives "a-b". A name without '-' makes substring(0, -1)
        // throw.
        int index = name.lastIndexOf('-');
        String date = DateUtils.formatDate(DateUtils.parseDate(name.substring(index + 1)));
        return new String[]{name.substring(0, index), date};
    }

    /**
     * 由作品文件生成歌曲，标题为不带扩展名的文件名；文件不存在或读不出时返回 null
     */
    public static Song fileToMusic(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Song song = new Song();
        song.title = getBaseName(file);
        song.url = file.getAbsolutePath();
        song.localUrl = file.getAbsolutePath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a millisecond count as text; when it is missing the song
            // gets 0.
            song.duration = duration == null ? 0 : Integer.parseInt(duration);
            retriever.release();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            return null;
        }
        return song;
    }

    private static String getBaseName(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        // Only the last dot counts, so "a.b.mp3" gives "a.b"; a name without a dot is returned
        // whole.
        return index < 0 ? name : name.substring(0, index);
    }

    private static String getUrlFileName(String url) {
        // Takes the text after the last '/', or the whole string when there is none.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
