/*
 * Runs the player as a user would under Robolectric. MainActivity opens a collection in
 * ListItemActivity, a tapped row starts PlayerActivity, and PlayerService plays while the tests
 * press buttons, advance the main looper clock and read views. The helpers fill the shared fields
 * in order: openList sets list and db, open sets screen, ui and service, and the play overloads
 * chain them. tearDown uses screen, so every test must open a player. The binding, media player,
 * song list and lyric state are read by reflection.
 */
package com.zenterix.kidsmusic.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.Host;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.ActivityPlayerBinding;
import com.zenterix.kidsmusic.models.Lyric;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeActivity;
import com.zenterix.kidsmusic.ui.list.ListItemActivity;
import com.zenterix.kidsmusic.ui.main.MainActivity;
import com.zenterix.kidsmusic.ui.player.PlayMode;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.ui.player.PlayerService;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's jobs as a user runs them: main screen, a collection, a tapped song, the buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private MainActivity main;
    private ListItemActivity list;
    private PlayerService service;
    /**
     * Reassigned each time a player screen is opened; tearDown takes the last one through pause,
     * stop and destroy.
     */
    private ActivityController<PlayerActivity> screen;
    private ActivityPlayerBinding ui;
    private BriteDatabase db;

    @Before
    public void setUp() throws Exception {
        Host.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The user leaves the player: its subscriptions on the app-wide RxBus end with it. */
    @After
    public void tearDown() {
        // A null screen would fail here, so every test opens a player at least once.
        screen.pause().stop().destroy();
    }

    /** Opens the home screen's collection, taps its song and waits until it plays. */
    private void play(int collection, int song) throws Exception {
        openList(collection);
        play(song);
    }

    private void openList(int collection) throws Exception {
        tap(main, collection);
        list = Robolectric.buildActivity(ListItemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The list's database is read by reflection, so updates made by the tests reach the rows
        // that the list observes.
        db = ReflectionHelpers.getField(list, "db");
    }

    private void play(int song) throws Exception {
        tap(list, song);
        open(shadowOf(list).getNextStartedActivity());
    }

    private void open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // The data-binding object gives the tests the player's views by field.
        ui = ReflectionHelpers.getField(screen.get(), "mBinding");
        service = Host.service(PlayerService.class);
        // Playback starts once the service is bound, so the wait ensures service is ready for the
        // checks.
        Host.waitFor(service::isPlaying);
    }

    private static void tap(Activity activity, int position) throws Exception {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The holder exists only after the list has loaded and bound that position.
        Host.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void playFor(long ms) {
        // Advances the main looper clock by ms and runs what falls due, so the progress views move
        // with this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String title() {
        return ui.tvTitle.getText().toString();
    }

    private static int image(ImageView view) {
        // Returns the resource id the image was created from, for comparison with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String column(String column, String id) {
        try (Cursor cursor = db.query("SELECT " + column + " FROM song WHERE id = ?", id)) {
            // Returns null when no song has that id.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void playsTheTappedSong() throws Exception {
        // Collection 0, position 1, is the song whose four seconds show as 00:04 remaining.
        play(0, 1);
        assertEquals("两只老虎", title());
        assertEquals("00:04", ui.timeRemaining.getText().toString());
        // The cover and the tinted background are set later than playback, so both are awaited.
        Host.waitFor(() -> ui.playerCover.getDrawable() instanceof BitmapDrawable
                && ui.rootPlayer.getBackground() instanceof GradientDrawable);
        playFor(1000);
        assertEquals("00:01", ui.timeConsumed.getText().toString());
        // After 1 s of a 4 s song the bar reads about 250, so setting 750 should seek to 3000 ms.
        assertEquals(250, ui.playerSeek.getProgress(), 50);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(ui.playerSeek).getOnSeekBarChangeListener();
        // The start and stop tracking calls frame the progress change as a user drag.
        drag.onStartTrackingTouch(ui.playerSeek);
        ui.playerSeek.setProgress(750);
        drag.onStopTrackingTouch(ui.playerSeek);
        Host.waitFor(() -> Math.abs(service.getProgress() - 3000) < 50);
    }

    @Test
    public void aPlayerClosedBeforeItsServiceAnswersLeavesItAlone() throws Exception {
        openList(0);
        tap(list, 0);
        // The player is created and destroyed before its service answers, and the service must not
        // start playing for a screen that is gone.
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(list).getNextStartedActivity()).create().destroy();
        playFor(1000);
        assertFalse(Host.service(PlayerService.class).isPlaying());
        // A player opened later still plays the song.
        play(0);
    }

    @Test
    public void showsTheSungLineOfTheLyricOrNone() throws Exception {
        // Collection 2, position 0, is a song that has a lyric.
        play(2, 0);
        Host.waitFor(() -> ui.tvLyric.getVisibility() == View.VISIBLE);
        playFor(1000);
        Lyric lyric = ReflectionHelpers.getField(ui.tvLyric, "mLyric");
        // mIndex is the line being sung after 1 s of play, and its text must match that line.
        assertEquals("把门儿开开", lyric.sentenceList.get(ReflectionHelpers.getField(ui.tvLyric, "mIndex")).content);
        // The lyric was saved to the file that FileUtils derives from its URL.
        assertTrue(FileUtils.getLyricFile(main, service.getPlayingSong().lyricUrl).length() > 0);
        ui.playerNext.performClick();
        Host.waitFor(() -> ui.tvLoadingLyric.getVisibility() == View.VISIBLE
                && ui.tvLoadingLyric.getText().toString().equals("暂无歌词"));
        // The next song has no lyric, so the lyric view is hidden behind the loading text.
        assertEquals(View.INVISIBLE, ui.tvLyric.getVisibility());
    }

    @Test
    public void showsAnErrorWhenTheLyricDownloadFails() throws Exception {
        openList(0);
        // Waits until the home data has set 11-01's lyric_url, so there is a loaded row to change.
        Host.waitFor(() -> column("lyric_url", "11-01") != null);
        String gone = System.getProperty(KidsRetrofit.SERVER) + "files/gone.lrc";
        db.update("song", new DbSong.Builder().lyricUrl(gone).build(), "id = ?", "11-01");
        List<Song> songs = ReflectionHelpers.getField(list, "mSongList");
        // The list keeps its own song objects, so the wait makes sure the tapped song carries the
        // new URL.
        Host.waitFor(() -> gone.equals(songs.get(0).lyricUrl));
        play(0);
        Host.waitFor(() -> ui.tvLoadingLyric.getText().toString().equals("歌词加载失败"));
        // the server's error page is not kept as the lyric
        assertEquals(0, FileUtils.getLyricFile(main, gone).length());
    }

    @Test
    public void pausesSkipsAndCyclesThePlayMode() throws Exception {
        play(0, 0);
        ui.playerToggle.performClick();
        // Pausing must stop the service and deselect the toggle.
        assertFalse(service.isPlaying() || ui.playerToggle.isSelected());
        ui.playerToggle.performClick();
        assertTrue(service.isPlaying() && ui.playerToggle.isSelected());
        ui.playerNext.performClick();
        Host.waitFor(() -> title().equals("两只老虎") && service.isPlaying());
        ui.playerPrev.performClick();
        Host.waitFor(() -> title().equals("小星星") && service.isPlaying());
        // Each tap raises the mode icon's level, first to 2 and then to 3, which is SINGLE and is
        // saved in preferences; one more tap from 3 goes back to 1.
        ui.playerMode.performClick();
        assertEquals(2, ui.playerMode.getDrawable().getLevel());
        ui.playerMode.performClick();
        assertEquals(3, ui.playerMode.getDrawable().getLevel());
        assertEquals(PlayMode.SINGLE, PreferenceManager.lastPlayMode(main));
        // The saved mode rules the next opening: a single song plays again when it ends.
        play(1);
        // The reopened screen reads the saved mode and shows level 3.
        assertEquals(3, ui.playerMode.getDrawable().getLevel());
        // After 2.1 s of clock the same title must be playing again.
        playFor(2100);
        Host.waitFor(service::isPlaying);
        assertEquals("两只老虎", service.getPlayingSong().title);
        ui.playerMode.performClick();
        assertEquals(1, ui.playerMode.getDrawable().getLevel());
    }

    @Test
    public void playsTheNextSongAfterAPlayerError() throws Exception {
        play(0, 0);
        // Firing the media player's error listener stops playback.
        shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mPlayer")).invokeErrorListener(1, 0);
        assertFalse(service.isPlaying());
        // Next still works after the error and starts the following song.
        ui.playerNext.performClick();
        Host.waitFor(() -> title().equals("两只老虎") && service.isPlaying());
    }

    @Test
    public void togglesTheFavourite() throws Exception {
        play(0, 0);
        ui.playerFavorite.performClick();
        assertEquals(R.mipmap.ic_favorite_selected, image(ui.playerFavorite));
        // Only 11-01 is marked as a favourite.
        try (Cursor favourites = db.query("SELECT * FROM song WHERE favorite = ?", "1")) {
            assertTrue(favourites.moveToFirst());
            assertEquals("11-01", favourites.getString(favourites.getColumnIndex("id")));
        }
        // another song of the same title is another song
        db.update("song", new DbSong.Builder().title("小星星").build(), "id = ?", "11-02");
        List<Song> songs = ReflectionHelpers.getField(list, "mSongList");
        // Waits for the list's own song objects to show the new title before tapping.
        Host.waitFor(() -> "小星星".equals(songs.get(1).title));
        play(1);
        assertEquals(R.mipmap.ic_favorite_normal, image(ui.playerFavorite));
        assertEquals("11-02", service.getPlayingSong().id);
    }

    @Test
    public void downloadsTheSongOrAdoptsTheOneOnDisk() throws Exception {
        play(0, 0);
        ui.playerDownload.performClick();
        File file = FileUtils.getDownloadSongFile("小星星");
        // The download counts as done once 11-01's local_url is set to the file named by its
        // title.
        Host.waitFor(() -> file.getAbsolutePath().equals(column("local_url", "11-01")));
        assertEquals(R.mipmap.ic_downloaded_normal, image(ui.playerDownload));
        // The exact byte count shows the whole file was written.
        assertEquals(4 * 8000 + 44, file.length());
        File onDisk = FileUtils.getDownloadSongFile("两只老虎");
        // A copy placed where 两只老虎's download would go makes that song look already on disk.
        Files.copy(file.toPath(), onDisk.toPath());
        ui.playerNext.performClick();
        Host.waitFor(() -> title().equals("两只老虎"));
        // The button still offers a download until it is pressed.
        assertEquals(R.mipmap.ic_player_download, image(ui.playerDownload));
        ui.playerDownload.performClick();
        // No wait is needed: a file already at the download path becomes local_url at once.
        assertEquals(onDisk.getAbsolutePath(), column("local_url", "11-02"));
        assertEquals(R.mipmap.ic_downloaded_normal, image(ui.playerDownload));
        // the user moves on before a download ends: it stays with its song
        ui.playerNext.performClick();
        ui.playerDownload.performClick();
        ui.playerPrev.performClick();
        File third = FileUtils.getDownloadSongFile("找朋友");
        // 11-03 gets its own file, even though the screen moved back to 11-02 before the download
        // finished.
        Host.waitFor(() -> third.getAbsolutePath().equals(column("local_url", "11-03")));
        // The song on screen keeps its earlier path.
        assertEquals(onDisk.getAbsolutePath(), column("local_url", "11-02"));
        assertEquals(R.mipmap.ic_downloaded_normal, image(ui.playerDownload));
    }

    @Test
    public void theNotificationButtonsReachThePlayer() throws Exception {
        play(0, 0);
        // The foreground notification's big view is inflated into a spare FrameLayout, so its
        // buttons can be clicked like views.
        View buttons = shadowOf(service).getLastForegroundNotification().bigContentView
                .apply(main.getApplication(), new FrameLayout(main.getApplication()));
        buttons.findViewById(R.id.btn_play_next).performClick();
        Host.waitFor(() -> service.getPlayingSong().title.equals("两只老虎") && service.isPlaying());
        buttons.findViewById(R.id.btn_play_toggle).performClick();
        Host.waitFor(() -> !service.isPlaying());
        buttons.findViewById(R.id.btn_play_prev).performClick();
        Host.waitFor(() -> service.getPlayingSong().title.equals("小星星") && service.isPlaying());
    }

    @Test
    public void aCallPausesAndItsEndResumes() throws Exception {
        play(0, 0);
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must pause playback.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.waitFor(() -> !service.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The end of the call resumes what the call paused.
        Host.waitFor(service::isPlaying);
        // a song the user paused stays paused through a call
        ui.playerToggle.performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // A second of clock passes after the call ends, and playback must not have resumed.
        playFor(1000);
        assertFalse(service.isPlaying());
    }

    @Test
    public void theMainScreenIndicatorFollowsAndReopensThePlayer() throws Exception {
        play(0, 1);
        View indicator = main.findViewById(R.id.play_indicator);
        // The indicator's mPlaying field shows whether it shows a song as playing.
        Host.waitFor(() -> ReflectionHelpers.getField(indicator, "mPlaying"));
        playFor(1000);
        screen.get().onBackPressed();
        // The player screen is gone, but the service keeps playing.
        screen.pause().stop().destroy();
        // the song plays on without its screen
        playFor(1000);
        assertTrue(service.isPlaying());
        indicator.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The indicator marks the intent as coming from home.
        assertEquals(PlayerActivity.ARG_FROM_HOME, intent.getIntExtra(PlayerActivity.ARG_COME_FROM, 0));
        open(intent);
        assertEquals("两只老虎", title());
        // About 2 s have run on the clock, 1 s before leaving and 1 s after, so the reopened
        // screen shows 00:02.
        assertEquals("00:02", ui.timeConsumed.getText().toString());
        assertTrue(service.getProgress() >= 2000);
        ui.playerToggle.performClick();
        // Pausing in the player also reaches the indicator on the main screen.
        Host.waitFor(() -> !(boolean) ReflectionHelpers.getField(indicator, "mPlaying"));
    }

    @Test
    public void theRecordButtonOpensKaraokeOnTheSong() throws Exception {
        play(0, 1);
        assertTrue(ui.playerRecord.isEnabled());
        ui.playerRecord.performClick();
        Intent karaoke = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(KaraokeActivity.class.getName(), karaoke.getComponent().getClassName());
        // The song travels to the karaoke screen as a parcelable under the song_data key.
        assertEquals("两只老虎", ((Song) karaoke.getParcelableExtra("song_data")).title);
    }
}
