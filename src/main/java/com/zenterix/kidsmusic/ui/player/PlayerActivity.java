/*
 * Runs the player screen for one song, a view over a bound PlayerService that does the actual
 * playback. onCreate reads the intent extras and the stored last-played list into a PlayList, then
 * draws the title, cover and buttons. When the service binds, the screen either asks it to prepare
 * the list or redraws from what it is already playing. The service reports back through the
 * IPlayback callbacks at the end of the class, and those callbacks drive the dialogs, lyrics and
 * cover animation. While the activity is started, a Handler runnable polls the service once a
 * second for progress. Button clicks go to the service, the song database and RxBus.
 */
package com.zenterix.kidsmusic.ui.player;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.GlideApp;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.databinding.ActivityPlayerBinding;
import com.zenterix.kidsmusic.events.PlaySongEvent;
import com.zenterix.kidsmusic.events.UpdateSongEvent;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Lyric;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.ui.base.BasePermissionActivity;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeActivity;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.utils.PreferenceManager;
import com.zenterix.kidsmusic.utils.TimeUtils;
import com.zenterix.kidsmusic.utils.ToastUtils;
import com.zenterix.kidsmusic.widget.GlidePaletteDrawable;
import com.zenterix.kidsmusic.widget.LoadingProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * IServiceRegister supplies the bound and unbound hooks. IPlayback is the set of events the
 * service raises once setCallbacks(this) has run.
 */
public class PlayerActivity extends BasePermissionActivity implements View.OnClickListener, IPlayback, IServiceRegister {
    @SuppressWarnings("UnusedDeclaration")
    private static final String ARG_SONG = "song_data";
    @SuppressWarnings("UnusedDeclaration")
    private static final String ARG_INDEX = "song_index";
    @SuppressWarnings("UnusedDeclaration")
    private static final String ARG_COLLECTION = "song_of_collection";

    /**
     * Values for this extra are compared with ==, so they are not combined as flags. A missing
     * extra reads as ARG_FROM_LIST. In this class only ARG_FROM_HOME and ARG_FROM_WORK change
     * behaviour: binding, preparing, leaving the screen and the record button.
     */
    public static final String ARG_COME_FROM = "come_from";
    public static final int ARG_FROM_DEFAULT = 0;
    public static final int ARG_FROM_LIST = 1;
    public static final int ARG_FROM_HOME = 2;
    public static final int ARG_FROM_WORK = 4;

    /**
     * Delay in milliseconds between runs of mProgressCallBack.
     */
    private static final long PROGRESS_UPDATE_DELAY = 1000;

