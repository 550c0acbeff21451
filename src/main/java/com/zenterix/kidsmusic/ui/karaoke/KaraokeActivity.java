/*
 * Runs a karaoke screen that plays a song through a bound KaraokeService and records the user's
 * voice with the shared AudioRecorder while the music plays. When a take ends, it is either
 * renamed into a playable file or decoded and mixed with the decoded background track, then played
 * back, saved to the database or deleted. prepareResource runs when the service binds. It also
 * runs from the permission callback if the service is already bound, and without permission it
 * only asks for it. Headset and Bluetooth events set isNeedMixAudio, which picks the stop-time
 * path. A self-posting handler runnable refreshes times, seek bar and lyrics every second.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.GlideApp;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.databinding.ActivityKaraokeBinding;
import com.zenterix.kidsmusic.events.HeadSetEvent;
import com.zenterix.kidsmusic.events.PrepareSongEvent;
import com.zenterix.kidsmusic.models.AudioEntry;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Lyric;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.ui.base.BasePermissionActivity;
import com.zenterix.kidsmusic.ui.player.DownloadPresent;
import com.zenterix.kidsmusic.ui.player.IServiceRegister;
import com.zenterix.kidsmusic.ui.player.PlayerService;
import com.zenterix.kidsmusic.ui.update.DownloadSongService;
import com.zenterix.kidsmusic.utils.BluetoothUtils;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.utils.PreferenceManager;
import com.zenterix.kidsmusic.utils.TimeUtils;
import com.zenterix.kidsmusic.utils.ToastUtils;
import com.zenterix.kidsmusic.widget.GlidePaletteDrawable;
import com.zenterix.kidsmusic.widget.LoadingProgressDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Receives clicks from its five buttons, playback and lyric callbacks through IKaraokeBack once
 * setCallbacks registers it, and bind and unbind notices through IServiceRegister.
 */
public class KaraokeActivity extends BasePermissionActivity implements View.OnClickListener, IKaraokeBack, IServiceRegister {

    /**
     * Intent extra keys that newInstance writes and initData reads back, one for the song and one
     * for its collection.
     */
    private static final String ARG_SONG = "song_data";

    private static final String ARG_COLLECTION = "song_of_collection";

    /**
     * A take whose stopRecord length is below this is treated as failed, and its voice file is
     * deleted in cancelRecording and stopRecording.
     */
    public static final int MIN_AUDIO_LENGTH_SECONDS = 2;

    /**
     * Period of mProgressCallBack in milliseconds, as Handler.postDelayed expects.
     */
    private static final long PROGRESS_UPDATE_DELAY = 1000;

    /**
     * Raw voice file of the current take, created on the io thread in startRecording. Its
     * existence decides whether leaving the screen asks for confirmation.
     */
    private File mFileRecord;

    /**
     * Set only by the service bind and unbind callbacks. Paths that touch mPlayer outside those
     * callbacks check it first.
     */
    private boolean isBound = false;

    private Handler mHandler = new Handler();

    /**
     * Spinner shown while decoding and mixing run; the callback in startMix closes it.
     */
    private ProgressDialog dlgMixing;

    /**
     * Built lazily once and reused, so repeated play errors never stack several dialogs.
     */
    private AlertDialog alertDialog;

    /**
     * Gates onClick and prepareResource. While false, both only trigger onCheckPermission.
     */
    private boolean isPermission = false;

    private DownloadPresent mDownloadPresent;

    private RegisterKaraokePresenter mPresenter;

    private ActivityKaraokeBinding mBinding;

    private KaraokeService mPlayer;

    private Collection mCollection;

    private Song mCurrentSong;

    /**
     * Decoded tracks waiting to be mixed: the background with id 100 and the voice with id 101. As
     * a HashSet it relies on AudioEntry's equals and hashCode, and startDecode starts a mix once
     * it holds two entries.
     */
    private Set<AudioEntry> addAudioTracks = new HashSet<>();

    private MixAudioTask mMixAudioTask;

    /**
     * Path of the playable result, either the mix output or the renamed voice file. It is null
     * when there is nothing to play or save.
     */
    private String mFinalMixAudioFile;

    private AudioRecorder mAudioRecorder;

    /**
     * Subscription of the pending record start, disposed by stopRecording, cancelRecording and
     * onDestroy.
     */
    private Disposable mDisposable;

    /**
     * Set by onPrepared. Until then the record button is ignored.
     */
    private boolean mIsPrepared = false;

    /**
     * Chooses between mixing and renaming when a take stops. The wired-headset event with state 1
     * sets it true. Bluetooth lookups set it from the connected devices, and other events set it
     * false.
     */
    private boolean isNeedMixAudio = false;

    private LoadingProgressDialog mProgressDialog;

    /**
     * Decode entry of the background song, replaced each time resourcePrepared runs.
     */
    private AudioEntry mFileBackgroundDecode;

    /**
     * Decode entry of the latest voice take, created in stopRecording when mixing is needed.
     */
    private AudioEntry mFileRecordDecode;

