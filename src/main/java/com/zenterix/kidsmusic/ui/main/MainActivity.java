/*
 * Hosts the home, karaoke and more tabs in a ViewPager tied to a bottom navigation bar, plus a
 * play indicator driven by PlayIndicatorEvent. On creation it fetches the server's song list and
 * merges it into the song table in one transaction. An UpgradeEvent on RxBus starts a version
 * check. That check either reports that the app is current or offers to download the new APK
 * through DownloadApkService.
 */
package com.zenterix.kidsmusic.ui.main;

import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.databinding.ActivityMainBinding;
import com.zenterix.kidsmusic.events.PlayIndicatorEvent;
import com.zenterix.kidsmusic.events.UpgradeEvent;
import com.zenterix.kidsmusic.exception.ExceptionHandler;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.VersionInfo;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.base.BaseActivity;
import com.zenterix.kidsmusic.ui.home.HomeFragment;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeFragment;
import com.zenterix.kidsmusic.ui.more.MoreFragment;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.ui.update.DownloadApkService;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.utils.PackageUtils;
import com.zenterix.kidsmusic.utils.PreferenceManager;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity {

    /**
     * Package-private so the component can assign it; it stays null until inject runs.
     */
    BriteDatabase db;

    private ActivityMainBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, because db must be set before the song list from
        // onFetchSongsRemote arrives.
        getComponent().inject(this);
        // 崩溃时重启到主界面
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setBar(mBinding.toolbar);
        // 标题由居中的tv_title显示
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initViewPager();
        initPlayIndicator();

        addSubscription(RxBus.getInstance().toObservable(UpgradeEvent.class)
                .subscribe(event -> onCheckUpdate(), Throwable::printStackTrace));

        onFetchSongsRemote();
    }

    private void initViewPager() {
        // The fragments are created once and kept here, so getItem returns the same instance for a
        // position every time.
        final Fragment[] fragments = {HomeFragment.newInstance(), KaraokeFragment.newInstance(),
                MoreFragment.newInstance()};
        mBinding.viewPagerContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mBinding.viewPagerContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step when the user swipes, which works only while the
                // menu order matches the page order 0, 1, 2.
                mBinding.navigation.getMenu().getItem(position).setChecked(true);
            }
        });
        // Returning true lets the bar mark the item as selected; any other id returns false.
        mBinding.navigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    mBinding.viewPagerContainer.setCurrentItem(0);
                    return true;
                case R.id.navigation_karaoke:
                    mBinding.viewPagerContainer.setCurrentItem(1);
                    return true;
                case R.id.navigation_more:
                    mBinding.viewPagerContainer.setCurrentItem(2);
                    return true;
            }
            return false;
        });
    }

    private void initPlayIndicator() {
        // Events may be posted from any thread, so they move to the main thread before touching
        // the view.
        addSubscription(RxBus.getInstance().toObservable(PlayIndicatorEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> mBinding.playIndicator.setPlaying(event.isPlaying()),
                        Throwable::printStackTrace));
        // 回到正在播放的歌曲，还没播放过歌曲时没有可回到的
        mBinding.playIndicator.setOnClickListener(v -> {
            // Nothing happens until a song has been played and stored as the last one.
            if (PreferenceManager.getLastPlaySong(this) == null) {
                return;
            }
            onStartActivity(PlayerActivity.newInstance(this, PreferenceManager.getLastPlaySong(this),
                    PreferenceManager.getLastPlayCollection(this), PlayerActivity.ARG_FROM_HOME));
            overridePendingTransition(R.anim.side_in_from_top, R.anim.side_out_from_bottom);
        });
    }

    private void onFetchSongsRemote() {
        // There is no observeOn, so insertSongs runs on an IO thread, and failures are only
        // printed.
        addSubscription(KidsRetrofit.getApiService()
                .listSongs()
                .subscribeOn(Schedulers.io())
                .subscribe(this::insertSongs, Throwable::printStackTrace));
    }

    /**
     * 用服务器的歌曲更新song表，已有的歌曲保留收藏和本地文件
     */
    private void insertSongs(List<Song> songs) {
        // One transaction covers the whole list: markSuccessful is reached only if every row
        // succeeds, and otherwise end discards every change.
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            for (Song song : songs) {
                DbSong.Builder builder = new DbSong.Builder()
                        .id(song.id)
                        .title(song.title)
                        .duration(song.duration)
                        .url(song.url)
                        .accompanimentUrl(song.accompanimentUrl)
                        .lyricUrl(song.lyricUrl);
                // A lookup by id chooses between update and insert, and the cursor is closed right
                // away.
                Cursor cursor = db.query(DbSong.QUERY_SONG_BY_ID, song.id);
                boolean exists = cursor.moveToFirst();
                cursor.close();
                if (exists) {
                    // Only new rows get favorite(0), while updates send just the server fields.
                    db.update(DbSong.TABLE, builder.build(), DbSong.ID + " = ?", song.id);
                } else {
                    db.insert(DbSong.TABLE, builder.favorite(0).build());
                }
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    private void onCheckUpdate() {
        // Sends the current version name. The reply is handled on the main thread, since it shows
        // a dialog or a message, and any error shows load_remote_error.
        addSubscription(KidsRetrofit.getApiService()
                .checkVersion(PackageUtils.getAppVersionName(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionInfo -> {
                    if (versionInfo.isUpdate) {
                        showUpdateDialog(versionInfo);
                    } else {
                        show(R.string.already_latest_version);
                    }
                }, throwable -> show(R.string.load_remote_error)));
    }

    private void showUpdateDialog(VersionInfo versionInfo) {
        // Confirming starts DownloadApkService with the URL and the target path FileUtils derives
        // from it; cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.new_version, versionInfo.version))
                .setMessage(versionInfo.changes)
                .setPositiveButton(R.string.confirm, (dialog, which) -> startService(
                        DownloadApkService.newIntent(this, versionInfo.download_url,
                                FileUtils.getAPKFile(this, versionInfo.download_url).getAbsolutePath())))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