    /**
     * This overload puts no ARG_INDEX extra, so initData reads mIndex as -1 for intents built
     * here.
     */
    public static Intent newInstance(Context context, Song song, Collection collection, int comeFrom) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(ARG_COME_FROM, comeFrom);
        intent.putExtra(ARG_SONG, song);
        intent.putExtra(ARG_COLLECTION, collection);
        return intent;
    }

    /**
     * putExtras copies the bundle's entries into the intent's own extras, so initData reads them
     * back with getParcelableExtra and getIntExtra under the same keys.
     */
    public static Intent newInstance(Context context, Song song, int index, Collection collection, int comeFrom) {
        Intent intent = new Intent(context, PlayerActivity.class);
        Bundle argument = new Bundle();
        argument.putParcelable(ARG_SONG, song);
        argument.putInt(ARG_INDEX, index);
        argument.putParcelable(ARG_COLLECTION, collection);
        intent.putExtra(ARG_COME_FROM, comeFrom);
        intent.putExtras(argument);
        return intent;
    }

    /**
     * Set by getComponent().inject(this) in onCreate, so it must not be used before that call. It
     * writes the favorite flag and the local path into the DbSong table.
     */
    BriteDatabase db;

    private ActivityPlayerBinding mBinding;
    private PlayerService mPlayer;
    private LoadingProgressDialog mProgressDialog;
    private RegisterPresenter mPresenter;
    private DownloadPresent mDownloadPresent;

    /**
     * Set true only in onPlaybackServiceBound and cleared on unbind and in onDestroy.
     * checkConnected, getCurrentSongDuration and the progress runnable test it before they touch
     * mPlayer.
     */
    private boolean isBound;
    /**
     * Created in the constructor, so it is bound to the thread that builds the activity, which is
     * the main thread. Posted runnables can therefore update views.
     */
    private Handler mHandler;

    /**
     * Refilled in loadData from the stored last-played list and shared with mPlayList by setSongs.
     */
    private List<Song> mSongList = new ArrayList<>();
    /**
     * 当前歌曲
     */
    private Song mCurrentSong;

    /**
     * 当前播放索引
     */
    private int mIndex;

    /**
     * 歌曲合集
     */
    private Collection mCollection;

    /**
     * 播放列表
     */
    private PlayList mPlayList = new PlayList();

    private int mComeFrom;

    private boolean isPreparing = false;

    /**
     * 是否与上次播放的是同一首歌
     */
    private boolean isSameSongAsLast = false;

    /**
     * seek 完成后是否暂停播放
     */
    private boolean pauseAfterSeek = false;
    /**
     * Built on first need by showPlayErrorDialog and kept for reuse.
     */
    private AlertDialog alertDialog;

    public PlayerActivity() {
        mHandler = new Handler();
    }

    @Override
    public void onPlaybackServiceBound(Service service) {
        mPlayer = (PlayerService) service;
        mPlayer.setCallbacks(this);
        isBound = true;
        // mPlayer is already assigned at this point, so getCurrentSong prefers the song the
        // service is playing.
        if (!isOnline() && getCurrentSong().localUrl == null) {
            show(R.string.no_network_connection);
            errorLyric(getString(R.string.no_network_connection));
        } else if (mComeFrom == ARG_FROM_HOME) {
            if (mPlayer.isFirstOpen()) {
                mPlayer.prepare(mPlayList, mPlayList.getPlayingIndex());
            } else {
                initViewFromHome();
            }
        } else {
            // Keep the running playback only when the service is playing, at the same index, and
            // initData matched the song to the last one played. Otherwise prepare the list
            // again from mIndex.
            if (mPlayer.isPlaying() && mPlayList.getPlayingIndex() == mIndex && isSameSongAsLast) {
                initViewFromHome();
            } else {
                mPlayer.prepare(mPlayList, mIndex);
            }
        }
    }

    @Override
    public void onPlaybackServiceUnbound() {
        // Callbacks are removed before the reference is dropped, so the service stops calling into
        // this screen.
        mPlayer.removeCallbacks();
        mPlayer = null;
        isBound = false;
    }

    @Override
    public String[] getRequestPermissions() {
        // Permissions the base class asks for. The grant and denial hooks below do nothing.
        return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void onPermissionsResultGranted() {
    }

    @Override
    public void onPermissionsResultDenied() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_player);
        mPresenter = new RegisterPresenter(this, this);
        mDownloadPresent = new DownloadPresent(this);
        mDownloadPresent.onCreate();
        setBar(mBinding.toolbar);
        showBack();
        initData();
        initView();
        initEvent();
    }

    /**
     * Draws the static parts of the screen before the service is bound. At this point
     * getCurrentSong returns the intent's song, or the stored last song.
     */
    private void initView() {
        mBinding.tvTitle.setText(getCurrentSong().title);

        String albumImageUrl = PreferenceManager.getAlbumImageUrl(this);

        // A collection's CD image takes priority over the stored album image. An empty result
        // falls back to the bundled cover resource.
        if (mCollection != null && mCollection.cdImageUrl != null) {
            albumImageUrl = mCollection.cdImageUrl;
        }

        GlideApp.with(this)
                .asBitmap()
                .load(TextUtils.isEmpty(albumImageUrl) ? R.mipmap.ic_player_cover : albumImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlidePaletteDrawable() {
                    @Override
                    public void onGradientDrawableReady(GradientDrawable gradientDrawable) {
                        mBinding.rootPlayer.setBackground(gradientDrawable);
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // A null bitmap still leaves a cover on screen.
                        if (bitmap == null) {
                            mBinding.playerCover.setImageResource(R.mipmap.ic_player_cover);
                        } else {
                            mBinding.playerCover.setImageBitmap(bitmap);
                        }
                    }
                });
        onSwitchFavorite();
        onSwitchDownload();
        // A work cannot be recorded: onEnableToAudioRecorder below keeps the button disabled.
        if (mComeFrom == ARG_FROM_WORK) {
            mBinding.playerRecord.setEnabled(false);
        }
        onEnableToAudioRecorder();

        // The icon follows the stored mode. No snackbar is shown because the user did not change
        // it.
        onSwitchPlayMode(PreferenceManager.lastPlayMode(this), false);
    }

    private void initEvent() {
        mBinding.playerMode.setOnClickListener(this);
        mBinding.playerPrev.setOnClickListener(this);
        mBinding.playerToggle.setOnClickListener(this);
        mBinding.playerNext.setOnClickListener(this);
        mBinding.playerFollow.setOnClickListener(this);
        mBinding.playerFavorite.setOnClickListener(this);
        mBinding.playerRecord.setOnClickListener(this);
        mBinding.playerDownload.setOnClickListener(this);
        // While the user drags, only the time label and the lyric move. The poll is stopped when
        // the touch starts, so it cannot pull the thumb back. The real seek happens on release,
        // and onSeekComplete restarts the poll.
        mBinding.playerSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Before preparation the duration is 0, so drag events are ignored.
                if (fromUser && getCurrentSongDuration() > 0) {
                    // updateTimeConsumedWithProgress maps the seek position to time itself, but
                    // updateLyricByDuration receives the raw seek position.
                    updateTimeConsumedWithProgress(progress);
                    updateLyricByDuration(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mProgressCallBack);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek position is converted to time before seeking. For example, position 250
                // of max 1000 with duration 200000 gives 50000.
                int progress = getDuration(seekBar.getProgress());
                seekTo(progress);
            }
        });
    }

    /**
     * Reads the intent into fields. A missing index gives -1. isSameSongAsLast keeps its false
     * default when either song is null.
     */
    private void initData() {
        Song lastPlaySong = PreferenceManager.getLastPlaySong(this);
        mCurrentSong = getIntent().getParcelableExtra(ARG_SONG);
        // The stored last song supplies the favorite flag when it is the same song.
        if (lastPlaySong != null && mCurrentSong != null) {
            if (lastPlaySong.id.equals(mCurrentSong.id)) {
                mCurrentSong.favorite = lastPlaySong.favorite;
                isSameSongAsLast = true;
            } else {
                isSameSongAsLast = false;
            }
        }
        mIndex = getIntent().getIntExtra(ARG_INDEX, -1);
        mCollection = getIntent().getParcelableExtra(ARG_COLLECTION);
        mComeFrom = getIntent().getIntExtra(ARG_COME_FROM, ARG_FROM_LIST);
        mPlayList.setCollection(mCollection);
        mPlayList.setPlayMode(PreferenceManager.lastPlayMode(this));
        loadData();
    }

    /**
     * The playlist and its playing index come only from preferences, not from the intent. At bind
     * time, mIndex from the intent indexes into this stored list.
     */
    private void loadData() {
        List<Song> lastPlaySongList = PreferenceManager.getLastPlaySongList(this);
        int lastPlaySongIndex = PreferenceManager.getLastPlaySongIndex(this);
        mSongList.clear();
        mSongList.addAll(lastPlaySongList);
        mPlayList.setSongs(mSongList);
        mPlayList.setPlayingIndex(lastPlaySongIndex);
    }

    /**
     * Redraws from the service's current state without preparing again: times, seek position,
     * lyric request, icons, toggle and cover animation. It calls mPlayer directly, so it needs a
     * bound service.
     */
    private void initViewFromHome() {
        updateTimeConsumedWithDuration(getCurrentSongProgress());
        updateTimeRemainingWithDuration(getCurrentSongDuration());
        updateProgressWithProgressAndDuration(getCurrentSongProgress(), getCurrentSongDuration());
        getRemoteLyric();
        onSwitchDownload();
        onSwitchFavorite();
        mBinding.playerToggle.setSelected(mPlayer.isPlaying());
        if (mPlayer.isPlaying()) {
            albumStartAnimation();
        } else {
            albumPauseAnimation();
        }
    }

    /**
     * Recording is enabled only when the song has an accompaniment url and did not come from a
     * work. The selected state shows only whether an accompaniment exists.
     */
    private void onEnableToAudioRecorder() {
        if (getCurrentSong() != null) {
            mBinding.playerRecord.setEnabled(mComeFrom != ARG_FROM_WORK && !TextUtils.isEmpty(getCurrentSong().accompanimentUrl));
            mBinding.playerRecord.setSelected(!TextUtils.isEmpty(getCurrentSong().accompanimentUrl));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.removeCallbacks(mProgressCallBack);
        mHandler.post(mProgressCallBack);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the self-rescheduling loop while the screen is not visible.
        mHandler.removeCallbacks(mProgressCallBack);
    }

    @Override
    protected void onDestroy() {
        isBound = false;
        mDownloadPresent.onDestroy();
        mPresenter.detach();
        if (mPlayer != null) {
            mPlayer.removeCallbacks();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity. The home case then also applies the slide-out
        // transition.
        super.onBackPressed();
        if (mComeFrom == ARG_FROM_HOME) {
            onBackFromHome();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mComeFrom == ARG_FROM_HOME) {
                    onBackFromHome();
                } else {
                    finish();
                }
                break;
        }
        return true;
    }

    private void onBackFromHome() {
        finish();
        // overridePendingTransition is called right after finish so the exit uses the slide
        // animations.
        overridePendingTransition(R.anim.side_in_from_top, R.anim.side_out_from_bottom);
    }

    @Override
    public void onClick(View view) {
        if (!isOnline()) {
            show(R.string.no_network_connection);
            errorLyric(getString(R.string.no_network_connection));
        } else {
            if (checkConnected()) {
                switch (view.getId()) {
                    case R.id.player_favorite:
                        if (!FileUtils.isWorkFile(getCurrentSong().title)) {
                            // The database gets the flipped flag before the in-memory song does,
                            // for example 1 ^ 1 = 0 to unfavorite.
                            db.update(DbSong.TABLE, new DbSong.Builder().favorite(getCurrentSong().favorite ^ 1).build(), "id = ?", getCurrentSong().id);
                            getCurrentSong().favorite = getCurrentSong().favorite ^ 1;//取反只能为0或1
                            // Unfavoriting posts a PlaySongEvent with the song. Favoriting stores
                            // it as the last-played song. In both cases the service then saves it.
                            if (getCurrentSong().favorite == 0) {
                                RxBus.getInstance().post(new PlaySongEvent(getCurrentSong()));
                            } else {
                                PreferenceManager.putLastPlaySong(this, getCurrentSong());
                            }
                            onSwitchFavorite();
                            mPlayer.saveLastSong(getCurrentSong());
                        }
                        break;
                    // There are three outcomes. A local path equal to the download path means it
                    // is already downloaded. No local path but a matching downloaded file means
                    // that file is adopted without downloading. Anything else, including a local
                    // path elsewhere, starts a download.
                    case R.id.player_download:
                        if (!FileUtils.isWorkFile(getCurrentSong().title)) {
                            if (getCurrentSong().localUrl != null) {
                                if (getCurrentSong().localUrl.equals(FileUtils.getDownloadSongFile(getCurrentSong().title).getAbsolutePath())) {
                                    show(R.string.already_download);
                                    break;
                                }
                            } else {
                                File downloadedFile = FileUtils.filterDownloadMusic(getCurrentSong().title);
                                if (downloadedFile != null) {
                                    getCurrentSong().localUrl = downloadedFile.getAbsolutePath();
                                    onSwitchDownload();
                                    onUpdateSongLocalUrl(getCurrentSong());
                                    break;
                                }
                            }
                            // Subscribe before starting the download. The handler stores the
                            // event's path on the song being downloaded and in the DB, once.
                            Song song = getCurrentSong();
                            String path = FileUtils.getDownloadSongFile(song.title).getAbsolutePath();
                            // observeOn moves the handler to the main thread because it updates
                            // the icon. take(1) ends the subscription after the first matching
                            // event.
                            addSubscription(RxBus.getInstance().toObservable(UpdateSongEvent.class).filter(updateSongEvent -> path.equals(updateSongEvent.getSongLocalUrl())).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(updateSongEvent -> {
                                song.localUrl = updateSongEvent.getSongLocalUrl();
                                onSwitchDownload();
                                onUpdateSongLocalUrl(song);
                                ToastUtils.show(this, "下载完成");
                            }));
                            mDownloadPresent.download(getCurrentSong());
                            ToastUtils.show(this, "已加入下载列表");
                        }
                        break;
                    case R.id.player_mode:
                        // The next mode is derived from the stored mode, not asked from the
                        // service. It is then applied to the service, shown with a snackbar and
                        // stored.
                        PlayMode playMode = PlayMode.switchNextMode(PreferenceManager.lastPlayMode(this));
                        mPlayer.setPlayMode(playMode);
                        onSwitchPlayMode(playMode, true);
                        PreferenceManager.setPlayMode(this, playMode);
                        break;
                    case R.id.player_next:
                        // initProgress clears the seek bar, stops the poll and cancels the cover
                        // spin. The onSwitch callbacks restart the poll through onUpdate.
                        mPlayer.playNext();
                        initProgress();
                        break;
                    case R.id.player_prev:
                        mPlayer.playPrev();
                        initProgress();
                        break;
                    case R.id.player_toggle:
                        // After pausing, the poll is posted again. It will find the service not
                        // playing and only reschedule itself. If resumePlay returns false, play is
                        // called instead.
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            mHandler.removeCallbacks(mProgressCallBack);
                            mHandler.post(mProgressCallBack);
                        } else {
                            if (!mPlayer.resumePlay()) {
                                mPlayer.play();
                            }
                        }
                        break;
                    case R.id.player_record:
                        onStartActivity(KaraokeActivity.newInstance(this, getCurrentSong(), mCollection));
                        break;
                }
            }
        }
    }

    /**
     * Only the value 1 shows the selected heart.
     */
    private void onSwitchFavorite() {
        mBinding.playerFavorite.setImageResource(getCurrentSong().favorite == 1 ? R.mipmap.ic_favorite_selected : R.mipmap.ic_favorite_normal);
    }

    /**
     * Work files keep their icon unchanged. A null or empty local path shows the download icon.
     */
    private void onSwitchDownload() {
        if (!FileUtils.isWorkFile(getCurrentSong().title)) {
            mBinding.playerDownload.setImageResource(TextUtils.isEmpty(getCurrentSong().localUrl) ? R.mipmap.ic_player_download : R.mipmap.ic_downloaded_normal);
        }

    }

    /**
     * Writes only the local path, matched by song id.
     */
    private void onUpdateSongLocalUrl(Song song) {
        db.update(DbSong.TABLE, new DbSong.Builder().local(song.localUrl).build(), "id = ?", song.id);
    }

    private boolean checkConnected() {
        return isBound && mPlayer != null;
    }

    /**
     * Skipped when the service is unbound or the duration is still 0.
     */
    private void seekTo(int progress) {
        if (checkConnected()) {
            if (getCurrentSongDuration() != 0) {
                mPlayer.seekTo(progress);
            }
        }
    }

    /**
     * Resolution order is the service's playing song, which is also cached in mCurrentSong, then
     * the cached song, then the stored last song. The result can be null only if all three are
     * absent.
     */
    private Song getCurrentSong() {
        if (mPlayer != null && mPlayer.getPlayingSong() != null) {
            mCurrentSong = mPlayer.getPlayingSong();
        }
        return mCurrentSong == null ? PreferenceManager.getLastPlaySong(this) : mCurrentSong;
    }

    /**
     * Calls mPlayer without a check, so callers must know the service is bound.
     */
    private int getCurrentSongProgress() {
        return mPlayer.getProgress();
    }

    /**
     * Returns 0 while unbound. Callers use that 0 to mean the song is not ready.
     */
    private int getCurrentSongDuration() {
        int duration = 0;
        if (isBound) {
            duration = mPlayer.getDuration();
        }
        return duration;
    }

    /**
     * The float cast avoids integer division. Position 30 of max 100 with duration 180000 gives
     * 54000.
     */
    private int getDuration(int progress) {
        return (int) ((progress / ((float) mBinding.playerSeek.getMax())) * getCurrentSongDuration());
    }

    private void updateTimeConsumedWithProgress(int progress) {
        int duration = getDuration(progress);
        mBinding.timeConsumed.setText(TimeUtils.formatDuration(duration < 0 ? 0 : duration));
    }

    private void updateTimeConsumedWithDuration(int duration) {
        mBinding.timeConsumed.setText(TimeUtils.formatDuration(duration < 0 ? 0 : duration));
    }

    private void updateTimeRemainingWithDuration(int duration) {
        mBinding.timeRemaining.setText(TimeUtils.formatDuration(duration < 0 ? 0 : duration));
    }

    private void updateLyricByDuration(long progress) {
        mBinding.tvLyric.onUpdateLyricByProgress(progress);
    }

    /**
     * The inverse of getDuration. Progress 54000 of 180000 with max 100 gives 30. With duration 0,
     * a positive progress divides to infinity and casts to Integer.MAX_VALUE, which the range
     * check rejects.
     */
    private void updateProgressWithProgressAndDuration(int progress, int duration) {
        int progressPos = (int) (mBinding.playerSeek.getMax() * (progress / ((float) duration)));
        if (progressPos >= 0 && progressPos <= mBinding.playerSeek.getMax()) {
            // The animated setProgress overload exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mBinding.playerSeek.setProgress(progressPos, true);
            } else {
                mBinding.playerSeek.setProgress(progressPos);
            }
        }
    }

    /**
     * Guarded so the rotation is not restarted on every poll tick.
     */
    private void albumStartAnimation() {
        if (!mBinding.playerCover.isAnimation()) {
            mBinding.playerCover.startRotateAnimation();
        }
    }

    /**
     * The pause runs 300 ms later through the view's message queue.
     */
    private void albumPauseAnimation() {
        if (mBinding.playerCover.isAnimation()) {
            mBinding.playerCover.postDelayed(() -> mBinding.playerCover.pauseRotateAnimation(), 300);
        }
    }

    private void albumCancelAnimation() {
        if (mBinding.playerCover.isAnimation()) {
            mBinding.playerCover.postDelayed(() -> mBinding.playerCover.cancelRotateAnimation(), 300);
        }
    }

    /**
     * Hides the lyric view behind a loading label until a result arrives.
     */
    private void prepareLyric() {
        mBinding.tvLyric.invalidate();
        mBinding.tvLoadingLyric.setVisibility(View.VISIBLE);
        mBinding.tvLoadingLyric.setText(R.string.loading_lyric);
        mBinding.tvLyric.setVisibility(View.INVISIBLE);
    }

    /**
     * The lyric index is reset to the first line before the new lyric is set.
     */
    private void playLyric(Lyric lyric) {
        mBinding.tvLoadingLyric.setVisibility(View.GONE);
        mBinding.tvLyric.setVisibility(View.VISIBLE);
        mBinding.tvLyric.setLyricIndex(0);
        mBinding.tvLyric.setLyric(lyric);
    }

    /**
     * Posting to the view moves the update onto the main thread, so this method may be called from
     * any thread.
     */
    private void errorLyric(String err) {
        mBinding.tvLoadingLyric.post(() -> {
            mBinding.tvLyric.setVisibility(View.INVISIBLE);
            mBinding.tvLoadingLyric.setVisibility(View.VISIBLE);
            mBinding.tvLoadingLyric.setText(err);
        });
    }

    /**
     * A song without a lyric url shows the error at once. Otherwise the service is asked to fetch
     * the lyric.
     */
    private void getRemoteLyric() {
        if (checkConnected()) {
            if (getCurrentSong().lyricUrl == null) {
                errorLyric(getString(R.string.loading_lyric_error));
            } else {
                mPlayer.getCurrentSongLyric(getCurrentSong().lyricUrl);
            }
        }
    }

    /**
     * Puts the seek bar, the service position, the time label and the lyric back to 0. It also
     * stops the poll and the cover spin.
     */
    private void initProgress() {
        mBinding.playerSeek.setProgress(0);
        seekTo(0);
        updateTimeConsumedWithProgress(0);
        mHandler.removeCallbacks(mProgressCallBack);
        updateLyricByDuration(0);
        albumCancelAnimation();
    }

    /**
     * Reschedules itself every second whether or not anything is playing, until onStop or a pause
     * removes it. It only refreshes the views when the service is bound and playing.
     */
    private Runnable mProgressCallBack = new Runnable() {
        @Override
        public void run() {
            if (isBound && mPlayer.isPlaying()) {
                updateTimeRemainingWithDuration(getCurrentSongDuration());
                updateLyricByDuration(getCurrentSongProgress());
                updateTimeConsumedWithDuration(getCurrentSongProgress());
                updateProgressWithProgressAndDuration(getCurrentSongProgress(), getCurrentSongDuration());
                albumStartAnimation();
            }
            mHandler.postDelayed(this, PROGRESS_UPDATE_DELAY);
        }
    };

    public LoadingProgressDialog showProgressDialog() {
        return showProgressDialog(false);
    }

    /**
     * An already visible dialog is returned as is, so repeated calls do not stack dialogs.
     */
    public LoadingProgressDialog showProgressDialog(boolean cancelable) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            return mProgressDialog;
        mProgressDialog = LoadingProgressDialog.show(this);
        mProgressDialog.setCancelable(cancelable);
        // Back while loading (on the key's release) resets the player, closes the dialog and leaves
        // the screen. Returning false leaves the key unconsumed.
        mProgressDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mPlayer.reset();
                closeProgressDialog();
                onBackPressed();
            }
            return false;
        });
        return mProgressDialog;
    }

    /**
     * Clearing the field lets the next showProgressDialog build a fresh dialog.
     */
    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * One dialog is built lazily, then shown again only when it is not already visible.
     */
    private void showPlayErrorDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.hint_play_error)
                    .setCancelable(true)
                    .setPositiveButton(R.string.confirm, null)
                    .create();
            alertDialog.show();
        } else {
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * A null song resets progress. Otherwise the title and icons are redrawn and the poll
     * restarts. onEnableToAudioRecorder sets the final enabled and selected state of the record
     * button.
     */
    private void onUpdate(Song song) {
        if (song == null) {
            initProgress();
        } else {
            albumPauseAnimation();
            mBinding.tvTitle.setText(song.title);
            onSwitchFavorite();
            onSwitchDownload();
            if (song.accompanimentUrl != null) {
                mBinding.playerRecord.setSelected(true);
            }
            mHandler.removeCallbacks(mProgressCallBack);
            mHandler.post(mProgressCallBack);
            onEnableToAudioRecorder();
        }
    }

    /**
     * The level picks the icon state: 1 for loop, 2 for shuffle, 3 for single. The snackbar is
     * shown only for a user change.
     */
    public void onSwitchPlayMode(PlayMode mode, boolean isShowSnackbar) {
        switch (mode) {
            case LOOP:
                mBinding.playerMode.setImageLevel(1);
                if (isShowSnackbar) {
                    show(R.string.player_mode_loop);
                }
                break;
            case SHUFFLE:
                mBinding.playerMode.setImageLevel(2);
                if (isShowSnackbar) {
                    show(R.string.player_mode_shuffle);
                }
                break;
            case SINGLE:
                mBinding.playerMode.setImageLevel(3);
                if (isShowSnackbar) {
                    show(R.string.player_mode_single);
                }
                break;
        }
    }

    @Override
    public void onPreparing() {
        if (!isFinishing()) {
            showProgressDialog();
            isPreparing = true;
        }
    }

    @Override
    public void onPrepare(int duration) {
        isPreparing = false;
        updateTimeRemainingWithDuration(duration);
        switch (mComeFrom) {
            case ARG_FROM_HOME:
                initViewFromHome();
                if (!mPlayer.isPaused()) {
                    mPlayer.play();
                }
                break;
            default:
                mPlayer.play();
                break;
        }
        closeProgressDialog();
    }

    @Override
    public void onSwitchPrev(@Nullable Song song) {
        onUpdate(song);
    }

    @Override
    public void onSwitchNext(@Nullable Song song) {
        onUpdate(song);
    }

    @Override
    public void onComplete(@Nullable Song song) {
        onUpdate(song);
    }

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {
        mBinding.playerToggle.setSelected(isPlaying);
        if (isPlaying) {
            mHandler.removeCallbacks(mProgressCallBack);
            mHandler.post(mProgressCallBack);
            albumStartAnimation();
        } else {
            mHandler.removeCallbacks(mProgressCallBack);
            albumPauseAnimation();
        }
    }

    @Override
    public void onPlayError() {
        closeProgressDialog();
        showPlayErrorDialog();
    }

    @Override
    public void onLyricEmpty() {
        errorLyric(getString(R.string.no_lyric));
    }

    @Override
    public void onPrepareLyric() {
        prepareLyric();
    }

    @Override
    public void onCompleteLyric(Lyric lyric) {
        if (lyric != null) {
            mBinding.tvLyric.post(() -> playLyric(lyric));
            updateLyricByDuration(getCurrentSongProgress());
        } else {
            errorLyric(getString(R.string.loading_lyric_error));
        }
    }

    @Override
    public void onLyricError() {
        errorLyric(getString(R.string.loading_lyric_error));
    }

    @Override
    public void onSeekComplete(int pos) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            updateTimeConsumedWithDuration(pos);
        } else {
            updateTimeConsumedWithDuration(0);
        }
        mHandler.removeCallbacks(mProgressCallBack);
        mHandler.post(mProgressCallBack);
        closeProgressDialog();
        if (pauseAfterSeek) {
            pauseAfterSeek = false;
            mPlayer.pause();
        }
    }
}
