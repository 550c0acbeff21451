/*
 * Started service that downloads a Song's track and then its accompaniment, one after the other,
 * and announces the song once both are local. onStartCommand reads the Song from the intent, and
 * startDownload chooses the next step from which local paths are still null. When a file finishes,
 * the listener writes its path onto the song and either calls startDownload again for the
 * accompaniment or calls notifyDownloadSuccess. That method sends the file to the media scanner
 * and posts PrepareSongEvent.
 */
package com.zenterix.kidsmusic.ui.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.events.PrepareSongEvent;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.utils.FileUtils;

import java.io.File;

public class DownloadSongService extends Service {
    private static final String ARG_SONG = "arg_song";

    private Song mSong;

    /**
     * Each listener keeps the song it was built for and updates that object, even if mSong is
     * replaced later.
     */
    private DownloadListener newDownloadListener(Song song) {
        return new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                Log.d("downloadsong", "progress " + progress);
            }

            @Override
            public void onSuccess() {
                // The finished file is worked out from which local path is still null, since
                // startDownload always fetches the track before the accompaniment.
                if (song.localUrl == null) {
                    // 歌曲下载完成
                    File file = FileUtils.getDownloadSongFile(song.title);
                    // With localUrl set, the next startDownload skips the track.
                    song.localUrl = file.getAbsolutePath();
                    // Calls startDownload again with the updated song, which now takes the
                    // accompaniment branch.
                    if (song.accompanimentUrl != null) {
                        // 伴奏未下载
                        startDownload(song);
                    } else {
                        notifyDownloadSuccess(song, file);
                    }
                } else if (song.localAccompanimentUrl == null) {
                    // 伴奏下载完成
                    File file = FileUtils.getDownloadSongFile(song.title + "-伴奏");
                    // The path is rebuilt from the same title and suffix that startDownload used
                    // for this file.
                    song.localAccompanimentUrl = file.getAbsolutePath();
                    // 所有未下载的文件都已下载，刷新歌曲文件
                    notifyDownloadSuccess(song, file);
                }
            }

            @Override
            public void onFailed() {
                // Failures are only logged; the local path stays null, so a later start request
                // fetches the same file again.
                Log.d("downloadsong", "failed");
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onCanceled() {
            }
        };
    }

    public static Intent newIntent(Context context, Song song) {
        Intent intent = new Intent(context, DownloadSongService.class);
        intent.putExtra(ARG_SONG, song);
        return intent;
    }

    public DownloadSongService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no song, so no download starts.
        if (intent != null) {
            mSong = intent.getParcelableExtra(ARG_SONG);
            startDownload(mSong);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startDownload(Song song) {
        mSong = song;

        // A null song, such as one from an intent without the extra, is ignored.
        if (mSong != null) {
            // For example, a song with localUrl set, accompanimentUrl set and
            // localAccompanimentUrl null takes the third branch. If both local paths are set, no
            // branch matches and nothing is sent.
            if (mSong.localUrl == null) {
                // 下载歌曲
                File file = FileUtils.getDownloadSongFile(song.title);
                download(song.url, file);
            } else if (mSong.accompanimentUrl == null) {
                // 歌曲已下载，没有伴奏
                notifyDownloadSuccess(mSong, new File(mSong.localUrl));
            } else if (mSong.localAccompanimentUrl == null) {
                // 下载伴奏
                File file = FileUtils.getDownloadSongFile(song.title + "-伴奏");
                download(song.accompanimentUrl, file);
            }
        }
    }

    public void download(String url, File file) {
        // The listener is built for mSong, which startDownload sets just before it calls here.
        DownloadTask downloadTask = new DownloadTask(newDownloadListener(mSong), file);
        downloadTask.execute(url);
    }

    private void notifyDownloadSuccess(Song song, File file) {
        // 所有未下载的文件都已下载，刷新歌曲文件
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
        // Only the last file written is scanned; the event carries the whole song with its local
        // paths.
        RxBus.getInstance().post(new PrepareSongEvent(song));
    }
}
