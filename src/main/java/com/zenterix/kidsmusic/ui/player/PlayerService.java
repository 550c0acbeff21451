/*
 * Runs music playback for the app as a bound, foreground Android service built around one
 * MediaPlayer and a PlayList. Clients bind through PlayerBinder, register IPlayback callbacks,
 * hand over a playlist and call prepare() and then play(). Every state change is fanned out to
 * those callbacks, and play status is also posted on RxBus as a PlayIndicatorEvent. The
 * MediaPlayer listener methods drive automatic advance, error counting and seek reports, while
 * onStartCommand handles the same action strings that the notification buttons attach to their
 * broadcasts. Each prepare also loads the song's lyric from memory, disk or the network, and play,
 * resume and pause each repost the ongoing notification.
 */
package com.zenterix.kidsmusic.ui.player;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.zenterix.kidsmusic.GlideApp;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.events.PlayIndicatorEvent;
import com.zenterix.kidsmusic.events.PlaySongEvent;
import com.zenterix.kidsmusic.models.Lyric;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.base.BaseService;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.utils.LyricCache;
import com.zenterix.kidsmusic.utils.LyricUtils;
import com.zenterix.kidsmusic.utils.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 *
 * 播放器的 Service 主类
 */
public class PlayerService extends BaseService
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * Action strings for onStartCommand; the last three are also put on the broadcasts sent by the
     * notification's prev, next and toggle buttons. Only the stop action is public, so other
     * classes can send it.
     */
    public static final String ACTION_STOP_SERVICE = "com.zenterix.kidsmusic.ACTION.STOP_SERVICE";
    private static final String ACTION_PLAY_TOGGLE = "com.zenterix.kidsmusic.ACTION.PLAY_TOGGLE";
    private static final String ACTION_PLAY_NEXT = "com.zenterix.kidsmusic.ACTION.PLAY_NEXT";
    private static final String ACTION_PLAY_PREV = "com.zenterix.kidsmusic.ACTION.PLAY_PREV";
    /**
     * A fixed id, so each startForeground call replaces the one ongoing notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    private PlayList mPlayList;

    private LyricCache memCache;
    /**
     * Set only by pause() and cleared by play() and resumePlay(). resumePlay() acts only while it
     * is true, so a toggle after a stop or a fresh prepare starts nothing.
     */
    private boolean isPaused = false;
    private MediaPlayer mPlayer;
    /**
     * True until the first onPrepared in this service's lifetime.
     */
    private boolean mFirstOpen = true;
    /**
     * Occurrences of MEDIA_ERROR_WHAT are counted in mMediaError so that the onCompletion call
     * that follows such an error does not advance the playlist; see onCompletion.
     */
    private static final int MEDIA_ERROR_WHAT = -38;
    private int mMediaError = 0;
    /**
     * IPlayback listeners in registration order; duplicates are kept, so a listener added twice is
     * notified twice.
     */
    private List<IPlayback> mCallbacks = new ArrayList<>();
    private Disposable mSubscription;

    /**
     * A local binder: a client in the same process casts it and calls getService to reach this
     * instance directly.
     */
    private final IBinder mPlayerBinder = new PlayerBinder();
    /**
     * Notification layouts, built once on first use and only updated afterwards.
     */
    private RemoteViews mContentViewBig, mContentViewSmall;


    /** 用户是否处于来电状态 */
    private boolean ongoingCall = false;

    public static Intent newIntent(final Context context) {
        return new Intent(context, PlayerService.class);
    }

    public static Intent newIntent(final Context context, final String action) {
        final Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);

        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The player exists before any client binds; stop() may later null it, and prepare()
        // recreates it.
        newPlayer();

        mPlayList = new PlayList();
        memCache = LyricCache.getInstance(this);
        PlayMode.getDefault();
        // The play mode saved in preferences is restored onto the new, empty playlist.
        PlayMode lastPlayMode = PreferenceManager.lastPlayMode(this);
        mPlayList.setPlayMode(lastPlayMode);
        initSubscription();
    }

    /** A new player that reports to this service, as on creation or after stop() released one. */
    private void newPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnErrorListener(this);
    }

    /**
     * Keeps the favorite flag in step with other screens. Each PlaySongEvent rebuilds the song
     * list from the current playlist, copying the event song's favorite value onto the entry with
     * the same id. When that entry is also the playing song, the last-played record is saved again
     * and the notification is redrawn. The subscription lives until onDestroy disposes it.
     */
    private void initSubscription() {
        mSubscription = RxBus.getInstance().toObservable(PlaySongEvent.class)
                .subscribe(playSongEvent -> {
                    List<Song> songs = new ArrayList<>();
                    if (playSongEvent.getSong() != null) {
                        for (Song song : mPlayList.getSongs()) {
                            if (song.id.equals(playSongEvent.getSong().id)) {
                                song.favorite = playSongEvent.getSong().favorite;
                                if (playSongEvent.getSong().id.equals(getPlayingSong().id)) {
                                    getPlayingSong().favorite = playSongEvent.getSong().favorite;
                                    saveLastSong(getPlayingSong());
                                    showNotification();
                                }
                            }
                            songs.add(song);
                        }
                    }
                    mPlayList.setSongs(songs);
                }, Throwable::printStackTrace);
    }

    /**
     * Runs for every startService call, including the one from RegisterPresenter, which has no
     * action and so changes nothing. STOP only pauses and drops the foreground notification; the
     * service itself keeps running.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_STOP_SERVICE:
                    if (isPlaying()) {
                        pause();
                    }
                    stopForeground(true);
                    break;

                case ACTION_PLAY_TOGGLE:
                    if (isPlaying()) {
                        pause();
                    } else {
                        resumePlay();
                    }
                    break;

                case ACTION_PLAY_NEXT:
                    playNext();
                    break;

                case ACTION_PLAY_PREV:
                    playPrev();
                    break;

                default:
                    break;
            }
        }
        // START_STICKY asks Android to recreate the service after it is killed, delivering a null
        // intent, which is why the intent is checked for null above.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mPlayerBinder;
    }

    @Override
    public boolean stopService(final Intent name) {
        // Leaves the foreground first, so the ongoing notification is removed along with the stop
        // request.
        stopForeground(true);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Disposes the RxBus subscription and then releases the player; after stop() mPlayer is
        // null.
        mSubscription.dispose();
        stop();
        super.onDestroy();
    }

    public void setPlayList(final List<Song> songs) {
        mPlayList.setSongs(songs);
    }

    /**
     * Loads the playlist's current song into the player without starting it. A caller must still
     * call play() once preparation is done, because start() on an unprepared player throws, and
     * play() then stops the player. Returns false when the playlist cannot prepare or the data
     * source fails. A local file is prepared synchronously. A remote URL is prepared
     * asynchronously: callbacks get onPreparing now, and onPrepare with the duration later from
     * onPrepared.
     */
    public boolean prepare() {
        if (!mPlayList.prepare()) {
            return false;
        }
        final Song playingSong = getPlayingSong();
        // Saved before the player is touched, so the song and index are remembered even if setting
        // the data source fails.
        saveLastSong(playingSong);

        try {
            // stop() and onError may have released and nulled the player.
            if (mPlayer == null) {
                newPlayer();
            }

            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed, whatever state the previous song left it in.
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (playingSong != null) {
                // A downloaded copy wins over streaming: a song with both localUrl and url plays
                // from localUrl.
                String path = playingSong.localUrl != null ? playingSong.localUrl : playingSong.url;
                mPlayer.setDataSource(path);
            }

            // Lyric loading starts here, before the audio is ready, and reports through the lyric
            // callbacks on its own path.
            getCurrentSongLyric(playingSong.lyricUrl);

            if (playingSong.localUrl != null) {
                //是本地文件
                mPlayer.prepare();
            } else {
                //是网络文件
                mPlayer.prepareAsync();
                notifyPlayPreparing();
            }
            return true;
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            notifyPlayStatusChanged(false);
        }
        return false;
    }

    public void saveLastSong(final Song song) {
        PreferenceManager.putLastPlaySong(this, song);
        PreferenceManager.putLastPlaySongIndex(this, mPlayList.getPlayingIndex());
    }

    /**
     * Starts a prepared song. If start() is illegal in the player's current state, the player is
     * stopped and released, so the next prepare() builds a new one. Returns false when there is no
     * player.
     */
    public boolean play() {
        boolean isCanPlay = false;
        try {
            if (mPlayer != null) {
                mPlayer.start();
                isPaused = false;
                notifyPlayStatusChanged(true);
                showNotification();
                isCanPlay = true;
            }
        } catch (IllegalStateException e) {
            stop();
            notifyPlayStatusChanged(false);
        }
        return isCanPlay;
    }

    /**
     * Unlike play(), only continues a song that pause() paused, and keeps the player when start()
     * fails.
     */
    public boolean resumePlay() {
        boolean result = false;
        try {
            if (mPlayer != null && isPaused) {
                mPlayer.start();
                isPaused = false;
                notifyPlayStatusChanged(true);
                showNotification();
                result = true;
            }
        } catch (IllegalStateException e) {
            notifyPlayStatusChanged(false);
        }
        return result;
    }

    public boolean prepare(final PlayList playList) {
        if (playList == null) {
            return false;
        }
        mPlayList = playList;
        return prepare();
    }

    /**
     * The index must lie in 0..n-1. With three songs, an index of 3 or -1 returns false and leaves
     * the current playlist untouched.
     */
    public boolean prepare(final PlayList playList, final int playIndex) {
        if (playList == null || playIndex < 0 || playIndex >= playList
                .getNumOfSongs()) {
            return false;
        }
        mPlayList = playList;
        mPlayList.setPlayingIndex(playIndex);
        return prepare();
    }

    /**
     * Replaces the current playlist's songs with this one song and keeps its play mode.
     */
    public boolean prepare(final Song song) {
        if (song == null) {
            return false;
        }
        mPlayList.getSongs().clear();
        mPlayList.addSong(song);
        return prepare();
    }

    /**
     * Moves the playlist first, tells callbacks which song comes next, pauses the old song, then
     * prepares the new one; playback is not started here. Returns false at the start of the list
     * and leaves the current song as it is.
     */
    public boolean playPrev() {
        if (mPlayList.hasPrev()) {
            final Song song = mPlayList.prev();
            notifyPlayPrev(song);
            pause();
            prepare();
            return true;
        }
        return false;
    }

    /**
     * Same order as playPrev. The true/false flags passed to hasNext and next differ from the ones
     * onCompletion uses for automatic advance.
     */
    public boolean playNext() {
        if (mPlayList.hasNext(false)) {
            final Song song = mPlayList.next(true);
            notifyPlayNext(song);
            pause();
            prepare();
            return true;
        }
        return false;
    }

    /**
     * Returns true only if a playing song was paused; isPaused then lets resumePlay continue it.
     */
    public boolean pause() {
        try {
            if (isPlaying()) {
                mPlayer.pause();
                isPaused = true;
                notifyPlayStatusChanged(false);
                showNotification();
                return true;
            }
        } catch (IllegalStateException e) {
            notifyPlayStatusChanged(false);
        }
        return false;
    }

    /**
     * Releases the player and nulls it; any later playback goes through prepare(), which creates a
     * new one.
     */
    public void stop() {
        if (mPlayer != null) {
            // The error and seek listeners are detached before teardown, so stopping does not feed
            // back into onError or onSeekComplete.
            mPlayer.setOnSeekCompleteListener(null);
            mPlayer.setOnErrorListener(null);

            try {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                notifyPlayStatusChanged(false);
            } catch (IllegalStateException ignored) {
                // stop() throws when the player was never prepared, but the player is still
                // released so its native resources are freed.
                mPlayer.release();
            }

            mPlayer = null;
        }
    }

    public boolean isPlaying() {
        boolean result = false;
        if (mPlayer != null) {
            try {
                result = mPlayer.isPlaying();
            } catch (IllegalStateException ignored) {
            }
        }
        return result;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isFirstOpen() {
        return mFirstOpen;
    }

    /**
     * Both this and getDuration report 0 ms when no player exists, as after stop().
     */
    public int getProgress() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }


    public Song getPlayingSong() {
        return mPlayList.getCurrentSong();
    }

    public boolean seekTo(final int msec) {
        boolean result = false;
        if (!mPlayList.getSongs().isEmpty()) {
            try {
                mPlayer.seekTo(msec);
                result = true;
            } catch (IllegalStateException ignored) {
            }
        }
        return result;
    }

    public void setPlayMode(final PlayMode playMode) {
        mPlayList.setPlayMode(playMode);
    }

    public void reset() {
        try {
            mPlayer.reset();
        } catch (IllegalStateException ignored) {

        }
    }

    /**
     * Adds rather than replaces, despite the name. removeCallbacks clears every listener,
     * including those added by other clients.
     */
    public void setCallbacks(final IPlayback callbacks) {
        mCallbacks.add(callbacks);
    }

    public void removeCallbacks() {
        mCallbacks.clear();
    }

    private void notifyPlayPreparing() {
        for (final IPlayback callback : mCallbacks) {
            callback.onPreparing();
        }
    }


    private void notifyPrepare(int duration) {
        for (final IPlayback callback : mCallbacks) {
            callback.onPrepare(duration);
        }
    }

    private void notifyPlayStatusChanged(final boolean isPlaying) {
        // Besides reaching the bound callbacks, the PlayIndicatorEvent on RxBus lets components
        // without a binding follow the play state.
        RxBus.getInstance().post(new PlayIndicatorEvent(isPlaying));
        for (IPlayback callback : mCallbacks) {
            callback.onPlayStatusChanged(isPlaying);
        }

    }

    private void notifyPlayPrev(final Song song) {
        for (IPlayback callback : mCallbacks) {
            callback.onSwitchPrev(song);
        }
    }

    private void notifyPlayNext(final Song song) {
        for (final IPlayback callback : mCallbacks) {
            callback.onSwitchNext(song);
        }
    }

    private void notifyComplete(final Song song) {
        for (final IPlayback callback : mCallbacks) {
            callback.onComplete(song);
        }
    }

    private void notifySeekComplete(final int position) {
        for (final IPlayback callback : mCallbacks) {
            callback.onSeekComplete(position);
        }
    }

    private void notifyPlayError() {
        for (final IPlayback callback : mCallbacks) {
            callback.onPlayError();
        }
    }

    private void notifyPrepareLyric() {
        for (final IPlayback callback : mCallbacks) {
            callback.onPrepareLyric();
        }
    }

    private void notifyCompleteLyric(final Lyric lyric) {
        for (final IPlayback callback : mCallbacks) {
            callback.onCompleteLyric(lyric);
        }
    }

    private void notifyLyricError() {
        for (final IPlayback callback : mCallbacks) {
            callback.onLyricError();
        }
    }

    private void notifyLyricEmpty() {
        for (final IPlayback callback : mCallbacks) {
            callback.onLyricEmpty();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Fires once the player is ready, including for asynchronous prepares of remote songs;
        // callbacks receive the duration in ms.
        notifyPrepare(mPlayer.getDuration());
        mFirstOpen = false;
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {

    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        return false;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // The error count decides whether a completion is real. Returning false from onError makes
        // MediaPlayer call onCompletion, so after one MEDIA_ERROR_WHAT the count is 1 and this
        // call only lowers it back to 0, without advancing. With a count of 0 the playlist
        // advances and the next song is prepared; at the end of the list, callbacks get
        // onComplete(null) and a stopped status. Any other count leaves both the count and the
        // playlist unchanged.
        if (mMediaError == 1) {
            --mMediaError;
        } else if (mMediaError == 0 && (mMediaError == 2 || mMediaError == 0)) {
            mMediaError = 0;
            if (mPlayList != null) {
                if (mPlayList.hasNext(true)) {
                    Song song = mPlayList.next(false);
                    notifyComplete(song);
                    prepare();
                } else {
                    notifyComplete(null);
                    notifyPlayStatusChanged(false);
                }
            }
        }
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // MEDIA_ERROR_WHAT only increments the count. MEDIA_ERROR_UNKNOWN stores its own value,
        // releases the player and tells the callbacks. A server death releases the player without
        // notice. Other codes are left to the completion path.
        switch (what) {
            case MEDIA_ERROR_WHAT:
                ++mMediaError;
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                mMediaError = what;
                stop();
                notifyPlayError();
                break;

            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                stop();
                break;
        }

        // Returning false means the error is not handled, so MediaPlayer goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        if (mPlayer != null) {
            notifySeekComplete(mPlayer.getCurrentPosition());
        }
    }

    public class PlayerBinder extends Binder {

        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    private void showNotification() {
        // Tapping the notification opens PlayerActivity for the current song and collection.
        // FLAG_UPDATE_CURRENT swaps fresh extras into the existing PendingIntent, so a tap always
        // carries the latest song.
        PendingIntent pi = PendingIntent
                .getActivity(this, 0, PlayerActivity.newInstance(this, getPlayingSong(), mPlayList.getCollection(), PlayerActivity.ARG_FROM_HOME),
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // startForeground with the same id both updates the notification and keeps the service in
        // the foreground, which makes Android less likely to kill it during playback.
        startForeground(NOTIFICATION_ID,
                new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis()) // 设置通知的时间
                .setContentIntent(pi)
                .setCustomContentView(getSmallContentView())
                .setCustomBigContentView(getBigContentView())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .build()
        );
    }


    private RemoteViews getSmallContentView() {
        // The click bindings are set once, when a layout is created; only the text, toggle icon
        // and cover are refreshed on each call, both here and for the big view.
        if (mContentViewSmall == null) {
            mContentViewSmall = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
            setUpRemoteView(mContentViewSmall);
        }
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    private RemoteViews getBigContentView() {
        if (mContentViewBig == null) {
            mContentViewBig = new RemoteViews(getPackageName(), R.layout.remote_view_music_player);
            setUpRemoteView(mContentViewBig);
        }
        updateRemoteViews(mContentViewBig);
        return mContentViewBig;
    }

    private void setUpRemoteView(RemoteViews remoteView) {
        remoteView.setImageViewResource(R.id.img_play_prev, R.mipmap.ic_remote_player_prev);
        remoteView.setImageViewResource(R.id.img_play_next, R.mipmap.ic_remote_player_next);

        remoteView.setOnClickPendingIntent(R.id.btn_play_prev,
                getPendingIntent(ACTION_PLAY_PREV));
        remoteView.setOnClickPendingIntent(R.id.btn_play_next,
                getPendingIntent(ACTION_PLAY_NEXT));
        remoteView.setOnClickPendingIntent(R.id.btn_play_toggle,
                getPendingIntent(ACTION_PLAY_TOGGLE));
    }

    private void updateRemoteViews(final RemoteViews remoteView) {
        // Fills a layout from the current state: the song title, the colors from
        // notification_title_color and notification_line2_color when they are set (the second line
        // falls back to tv_lightGray), and the collection title.
        Song playingSong = getPlayingSong();
        if (playingSong != null) {
            remoteView.setTextViewText(R.id.tv_name, playingSong.title);

            if (notification_title_color != null) {
                remoteView.setTextColor(R.id.tv_name, notification_title_color);
            }

            if ( notification_line2_color != null ) {
                remoteView.setTextColor(R.id.tv_album_name, notification_line2_color);
            } else {
                remoteView.setTextColor(R.id.tv_album_name, getResources().getColor(R.color.tv_lightGray));
            }

            if (mPlayList.getCollection() != null) {
                remoteView.setTextViewText(R.id.tv_album_name, mPlayList.getCollection().title);
            }
        }

        // The toggle shows a pause icon while sound plays and a play icon otherwise.
        boolean isPlaying = isPlaying() && !isPaused();
        remoteView.setImageViewResource(R.id.img_play_toggle,
                isPlaying ? R.mipmap.ic_remote_player_pause : R.mipmap.ic_remote_player_play);

        // Glide fetches the cover asynchronously, and the bitmap is set on the cached RemoteViews
        // when it arrives, after this call has returned. Without a cover URL the launcher icon is
        // shown.
        if (mPlayList.getCollection() != null && mPlayList.getCollection().cdImageUrl != null) {
            String imgUrl = mPlayList.getCollection().cdImageUrl;
            GlideApp.with(this)
                    .asBitmap()
                    .load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            remoteView.setImageViewBitmap(R.id.img_album, resource);
                        }
                    });
        } else {
            remoteView.setImageViewResource(R.id.img_album, R.mipmap.ic_launcher);
        }
    }

    private PendingIntent getPendingIntent(final String action) {
        // All buttons share request code 0, yet their PendingIntents stay distinct because the
        // wrapped intents differ in action.
        return PendingIntent.getBroadcast(this, 0, PlayBroadcastReceiver.newIntent(this, action), 0);
    }


    public void getCurrentSongLyric(String lyricUrl) {
        // Resolves a lyric in three steps, all keyed by its URL: the in-memory LyricCache, then a
        // previously downloaded file, then a download. An empty URL yields onLyricEmpty, and a
        // cache hit counts only if it holds at least one sentence. A file of length 0 is treated
        // as absent, so a download that wrote nothing is retried next time.
        if (TextUtils.isEmpty(lyricUrl)) {
            notifyLyricEmpty();
            return;
        }
        Lyric lyric = memCache.get(lyricUrl);
        if (lyric != null && lyric.sentenceList != null && lyric.sentenceList.size() > 0) {
            notifyCompleteLyric(lyric);
        } else {
            File lyricFile = FileUtils.getLyricFile(this, lyricUrl);
            if (lyricFile.exists() && lyricFile.length() > 0) {
                // 歌词已经下载，解析歌词
                lyric = LyricUtils.parseLyric(lyricFile);
                notifyCompleteLyric(lyric);
                memCache.add(lyricUrl, lyric);
            } else {
                // 没有下载歌词，进行下载
                notifyPrepareLyric();
                new DownLoadLyric().execute(lyricUrl);
            }
        }

    }


    /**
     * Downloads a lyric file off the main thread and hands the result back on it. The file and URL
     * are kept in fields so onPostExecute can parse and cache them.
     */
    private class DownLoadLyric extends AsyncTask<String, Integer, Integer> {
        private File lyricFile = null;
        private String downloadUrl;
        private Lyric lyric = null;

        @Override
        protected Integer doInBackground(final String... strings) {
            // Streams the response body into the lyric file in 1 KB chunks. The file is opened
            // before the request, so an unsuccessful response leaves it empty. The return value is
            // always 0 and carries no status; onPostExecute judges success by parsing the file.
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                downloadUrl = strings[0];
                long downloadLength = 0;
                lyricFile = FileUtils.getLyricFile(PlayerService.this, downloadUrl);
                fos = new FileOutputStream(lyricFile);
                // The range always starts at byte 0, so the whole file is requested.
                Request request = new Request.Builder()
                        .addHeader("RANGE", "bytes=" + downloadLength + "-")
                        .url(downloadUrl)
                        .build();
                Response response = new OkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    is = response.body().byteStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // onPostExecute reports the error; no partial lyric is kept
                lyricFile.delete();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return 0;

        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the main thread, so the lyric callbacks fire there. A lyric with no
            // sentences is reported as an error and is not cached.
            super.onPostExecute(integer);

            lyric = LyricUtils.parseLyric(lyricFile);
            if (lyric != null && lyric.sentenceList != null && lyric.sentenceList.size() > 0) {
                notifyCompleteLyric(lyric);
                memCache.add(downloadUrl, lyric);
            } else {
                notifyLyricError();
            }
        }
    }

    @Override
    public void onTelStateIdle() {
        // Resumes only a pause that onTelStateRinging caused; a song the user paused before the
        // call stays paused.
        if (mPlayer != null && ongoingCall) {
            resumePlay();
            ongoingCall = false;
        }
    }

    @Override
    public void onTelStateRinging() {
        // Pauses only if a song is actually playing, and records that so onTelStateIdle knows to
        // resume.
        if (mPlayer != null && isPlaying()) {
            pause();
            ongoingCall = true;
        }
    }
}
