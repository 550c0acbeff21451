/*
 * Runs karaoke playback in a bound service around one MediaPlayer, which plays a song's local
 * vocal track, its accompaniment track or a recorded take. Clients reach the service through
 * PlayerBinder and register IKaraokeBack callbacks. They then call an onPrepare variant before
 * start, pause, resume or switching tracks, and each state change is reported to every registered
 * callback. Each prepare also loads the song's lyrics, trying the memory cache, then a file on
 * disk, then a background download. The isRecordAudio flag decides whether pause rewinds to zero
 * or keeps the position for resume.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;


import com.zenterix.kidsmusic.models.Lyric;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.base.InterceptTelService;
import com.zenterix.kidsmusic.ui.player.PlayerService;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.utils.LyricCache;
import com.zenterix.kidsmusic.utils.LyricUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class KaraokeService extends InterceptTelService
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener {

  private final PlayerBinder mBinder = new PlayerBinder(); // 绑定器

  private MediaPlayer mPlayer;
  private LyricCache memCache;

  private Song mSong;
  /**
   * Position saved when a recording is paused; resume seeks back to it.
   */
  private int mLastPosition;
  /**
   * Read just before a track switch so the new track can continue from the same point; completion
   * and song pause reset it to 0.
   */
  private int mCurrentPosition;

  /**
   * Set in onPrepared and returned by getDuration while the player exists.
   */
  private int mDuration;

  private boolean mIsAccompaniment;
  private boolean isPause;
  private boolean isRecordAudio; // 是否在播放录音
  /**
   * Set when the phone rings while a player exists, and cleared when the line goes idle.
   */
  private boolean ongoingCall = false; // 是否正在打电话

  private List<IKaraokeBack> mCallbacks = new ArrayList<>();

  @Override @Nullable public IBinder onBind(Intent intent) {
    return mBinder;
  }

  @Override public void onCreate() {
    super.onCreate();
    initMediaPlayer();
    memCache = LyricCache.getInstance(this);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // 通知停止 PlayerService
    startService(PlayerService.newIntent(this, PlayerService.ACTION_STOP_SERVICE));
    // Each start command also sends PlayerService its stop action. START_STICKY asks the system to
    // recreate this service if it is killed.
    return START_STICKY;
  }

  public class PlayerBinder extends Binder {

    public KaraokeService getService() {

      return KaraokeService.this;
    }
  }

  public static Intent newIntent(Context packageContext) {
    return new Intent(packageContext, KaraokeService.class);
  }

  private void initMediaPlayer() {

    mPlayer = new MediaPlayer();
    mPlayer.setLooping(false);
    mPlayer.setOnPreparedListener(this);
    mPlayer.setOnSeekCompleteListener(this);
    mPlayer.setOnCompletionListener(this);
  }

  public void onPrepare(Song song, boolean isAccompaniment) {

    this.mIsAccompaniment = isAccompaniment;
    this.mSong = song;

    try {
      // Lyrics are requested before the player is reset. Cached or on-disk lyrics reach callbacks
      // synchronously; a download reports later.
      getCurrentSongLyric(mSong.lyricUrl);
      mPlayer.reset();

      String url = isAccompaniment ? song.localAccompanimentUrl : song.localUrl;
      mPlayer.setDataSource(url);
      // prepare() blocks until the source is ready. A failed prepare is only logged, so callbacks
      // get no switch notification in that case.
      mPlayer.prepare();
      isRecordAudio = false;
      notifySwitchAccompaniment(isAccompaniment, isAccompaniment);
    } catch (IllegalStateException | IOException e) {
      e.printStackTrace();
    }
  }

  public void onRePrepare() {

    if (mSong == null) {
      return;
    }

    try {
      getCurrentSongLyric(mSong.lyricUrl);
      mPlayer.reset();

      String url;
      // Prefers the accompaniment file whenever one is set, and updates mIsAccompaniment to match
      // the chosen track.
      if (TextUtils.isEmpty(mSong.localAccompanimentUrl)) {
        url = mSong.localUrl;
        mIsAccompaniment = false;
      } else {
        url = mSong.localAccompanimentUrl;
        mIsAccompaniment = true;
      }

      mPlayer.setDataSource(url);
      mPlayer.prepare();
      isRecordAudio = false;
      notifySwitchAccompaniment(mIsAccompaniment, mIsAccompaniment);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void onPrepare(String recordPath) {

    try {
      // Reads mSong, so a song must already have been prepared. The recording replaces the song as
      // data source but keeps that song's lyrics.
      getCurrentSongLyric(mSong.lyricUrl);
      mPlayer.reset();
      mPlayer.setDataSource(recordPath);
      mPlayer.prepare();
      isRecordAudio = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void onSwitchAccompaniment(boolean isAccompaniment, String url) {

    try {
      // Example: switching at 42000 ms resets, loads the other file, seeks to 42000 and keeps
      // playing. At 0, as after a song pause, it only prepares and leaves playback stopped.
      mCurrentPosition = mPlayer.getCurrentPosition();
      mPlayer.reset();
      mPlayer.setDataSource(url);
      mPlayer.prepare();
      mPlayer.seekTo(mCurrentPosition);
      if (mCurrentPosition != 0) mPlayer.start();
      notifySwitchAccompaniment(isAccompaniment, true);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public boolean isPlaying() {

    if (mPlayer != null) {
      try {
        return mPlayer.isPlaying();
      } catch (IllegalStateException e) {
        return false;
      }
    } else {
      return false;
    }
  }

  public int getCurrentPosition() {

    if (mPlayer != null) {
      try {
        return mPlayer.getCurrentPosition();
      } catch (IllegalStateException e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  public int getDuration() {
    if (mPlayer != null) {
      return mDuration;
    } else {
      return 0;
    }
  }

  public void setCallbacks(IKaraokeBack callback) {

    mCallbacks.add(callback);
  }

  public void removeCallbacks() {

    mCallbacks.clear();
  }

  /**
   * 调用此方法开始播放歌曲
   */
  public boolean start() {

    // Returns true only when a player and a song exist and start() did not throw; a throw is
    // reported to callbacks as a start with false.
    boolean result = false;

    if (mPlayer != null && mSong != null) {
      try {
        mPlayer.start();
        isPause = false;
        notifyStart(isRecordAudio);
        result = true;
      } catch (IllegalStateException e) {
        notifyStart(false);
      }
    }

    return result;
  }

  /**
   * 暂停
   */
  public boolean pause() {

    boolean result = false;

    if (isPlaying()) {
      try {
        mPlayer.pause();

        // Recordings pause in place so resume can continue. Song playback is rewound to 0 and
        // isPause is left unchanged, so pausing a song acts like a stop.
        if (isRecordAudio) {
          isPause = true;
          mLastPosition = mPlayer.getCurrentPosition();
        } else {
          mPlayer.seekTo(0);
          mCurrentPosition = 0;
        }

        notifyPause();
        result = true;
      } catch (IllegalStateException e) {
      }
    }

    return result;
  }

  public boolean resume() {

    boolean result = false;

    if (mPlayer != null && isPause) {
      try {
        // Only the seek happens here. onSeekComplete restarts a recording once the seek finishes
        // and reports the start.
        mPlayer.seekTo(mLastPosition);
        result = true;
      } catch (IllegalStateException e) {
      }
    }

    return result;
  }

  public boolean release() {

    boolean result = false;

    if (mPlayer != null) {
      // Listeners are detached before stopping, so no further completion or error events reach
      // this service.
      mPlayer.setOnCompletionListener(null);
      mPlayer.setOnErrorListener(null);

      try {
        mPlayer.stop();
        mPlayer.release();
      } catch (IllegalStateException e) {
        mPlayer.release(); // 空闲状态下 stop 会抛出，照样释放
        // This path releases the player but still returns false.
        return result;
      }

      mPlayer = null;
      result = true;
    }

    return result;
  }

  public boolean isPause() {

    return isPause;
  }

  public boolean isRecordAudio() {

    return isRecordAudio;
  }

  public void notifyPrepare(int duration) {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onPrepared(duration);
    }
  }

  public void notifySwitchAccompaniment(boolean isAccompaniment, boolean switchSuccess) {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onSwitchAccompaniment(isAccompaniment, switchSuccess);
    }
  }

  public void notifyStart(boolean isRecordAudio) {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onStartKaraoke(isRecordAudio);
    }
  }

  public void notifyPause() {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onPausePlay(isRecordAudio);
    }
  }

  public void notifySeekComplete(int mseconds) {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onSeekToComplete(mseconds);
    }
  }

  public void notifyComplete() {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onComplete(isRecordAudio);
    }
  }

  public void notifyKaraokeError() {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onKaraokeError(isRecordAudio);
    }
  }

  private void notifyPrepareLyric() {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onPrepareLyric();
    }
  }

  private void notifyCompleteLyric(Lyric lyric) {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onCompleteLyric(lyric);
    }
  }

  private void notifyLyricError() {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onLyricError();
    }
  }

  private void notifyLyricEmpty() {

    for (IKaraokeBack callback : mCallbacks) {
      callback.onLyricEmpty();
    }
  }

  /**
   * 准备完成回调
   */
  @Override public void onPrepared(MediaPlayer mp) {

    // Stores the duration for getDuration and reports it to callbacks.
    mDuration = mp.getDuration();
    notifyPrepare(mDuration);
  }

  /**
   * seekTo() 完成回调
   */
  @Override public void onSeekComplete(MediaPlayer mp) {

    // When the source is a recording, any finished seek restarts playback and clears isPause; for
    // songs it only reports the new position.
    if (isRecordAudio) {
      mPlayer.start();
      isPause = false;
      notifyStart(isRecordAudio);
    }
    notifySeekComplete(mp.getCurrentPosition());
  }

  @Override public void onCompletion(MediaPlayer mp) {
    // Clears the saved switch position, so a later track switch starts from the beginning.
    mCurrentPosition = 0;
    notifyComplete();
  }

  /**
   * 根据歌词 URL 获取歌词
   */
  public void getCurrentSongLyric(String url) {

    // An empty URL is reported as having no lyrics, and no lookup is attempted.
    if (TextUtils.isEmpty(url)) {
      notifyLyricEmpty();
    } else {
      Lyric memLyric = memCache.get(url);
      // A cached lyric counts only if it has at least one sentence; otherwise the disk file and
      // then the network are tried.
      if (memLyric != null && memLyric.sentenceList != null && memLyric.sentenceList.size() > 0) {
        notifyCompleteLyric(memLyric);
      } else {
        File lyricFile = FileUtils.getLyricFile(this, url);
        if (lyricFile.exists() && lyricFile.length() > 0) { // 文件不为空
          Lyric lyric = LyricUtils.parseLyric(lyricFile);
          notifyCompleteLyric(lyric);
          memCache.add(url, lyric);
        } else {
          notifyPrepareLyric();
          // Callbacks first hear that lyrics are loading. The AsyncTask then reports completion or
          // error from its worker thread, not the main thread.
          new DownLoadLyric().execute(url);
        }
      }
    }
  }

  /**
   * 异步下载歌词
   */
  private class DownLoadLyric extends AsyncTask<String, Integer, Integer> {

    @Override protected Integer doInBackground(String... params) {

      InputStream iStream = null;
      FileOutputStream fOStream = null;
      String lyricUrl = params[0];

      try {
        File localFile = FileUtils.getLyricFile(KaraokeService.this, lyricUrl);
        // Downloads into a .part file beside the target, which becomes the real lyric file only
        // after it parses to at least one sentence and the rename succeeds. An interrupted
        // download is therefore never picked up by getCurrentSongLyric as a lyric file.
        File partFile = new File(localFile.getPath() + ".part"); // 下载完并能解析后才成为歌词文件
        fOStream = new FileOutputStream(partFile);

        OkHttpClient client = new OkHttpClient();
        // A range starting at byte 0 with no end asks for the whole body.
        Request request =
            new Request.Builder().addHeader("RANGE", "bytes=0-").url(lyricUrl).build();
        Response response = client.newCall(request).execute();
        if (response != null) {
          iStream = response.body().byteStream();
          int len;
          byte[] buffer = new byte[1024];
          while ((len = iStream.read(buffer)) != -1) {
            fOStream.write(buffer, 0, len);
          }

          response.body().close(); // 记得关流

          Lyric lyric = LyricUtils.parseLyric(partFile);

          // An empty parse or a failed rename reports a lyric error and keeps the lyric out of the
          // memory cache.
          if (lyric != null && lyric.sentenceList != null && lyric.sentenceList.size() > 0
              && partFile.renameTo(localFile)) {
            notifyCompleteLyric(lyric);
            memCache.add(lyricUrl, lyric);
          } else {
            notifyLyricError();
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
        notifyLyricError();
      } finally {
        try {
          if (iStream != null) {
            iStream.close();
          }

          if (fOStream != null) {
            fOStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      // The return value is not used; outcomes reach callbacks directly from doInBackground.
      return 0;
    }
  }

  @Override public void onTelStateIdle() {

    // Reports a karaoke error after a call ends, but only if ringing was seen while a player
    // existed.
    if (mPlayer != null && ongoingCall) {
      ongoingCall = false;
      notifyKaraokeError();
    }
  }

  @Override public void onTelStateRinging() {

    if (mPlayer != null) {
      pause();
      try {
        // pause already rewinds a playing song, and this line also rewinds one that was not
        // playing. A recording is not sought, because onSeekComplete would restart it.
        if (!isRecordAudio) mPlayer.seekTo(0); // 录音的 seek 完成后会接着播放
      } catch (IllegalStateException e) {
      }
      ongoingCall = true;
    }
  }
}