    /**
     * Registered in subscribeHeadset and unregistered in onDestroy.
     */
    private HeadsetBroadcastReceiver mHeadsetBroadcastReceiver;

    /**
     * Filled by getComponent().inject in onCreate and used only by onSaveAudio to store saved
     * takes.
     */
    @Inject
    BriteDatabase db;

    /**
     * Builds the launch intent. The song and collection are carried as parcelable extras and read
     * back in initData.
     */
    public static Intent newInstance(Context context, Song song, Collection collection) {
        Intent intent = new Intent(context, KaraokeActivity.class);
        intent.putExtra(ARG_SONG, song);
        intent.putExtra(ARG_COLLECTION, collection);
        return intent;
    }

    /**
     * Lists the microphone permission for the take and the storage permissions for the voice,
     * decoded and mixed files.
     */
    @Override
    public String[] getRequestPermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * Order matters: injection comes before anything can reach db, and initData runs before
     * initView because the title and cover read mCurrentSong and mCollection. The headset
     * subscription is set up before mAudioRecorder is assigned, so its handler tests the recorder
     * for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends PlayerService its stop action before this screen sets up its own player.
        startService(PlayerService.newIntent(this, PlayerService.ACTION_STOP_SERVICE));
        getComponent().inject(this);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_karaoke);
        mDownloadPresent = new DownloadPresent(this);
        mDownloadPresent.onCreate();
        setBar(mBinding.toolbar);
        showBack();
        initData();
        initView();
        initEvent();
        subscribeHeadset();
        mPresenter = new RegisterKaraokePresenter(this, this);
        mAudioRecorder = AudioRecorder.getInstance();
    }

    /**
     * If the service is already bound, preparation starts now; otherwise onPlaybackServiceBound
     * starts it after binding.
     */
    @Override
    public void onPermissionsResultGranted() {
        isPermission = true;
        if (isBound) {
            prepareResource();
        }
    }

    @Override
    public void onPermissionsResultDenied() {
        isPermission = false;
    }

    private void initView() {
        // Falls back to the app name when neither the intent nor the stored last song gives a
        // song.
        mBinding.tvTitle.setText(getCurrentSong() == null ? getString(R.string.app_full_name) : getCurrentSong().title);
        // The collection's CD image wins over the stored album image. An empty URL loads the
        // bundled cover resource instead.
        String albumImageUrl = PreferenceManager.getAlbumImageUrl(this);
        if (mCollection != null && mCollection.cdImageUrl != null) {
            albumImageUrl = mCollection.cdImageUrl;
        }
        // The palette callback delivers the cover bitmap and a gradient. The gradient becomes the
        // screen background, and a null bitmap shows the bundled cover.
        GlideApp.with(this).asBitmap()
                .load(TextUtils.isEmpty(albumImageUrl) ? R.mipmap.ic_player_cover : albumImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlidePaletteDrawable() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (bitmap == null) {
                            mBinding.playerCover.setImageResource(R.mipmap.ic_player_cover);
                        } else {
                            mBinding.playerCover.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onGradientDrawableReady(GradientDrawable gradientDrawable) {
                        mBinding.rootPlayer.setBackground(gradientDrawable);
                    }
                });
        // Built once here and not cancellable by back or outside touches, so the user cannot
        // dismiss it while decoding and mixing run.
        dlgMixing = new ProgressDialog(this);
        dlgMixing.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dlgMixing.setCancelable(false);
        dlgMixing.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the song through PreferenceManager, and getCurrentSong reads it back from there
     * whenever mCurrentSong is null.
     */
    private void initData() {
        mCurrentSong = getIntent().getParcelableExtra(ARG_SONG);
        PreferenceManager.putLastKaraokeSong(this, mCurrentSong);
        mCollection = getIntent().getParcelableExtra(ARG_COLLECTION);
        // Prepares here only if the service has already bound. Otherwise onPlaybackServiceBound
        // does it.
        if (isBound) {
            prepareResource();
        }
    }

    /**
     * All five buttons go through onClick, which switches on the view id.
     */
    private void initEvent() {
        mBinding.btnRecordDelete.setOnClickListener(this);
        mBinding.btnRecordPlayerToggle.setOnClickListener(this);
        mBinding.btnRecordToggle.setOnClickListener(this);
        mBinding.btnRecordSave.setOnClickListener(this);
        mBinding.btnRecordOriginalToggle.setOnClickListener(this);
        mBinding.playerSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A drag does not seek the player. The bar is redrawn from the player's own
                // position and duration.
                if (fromUser) {
                    updateProgressWithProgressAndDuration(getCurrentSongProgress(), getCurrentSongDuration());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The receiver listens for wired plug changes and Bluetooth headset connection changes. The
     * handling below reacts to HeadSetEvent instances arriving on RxBus on the main thread.
     */
    private void subscribeHeadset() {
        mHeadsetBroadcastReceiver = new HeadsetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(mHeadsetBroadcastReceiver, filter);
        addSubscription(RxBus
                .getInstance()
                .toObservable(HeadSetEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Any headset change during a take abandons it. The cover animation stops and
                    // the user is asked to start again.
                    if (mAudioRecorder != null && mAudioRecorder.isRecording()) {
                        cancelRecording();
                        //停止动画
                        albumPauseAnimation();
                        //弹出对话框
                        onAlertHeadsetChanged();
                    }
                    // Example: state 0 with flag -1 sets mixing off, so the next take is only
                    // renamed. Any other flag is used as a Bluetooth profile id for
                    // getBluetoothDevice, whose answer arrives later.
                    if (event.getState() == 1) {
                        isNeedMixAudio = true;
                    } else {
                        if (event.getFlag() != -1) {
                            getBluetoothDevice(event.getFlag());
                        } else {
                            isNeedMixAudio = false;
                        }
                    }
                }, e -> e.printStackTrace()));
    }

    /**
     * getProfileProxy answers asynchronously, so isNeedMixAudio can change after the event handler
     * has already returned.
     */
    private void getBluetoothDevice(int flag) {
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // When isZenterixMicrophone matches a connected device, the take is kept without
                // mixing. Any other device turns mixing on.
                if (BluetoothUtils.isZenterixMicrophone(proxy.getConnectedDevices())) {
                    isNeedMixAudio = false;
                    show(R.string.zenterix_microphone_connected);
                } else {
                    isNeedMixAudio = true;
                }
                // The proxy is closed right after the one device check, so it is not held for
                // later events.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, flag);
    }

    /**
     * Offers only a confirm button, and confirming starts a new take at once.
     */
    private void onAlertHeadsetChanged() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.hint_headset_changed)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    startRecording();
                }).show();
    }

    /**
     * Player callbacks are removed before release so the dying activity gets no further calls.
     * cleanCacheAll deletes an unsaved mix and the decoded files. The handler loop, recorder,
     * pending start and any running mix are stopped, and the receiver is unregistered last before
     * super.
     */
    @Override
    protected void onDestroy() {
        mPresenter.detach();
        if (mPlayer != null) {
            mPlayer.removeCallbacks();
            mPlayer.release();
            mPlayer = null;
        }
        // Deletes the unsaved mix and all decoded files; a saved take's path was already cleared,
        // so its file stays.
        cleanCacheAll();
        mHandler.removeCallbacks(mProgressCallBack);
        mDownloadPresent.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecord();
        }
        if (mMixAudioTask != null && !mMixAudioTask.isCancelled()) {
            mMixAudioTask.cancel(true);
        }
        unregisterReceiver(mHeadsetBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Returns true for every item, so every menu item is consumed here, including ones this method
     * does nothing for.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mFileRecord != null && mFileRecord.exists()) {
                    onAlertQuitAudio();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if ((mFileRecord != null && mFileRecord.exists()) || mFinalMixAudioFile != null) {
            onAlertQuitAudio();
        } else {
            finish();
        }
    }

    /**
     * Without permission, every click only requests it. While a mix is running, all clicks are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (!isPermission) {
            onCheckPermission();
        } else if (mMixAudioTask == null || !mMixAudioTask.isAudioMixing()) {
            switch (v.getId()) {
                // Discards the take: stops its playback and deletes the result and the voice
                // files. The screen returns to record mode, and onRePrepare readies the song
                // again.
                case R.id.btn_record_delete:
                    if (mBinding.btnRecordPlayerToggle.isSelected()) {
                        pause();
                    }
                    FileUtils.onDeleteFile(mFinalMixAudioFile);
                    cleanCacheDecode();
                    mBinding.tvRecordTime.setText(TimeUtils.formatDuration(0));
                    onEnablePlayRecorded(false);
                    mPlayer.onRePrepare();
                    onInitRecord();
                    break;
                case R.id.btn_record_original_toggle:
                    // Checked means accompaniment. Example: unchecked becomes checked with the
                    // accompaniment label and localAccompanimentUrl as source. If that URL is
                    // still empty, only the button changes and the player keeps its current track.
                    if (isBound) {
                        boolean isAccompany = mBinding.btnRecordOriginalToggle.isChecked();
                        mBinding.btnRecordOriginalToggle.setChecked(!isAccompany);
                        mBinding.btnRecordOriginalToggle.setText(!isAccompany
                                ? R.string.accompaniment
                                : R.string.original);
                        String url = !isAccompany ? getCurrentSong().localAccompanimentUrl : getCurrentSong().localUrl;
                        if (!TextUtils.isEmpty(url)) {
                            mPlayer.onSwitchAccompaniment(!isAccompany, url);
                        }
                    }
                    break;
                case R.id.btn_record_player_toggle:
                    // Selected means the finished take is playing, so a press pauses it; otherwise
                    // the result file is played.
                    if (mBinding.btnRecordPlayerToggle.isSelected()) {
                        pause();
                    } else {
                        onPlayRecord(mFinalMixAudioFile);
                    }
                    break;
                case R.id.btn_record_save:
                    // cleanCacheDecode clears mFinalMixAudioFile without deleting that file, so
                    // the saved take stays on disk while the voice and decoded-voice files are
                    // removed.
                    onSaveAudio(mFinalMixAudioFile);
                    if (mBinding.btnRecordPlayerToggle.isSelected()) {
                        pause();
                    }
                    cleanCacheDecode();
                    mBinding.tvRecordTime.setText(TimeUtils.formatDuration(0));
                    onEnablePlayRecorded(false);
                    mPlayer.onRePrepare();
                    onInitRecord();
                    break;
                case R.id.btn_record_toggle:
                    // Only acts once a song exists and onPrepared has fired. The selection is
                    // flipped below before the stop dialog answers, which is why that dialog's
                    // cancel flips it back.
                    if (getCurrentSong() != null && mIsPrepared) {
                        boolean isRecording = mBinding.btnRecordToggle.isSelected();
                        if (isRecording) {
                            onAlertCompleteKaraoke();
                        } else {
                            // When isRecordAudio is true, onRePrepare runs first. It is the same
                            // call that delete and save use to return the player to the song.
                            if (mPlayer.isRecordAudio()) {
                                mPlayer.onRePrepare();
                            }
                            startRecording();
                        }
                        mBinding.btnRecordToggle.setSelected(!isRecording);
                        mBinding.btnRecordPlayerToggle.setSelected(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirm finalises the take through stopRecording. Cancel re-selects the button, undoing the
     * flip onClick already made.
     */
    private void onAlertCompleteKaraoke() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.weather_complete_karaoke)
                .setPositiveButton(R.string.confirm, (dialog, which) -> stopRecording())
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    mBinding.btnRecordToggle.setSelected(!mBinding.btnRecordToggle.isSelected());
                }).show();
    }

    /**
     * Not cancellable, so the user must choose. Confirm stops playback and recording, deletes
     * every file of the session and closes the screen, and cancel does nothing.
     */
    private void onAlertQuitAudio() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.hint_quit_karaoke)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    pause();
                    stopRecording();
                    FileUtils.onDeleteFile(mFinalMixAudioFile);
                    cleanCacheAll();
                    finish();
                }).setNegativeButton(R.string.cancel, (dialog, which) -> {
        }).show();
    }

    /**
     * Can still return null when the intent carried no song and none was stored.
     */
    private Song getCurrentSong() {
        return mCurrentSong == null ? PreferenceManager.getLastKaraokeSong(this) : mCurrentSong;
    }

    /**
     * Both player getters return 0 before the service binds or after it unbinds.
     */
    private int getCurrentSongProgress() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    private int getCurrentSongDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    /**
     * Each time setter clamps negative values to 0 before formatting.
     */
    private void updateTimeConsumedWithDuration(int duration) {
        mBinding.timeConsumed.setText(TimeUtils.formatDuration(duration < 0 ? 0 : duration));
    }

    private void updateTimeRemainingWithDuration(int duration) {
        mBinding.timeRemaining.setText(TimeUtils.formatDuration(duration < 0 ? 0 : duration));
    }

    private void updateTimeRecordWithProgress(int progress) {
        mBinding.tvRecordTime.setText(TimeUtils.formatDuration(progress < 0 ? 0 : progress));
    }

    private void updateLyricByProgress(long progress) {
        mBinding.tvLyric.onUpdateLyricByProgress(progress);
    }

    /**
     * Example with max 1000: progress 30000 of 120000 gives 250. With duration 0, 0/0 is NaN and
     * casts to 0, but a positive progress gives infinity, which casts to Integer.MAX_VALUE and
     * fails the range check, leaving the bar unchanged.
     */
    private void updateProgressWithProgressAndDuration(int progress, int duration) {
        int retProgress = (int) (mBinding.playerSeek.getMax() * ((float) progress / duration));
        if (retProgress >= 0 && retProgress <= mBinding.playerSeek.getMax()) {
            // The animated setProgress overload exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mBinding.playerSeek.setProgress(retProgress, true);
            } else {
                mBinding.playerSeek.setProgress(retProgress);
            }
        }
    }

    /**
     * Reschedules itself every second even while idle and refreshes the views only while the
     * player plays or take playback is selected. The remaining label receives the full duration.
     * onStartKaraoke starts the loop, and onInitRecord, onPausePlay and onDestroy stop it.
     */
    private Runnable mProgressCallBack = new Runnable() {
        @Override
        public void run() {
            if ((mPlayer != null && mPlayer.isPlaying()) || mBinding.btnRecordPlayerToggle.isSelected()) {
                updateTimeRemainingWithDuration(getCurrentSongDuration());
                updateLyricByProgress(getCurrentSongProgress());
                updateTimeConsumedWithDuration(getCurrentSongProgress());
                updateProgressWithProgressAndDuration(getCurrentSongProgress(), getCurrentSongDuration());
                updateTimeRecordWithProgress(getCurrentSongProgress());
            }
            mHandler.postDelayed(this, PROGRESS_UPDATE_DELAY);
        }
    };

    /**
     * Checks isAnimation first so a running rotation is not restarted.
     */
    private void albumStartAnimation() {
        if (!mBinding.playerCover.isAnimation()) {
            mBinding.playerCover.startRotateAnimation();
        }
    }


    private void albumPauseAnimation() {
        if (mBinding.playerCover.isAnimation()) {
            // The pause is posted 300 ms later through the cover view.
            mBinding.playerCover.postDelayed(() -> mBinding.playerCover.pauseRotateAnimation(), 300);
        }
    }

    private void albumResetAnimation() {
        mBinding.playerCover.resetRotateAnimation();
    }

    public LoadingProgressDialog showProgressDialog() {
        return showProgressDialog(false);
    }

    /**
     * Only one loading dialog exists at a time. The back key cancels it and goes through
     * onBackPressed, so the quit prompt can appear. Returning false leaves the key event
     * unconsumed.
     */
    public LoadingProgressDialog showProgressDialog(boolean cancelable) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return mProgressDialog;
        }
        mProgressDialog = LoadingProgressDialog.show(this);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.cancel();
                onBackPressed();
            }
            return false;
        });
        return mProgressDialog;
    }

    public void closeProgressDialog() {
        // The field is nulled so the next showProgressDialog builds a new dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Built on first use and only re-shown afterwards.
     */
    private void showPlayErrorDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.hint_play_error)
                    .setCancelable(true)
                    .setPositiveButton(R.string.confirm, null)
                    .create();
            alertDialog.show();
        } else if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

    }

    /**
     * Needs mPlayer, because the lyric request and resourcePrepared use it; every caller checks
     * isBound or is the bind callback. When both local files exist, the song is prepared with
     * accompaniment and nothing is downloaded. Otherwise a local original is prepared at once, and
     * the missing files are downloaded if online.
     */
    public void prepareResource() {
        if (!isPermission) {
            onCheckPermission();
            return;
        }
        getRemoteLyric();
        if (getCurrentSong().localUrl != null && getCurrentSong().localAccompanimentUrl != null) {
            resourcePrepared(getCurrentSong(), true);
        } else {
            if (getCurrentSong().localUrl != null) {
                resourcePrepared(getCurrentSong(), false);
            }
            // Offline with a file still missing, the user only gets the no-network message, also
            // shown in the lyric area.
            if (!isOnline()
                    && (getCurrentSong().localUrl == null || getCurrentSong().localAccompanimentUrl == null)) {
                show(R.string.no_network_connection);
                errorLyric(getString(R.string.no_network_connection));
            } else {
                showProgressDialog();
                // Each PrepareSongEvent merges its non-null local paths into the current song and
                // prepares again. For example, the original arriving first prepares without
                // accompaniment, and the accompaniment arriving later prepares with it.
                addSubscription(RxBus.getInstance()
                        .toObservable(PrepareSongEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            if (event.getSong().localUrl != null) {
                                getCurrentSong().localUrl = event.getSong().localUrl;
                            }
                            if (event.getSong().localAccompanimentUrl != null) {
                                getCurrentSong().localAccompanimentUrl = event.getSong().localAccompanimentUrl;
                            }
                            if (getCurrentSong().localAccompanimentUrl != null &&
                                    getCurrentSong().localUrl != null) {
                                resourcePrepared(getCurrentSong(), true);
                            } else if (getCurrentSong().localUrl != null) {
                                resourcePrepared(getCurrentSong(), false);
                            }
                            closeProgressDialog();
                        }, e -> closeProgressDialog()));
                // Starts the download after subscribing, so no PrepareSongEvent posted by the
                // download is missed.
                startService(DownloadSongService.newIntent(this, getCurrentSong()));
            }
        }
    }

    /**
     * Prepares the player and picks the background to decode: the accompaniment when present, else
     * the original.
     */
    private void resourcePrepared(Song song, boolean hasAccompaniment) {
        mPlayer.onPrepare(song, hasAccompaniment);
        String localUrl = getCurrentSong().localAccompanimentUrl == null ?
                getCurrentSong().localUrl : getCurrentSong().localAccompanimentUrl;
        // A background decoded before, such as the original before the accompaniment arrived, goes.
        if (mFileBackgroundDecode != null && addAudioTracks.remove(mFileBackgroundDecode)) {
            FileUtils.onDeleteFile(mFileBackgroundDecode.fileUrl);
        }
        // A new entry object on each call lets startDecode tell a stale background decode apart by
        // identity.
        mFileBackgroundDecode = new AudioEntry();
        mFileBackgroundDecode.id = 100;
        mFileBackgroundDecode.fileUrl = localUrl;
        startDecode(mFileBackgroundDecode);
    }

    /**
     * Posted through a view, so the reset runs on the main thread whichever thread calls it. It
     * stops the progress loop and rewinds the bar, time, lyric, toggle and cover.
     */
    public void onInitRecord() {
        mBinding.btnRecordToggle.post(() -> {
            mBinding.playerSeek.setProgress(0);
            updateTimeConsumedWithDuration(0);
            mHandler.removeCallbacks(mProgressCallBack);
            updateLyricByProgress(0);
            onSwitchPlayerToggle(false);
            albumResetAnimation();
        });
    }

    /**
     * An empty path or missing song shows the invalid-work message and deletes any file. Otherwise
     * fileToMusic builds the entry, the id gets an "audio/" prefix, so song id 42 becomes
     * "audio/42", and the original lyric URL is copied, with an empty string when null.
     */
    public void onSaveAudio(String audioUrl) {
        File localFile = TextUtils.isEmpty(audioUrl) ? null : new File(audioUrl);
        Song song = getCurrentSong();
        if (song == null || TextUtils.isEmpty(audioUrl)) {
            ToastUtils.show(this, R.string.karaoke_work_not_valid);
            if (localFile != null && localFile.exists()) {
                localFile.delete();
            }
        } else {
            Song newSong = FileUtils.fileToMusic(localFile);
            if (newSong == null) {
                ToastUtils.show(this, R.string.save_err);
            } else {
                newSong.lyricUrl = song.lyricUrl == null ? "" : song.lyricUrl;
                newSong.id = "audio/" + song.id;
                db.insert(DbSong.TABLE, new DbSong
                        .Builder()
                        .id(newSong.id)
                        .title(newSong.title)
                        .url(newSong.url)
                        .duration(newSong.duration)
                        .accompanimentUrl(newSong.accompanimentUrl)
                        .lyricUrl(newSong.lyricUrl)
                        .favorite(0)
                        .local(newSong.localUrl).build());
            }
        }
    }

    /**
     * Playback starts first. The voice file, named after the song title or "temp", is prepared on
     * the io thread. doOnComplete also runs there, which is why the UI switch is posted to a view;
     * the prepareRecord value itself is unused.
     */
    public void startRecording() {
        mPlayer.start();
        mDisposable = Observable
                .fromCallable(() -> {
                    String name = getCurrentSong() != null && !TextUtils.isEmpty(getCurrentSong().title) ?
                            getCurrentSong().title : "temp";
                    mFileRecord = FileUtils.getVoiceFile(name);
                    return mAudioRecorder.prepareRecord(mFileRecord);
                })
                .doOnComplete(() -> {
                    mAudioRecorder.startRecord();
                    mBinding.btnRecordToggle.post(() -> onSwitchRecording(true));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                }, e -> {
                    e.printStackTrace();
                    // Nothing records, so the music stops and the button no longer shows a take.
                    pause();
                    mBinding.btnRecordToggle.setSelected(false);
                    show(R.string.audio_record_error);
                });
    }

    /**
     * Discards the take whatever its length. The recorder stops on the io thread, and the
     * main-thread step resets the record controls and deletes the voice file. Always returns 0.
     */
    public int cancelRecording() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        // Stopping the recorder and pausing playback run on the io thread, and the UI work runs
        // afterwards on the main thread.
        if (mAudioRecorder == null || mAudioRecorder.isRecording()) {
            Observable.fromCallable(() -> {
                int length = mAudioRecorder.stopRecord();
                pause();
                boolean validLength = length >= MIN_AUDIO_LENGTH_SECONDS;
                if (!validLength) {
                    if (mFileRecord != null && mFileRecord.exists()) {
                        mFileRecord.delete();
                    }
                }
                return validLength;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        //解除录制按钮状态
                        updateTimeRecordWithProgress(0);
                        mBinding.btnRecordToggle.setSelected(false);
                        onInitRecord();
                        if (mFileRecord != null && mFileRecord.exists()) {
                            mFileRecord.delete();
                        }
                    });
        }
        return 0;
    }

    /**
     * Finalises the take. Example: length 1 fails the check, the file is deleted and an error
     * shows. Length 5 with mixing decodes the voice as id 101, and startDecode mixes once the
     * background is in the set. Length 5 without mixing renames the voice file to the mix path and
     * plays it. Always returns 0.
     */
    public int stopRecording() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (mAudioRecorder == null || mAudioRecorder.isRecording()) {
            Observable.fromCallable(() -> {
                int length = mAudioRecorder.stopRecord();
                pause();
                boolean validLength = length >= MIN_AUDIO_LENGTH_SECONDS;
                if (!validLength) {
                    if (mFileRecord != null && mFileRecord.exists()) {
                        mFileRecord.delete();
                    }
                }
                return validLength;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        //处理播放模块
                        albumPauseAnimation();
                        // On success this leaves record mode, and onEnablePlayRecorded shows save,
                        // delete and play.
                        onSwitchRecording(!result);
                        onEnablePlayRecorded(result);
                        updateTimeRecordWithProgress(0);
                        updateTimeConsumedWithDuration(0);
                        updateProgressWithProgressAndDuration(0, 0);
                        if (!result) {
                            show(R.string.audio_record_error);
                            onInitRecord();
                            mBinding.btnRecordToggle.setSelected(false);
                        } else {
                            if (isNeedMixAudio) {
                                //录制完成转码合成
                                mBinding.btnRecordToggle.post(() -> {
                                    dlgMixing.setMessage(getString(R.string.please_wait));
                                    dlgMixing.show();
                                });
                                mFileRecordDecode = new AudioEntry();
                                mFileRecordDecode.id = 101;
                                mFileRecordDecode.fileUrl = mFileRecord.getAbsolutePath();
                                startDecode(mFileRecordDecode);
                            } else {
                                // Without mixing, the raw voice file itself becomes the playable
                                // result, moved to the mix path for this title.
                                File mixAudio = FileUtils.getMixAudio(getCurrentSong().title);
                                mFileRecord.renameTo(mixAudio);
                                mFinalMixAudioFile = mixAudio.getAbsolutePath();
                                onPlayRecord(mFinalMixAudioFile);
                            }
                        }
                    });
        }
        return 0;
    }

    /**
     * A no-op while no service is bound.
     */
    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * The record time shows only while recording and the playback toggle only outside it. The
     * cover animation is started in both cases.
     */
    private void onSwitchRecording(boolean isRecording) {
        mBinding.btnRecordToggle.setSelected(isRecording);
        mBinding.tvRecordTime.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        mBinding.btnRecordPlayerToggle.setVisibility(!isRecording ? View.VISIBLE : View.GONE);
        albumStartAnimation();
    }

    /**
     * True shows save, delete and play while hiding the record button, the original toggle and the
     * record time. False reverses all six views.
     */
    private void onEnablePlayRecorded(boolean flag) {
        mBinding.btnRecordSave.setVisibility(flag ? View.VISIBLE : View.GONE);
        mBinding.btnRecordDelete.setVisibility(flag ? View.VISIBLE : View.GONE);
        mBinding.btnRecordPlayerToggle.setVisibility(flag ? View.VISIBLE : View.GONE);
        mBinding.btnRecordToggle.setVisibility(flag ? View.GONE : View.VISIBLE);
        mBinding.btnRecordOriginalToggle.setVisibility(flag ? View.GONE : View.VISIBLE);
        mBinding.tvRecordTime.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }

    private void onSwitchPlayerToggle(boolean isPlaying) {
        mBinding.btnRecordPlayerToggle.setSelected(isPlaying);
    }

    /**
     * Does nothing for a null path or when no service is bound. A paused player resumes; otherwise
     * the file is prepared and started from the beginning.
     */
    public void onPlayRecord(String audioFile) {
        if (audioFile != null && mPlayer != null) {
            if (mPlayer.isPause()) {
                mPlayer.resume();
            } else {
                mPlayer.onPrepare(audioFile);
                mPlayer.start();
            }
        }
    }

    /**
     * Also closes any loading dialog so the error is not hidden behind it.
     */
    public void onPlayError() {
        closeProgressDialog();
        showPlayErrorDialog();
    }

    /**
     * A null lyric URL only shows the no-lyric text. Otherwise the service fetches the lyric, and
     * the lyric callbacks below update the view.
     */
    private void getRemoteLyric() {
        if (getCurrentSong().lyricUrl == null) {
            onLyricEmpty();
        } else {
            mPlayer.getCurrentSongLyric(getCurrentSong().lyricUrl);
        }
    }

    /**
     * The lyric view is made invisible rather than gone, so it keeps its space in the layout.
     */
    private void prepareLyric() {
        mBinding.tvLyric.invalidate();
        mBinding.tvLoadingLyric.setVisibility(View.VISIBLE);
        mBinding.tvLoadingLyric.setText(R.string.loading_lyric);
        mBinding.tvLyric.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the index to 0 before the new lyric is set, so display starts at the first line.
     */
    private void playLyric(Lyric lyric) {
        mBinding.tvLoadingLyric.setVisibility(View.GONE);
        mBinding.tvLyric.setVisibility(View.VISIBLE);
        mBinding.tvLyric.setLyricIndex(0);
        mBinding.tvLyric.setLyric(lyric);
    }

    private void errorLyric(String result) {
        mBinding.tvLyric.setVisibility(View.INVISIBLE);
        mBinding.tvLoadingLyric.setVisibility(View.VISIBLE);
        mBinding.tvLoadingLyric.setText(result);
    }

    @Override
    public void onLyricEmpty() {
        mBinding.tvLoadingLyric.setText(R.string.no_lyric);
    }

    @Override
    public void onPrepareLyric() {
        prepareLyric();
    }

    /**
     * Posted to the lyric view so it runs on the main thread. A null lyric shows the loading-error
     * text.
     */
    @Override
    public void onCompleteLyric(Lyric lyric) {
        if (lyric != null) {
            mBinding.tvLyric.post(() -> playLyric(lyric));
        } else {
            mBinding.tvLyric.post(() -> errorLyric(getString(R.string.loading_lyric_error)));
        }
    }

    @Override
    public void onLyricError() {
        errorLyric(getString(R.string.loading_lyric_error));
    }

    /**
     * The callbacks are registered before prepareResource, so the preparation results reach this
     * screen.
     */
    @Override
    public void onPlaybackServiceBound(Service service) {
        mPlayer = (KaraokeService) service;
        mPlayer.setCallbacks(this);
        isBound = true;
        prepareResource();
    }

    /**
     * Releases the player and drops the reference, so the null-checked paths stop using it.
     */
    @Override
    public void onPlaybackServiceUnbound() {
        isBound = false;
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * Unlocks the record button, and the remaining-time label shows the song length.
     */
    @Override
    public void onPrepared(int duration) {
        mIsPrepared = true;
        updateTimeRemainingWithDuration(duration);
    }

    /**
     * Removing before posting keeps exactly one progress loop running. The take-playback toggle
     * mirrors isRecordAudio.
     */
    @Override
    public void onStartKaraoke(boolean isRecordAudio) {
        mHandler.removeCallbacks(mProgressCallBack);
        mHandler.post(mProgressCallBack);
        mBinding.btnRecordPlayerToggle.setSelected(isRecordAudio);
    }

    /**
     * A paused take playback only deselects its toggle; a paused song resets the whole record
     * screen.
     */
    @Override
    public void onPausePlay(boolean isRecordAudio) {
        mHandler.removeCallbacks(mProgressCallBack);
        if (isRecordAudio) {
            mBinding.btnRecordPlayerToggle.setSelected(false);
        } else {
            onInitRecord();
        }
    }

    /**
     * Syncs the toggle with the service's track choice. isEnable controls whether the user can
     * switch at all.
     */
    @Override
    public void onSwitchAccompaniment(boolean isAccompany, boolean isEnable) {
        mBinding.btnRecordOriginalToggle.setChecked(isAccompany);
        mBinding.btnRecordOriginalToggle.setText(isAccompany
                ? R.string.accompaniment
                : R.string.original);
        mBinding.btnRecordOriginalToggle.setEnabled(isEnable);
    }

    /**
     * Shows the seek position only while playing, else 0, and closes any loading dialog.
     */
    @Override
    public void onSeekToComplete(int position) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            updateTimeConsumedWithDuration(position);
        } else {
            updateTimeConsumedWithDuration(0);
        }
        closeProgressDialog();
    }

    /**
     * The screen is reset before the take is handled.
     */
    @Override
    public void onComplete(boolean isRecordAudio) {
        onInitRecord();
        // When the song ends during a take and isRecordAudio is false, the take is finalised as if
        // the user had stopped it. When isRecordAudio is true, playback is only paused.
        if (isRecordAudio && mFileRecord != null) {
            pause();
        } else if (mFileRecord != null) {
            stopRecording();
        }
    }

    /**
     * Resets the screen, pauses, and discards the take. The file is also deleted here at once
     * instead of waiting for cancelRecording's main-thread step.
     */
    @Override
    public void onKaraokeError(boolean isRecordAudio) {
        onInitRecord();
        pause();
        cancelRecording();
        if (mFileRecord != null && mFileRecord.exists()) {
            mFileRecord.delete();
        }
    }

    /**
     * Removes only the voice side: the decoded voice leaves the track set and is deleted along
     * with the raw file. The background decode stays in the set, so the next take's voice decode
     * alone brings the set to two and starts a mix.
     */
    private void cleanCacheDecode() {
        if (mFileRecordDecode != null) {
            FileUtils.onDeleteFile(mFileRecordDecode.fileUrl);
            addAudioTracks.remove(mFileRecordDecode);
        }
        if (mFileRecord != null) {
            FileUtils.onDeleteFile(mFileRecord.getAbsolutePath());
        }
        mFinalMixAudioFile = null;
    }

    /**
     * Also deletes the background decode file, ending the session's cache.
     */
    private void cleanCacheAll() {
        addAudioTracks.clear();
        // Before cleanCacheDecode, which nulls the path of an unsaved mix.
        FileUtils.onDeleteFile(mFinalMixAudioFile);
        cleanCacheDecode();
        if (mFileBackgroundDecode != null) {
            FileUtils.onDeleteFile(mFileBackgroundDecode.fileUrl);
        }
    }

    /**
     * The callback closes the mixing dialog and stores the path even when mixing fails. It plays
     * the result only on success.
     */
    private void startMix() {
        mMixAudioTask = new MixAudioTask(getCurrentSong().title, addAudioTracks, (success, path) -> {
            if (dlgMixing != null && dlgMixing.isShowing()) {
                dlgMixing.cancel();
            }
            mFinalMixAudioFile = path;
            if (success) {
                show(R.string.synthetic_work_complete);
                onPlayRecord(mFinalMixAudioFile);
            } else {
                show(R.string.synthetic_work_error);
            }
        });
        mMixAudioTask.execute();
    }

    /**
     * Each decoded track is added to the set. Whichever of the background or the voice finishes
     * second brings the size to 2 and starts the mix.
     */
    private void startDecode(AudioEntry mainTrack) {
        new DecodeAudioTask(mainTrack, track -> {
            // A background replaced while it was decoding is dropped with its file.
            if (track.equals(mFileBackgroundDecode) && track != mFileBackgroundDecode) {
                FileUtils.onDeleteFile(track.fileUrl);
                return;
            }
            addMusicTrack(track);
            if (addAudioTracks.size() >= 2) {
                startMix();
            }
        }).execute();
    }

    /**
     * An entry equal to one already present is not added, so the earlier instance stays in the
     * set.
     */
    private void addMusicTrack(AudioEntry track) {
        if (!addAudioTracks.contains(track)) {
            addAudioTracks.add(track);
        }
    }
}
