/*
 * Drives the More tab of MainActivity under Robolectric. Each test taps an entry, builds the next
 * screen from the intent that was started, and checks the resulting list, player, dialog or web
 * page. setUp opens the tab and waits until the song table has rows, so tests can update songs
 * 11-01 to 11-03 by id. Helpers seed files by copying a WAV from the server address in the
 * KidsRetrofit.SERVER property. They write the matching song rows through the BriteDatabase read
 * from MainActivity's db field.
 */
package com.zenterix.kidsmusic.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.Host;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.base.BaseFragmentActivity;
import com.zenterix.kidsmusic.ui.main.MainActivity;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.ui.player.PlayerService;
import com.zenterix.kidsmusic.ui.web.WebActivity;
import com.zenterix.kidsmusic.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.KidsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's jobs, run from the main screen against the stand-in server, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private BriteDatabase db;

    @Before
    public void setUp() throws Exception {
        Host.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The activity's own database is read by reflection, so rows seeded here land in the
        // database that the screens query.
        db = ReflectionHelpers.getField(main, "db");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        // Waits for the home data to fill the song table, because the helpers update rows by id
        // and would change nothing before those rows exist.
        Host.waitFor(() -> count("SELECT * FROM song") > 0);
    }

    @After
    public void tearDown() {
        // Each test gets a fresh MainActivity, and this one is destroyed so it does not outlive
        // its test.
        controller.destroy();
    }

    @Test
    public void versionInTab() {
        assertEquals("版本：1.0", text(main.getWindow().getDecorView(), R.id.tv_version));
    }

    @Test
    public void works() throws Exception {
        // The work is inserted with id audio/11-01 and a 2000 ms duration, which the row shows as
        // 00:02.
        File file = work("小星星", "11-01");
        Activity works = open(R.id.tv_works);
        View row = row(works);
        // The expected date is the second part that FileUtils.parseFileName returns for the saved
        // file name without .wav, so the check follows whatever date the file was named with.
        String[] nameAndDate = FileUtils.parseFileName(file.getName().replace(".wav", ""));
        assertEquals("1.|小星星|" + nameAndDate[1] + "|00:02", text(row, R.id.tv_index) + "|"
                + text(row, R.id.tv_title) + "|" + text(row, R.id.tv_date) + "|" + text(row, R.id.tv_duration));
        // Tapping the work plays it from its local file path.
        assertEquals(file.getPath(), play(works, row).getPlayingSong().localUrl);
        row.findViewById(R.id.btn_more).performClick();
        // The menu's only item deletes the work: its row, its database entry under audio/11-01 and
        // the WAV on disk must all go.
        pickMenu();
        empty(works, "还没有作品", row);
        assertEquals(0, count(DbSong.QUERY_SONG_BY_ID, "audio/11-01"));
        assertFalse(file.exists());
    }

    @Test
    public void favourites() throws Exception {
        // Marking 11-02 as a favourite makes it the only row in the favourites list.
        db.update("song", new DbSong.Builder().favorite(1).build(), "id = ?", "11-02");
        Activity favourites = open(R.id.tv_collections);
        View row = row(favourites);
        assertEquals("1. 两只老虎", text(row, R.id.tv_name));
        PlayerService player = play(favourites, row);
        assertEquals(1, player.getPlayingSong().favorite);
        // A long press asks for confirmation, and the positive button removes the favourite.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        empty(favourites, "还没有收藏的歌曲", row);
        assertEquals(0, count(DbSong.QUERY_SONG_BY_FAVORITE, "1"));
        // The song object already held by the player loses its favourite flag as well, not only
        // the database row.
        assertEquals(0, player.getPlayingSong().favorite);
    }

    @Test
    public void downloads() throws Exception {
        // Sets local_url of 11-03, which is what puts the song in the downloads list.
        File song = download("找朋友", "11-03");
        Activity downloads = open(R.id.tv_downloads);
        View row = row(downloads);
        assertEquals("1. 找朋友", text(row, R.id.tv_name));
        assertEquals(song.getPath(), play(downloads, row).getPlayingSong().localUrl);
        row.findViewById(R.id.btn_more).performClick();
        pickMenu();
        empty(downloads, "还没有下载的歌曲", row);
        // No row with a download is left after the delete.
        assertEquals(0, count(DbSong.QUERY_SONG_BY_DOWNLOAD));
        assertFalse(song.exists());
    }

    @Test
    public void checkForUpdate() throws Exception {
        // The update check runs in the background, so the test waits for the dialog that shows the
        // server's newer version and its notes.
        main.findViewById(R.id.tv_upgrade).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("发现新版本 1.1", text(dialog, R.id.alertTitle));
        assertEquals("1. 新增儿歌合集\n2. 修复已知问题", text(dialog, android.R.id.message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is stored in a one-slot array that the
        // lambda can assign and the assertions can read.
        Host.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points through the app's file provider into the external Download
        // folder, where the APK is checked to be non-empty below.
        assertEquals("content://com.zenterix.kidsmusic.fileprovider/external_files/Download/kidsmusic-1.1.apk",
                install[0].getData().toString());
        assertTrue(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "kidsmusic-1.1.apk").length() > 0);
    }

    @Test
    public void licenceAndWebsite() {
        // Each entry opens WebActivity, and web() returns its action bar title and the URL its
        // WebView last loaded, joined by a space.
        assertEquals("开源许可 http://www.company.example/acknowledgements.html", web(R.id.tv_license));
        assertEquals("访问官网 http://www.company.example/", web(R.id.tv_open_website));
    }

    // Rules

    /** A work is no download and a download no work: each list and each delete keeps to its own. */
    @Test
    public void worksAndDownloadsKeepApart() throws Exception {
        File song = download("找朋友", "11-03");
        // fetch uses Files.copy, which fails on an existing target, so this line also requires
        // getDownloadSongFile and getMixAudio to give different paths for the same title.
        File work = work("找朋友", "11-03");
        Activity downloads = open(R.id.tv_downloads);
        View row = row(downloads);
        // Only the download is listed, even though the work row also carries a local path.
        assertEquals("1. 找朋友", text(row, R.id.tv_name));
        row.findViewById(R.id.btn_more).performClick();
        pickMenu();
        empty(downloads, "还没有下载的歌曲", row);
        assertFalse(song.exists());
        // Deleting the download leaves the work's file on disk.
        assertTrue(work.exists());
        // The work is still listed under its own entry.
        assertEquals("找朋友", text(row(open(R.id.tv_works)), R.id.tv_title));
    }

    /** No update or no server: the user is told so and nothing is offered. */
    @Test
    public void checkForUpdateWithoutOne() throws Exception {
        // Raising the installed version name to 1.1 matches what the server offers, so the check
        // finds nothing newer.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1";
        main.findViewById(R.id.tv_upgrade).performClick();
        message("已是最新版本");
        // With the server stopped, the same tap fails to load and the user gets the network error
        // text instead.
        KidsServer.stop();
        main.findViewById(R.id.tv_upgrade).performClick();
        message("加载网络数据失败");
        // Neither check opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void message(String text) throws Exception {
        View screen = main.getWindow().getDecorView();
        // The snackbar view does not exist until it is shown, so both its presence and its text
        // are awaited.
        Host.waitFor(() -> screen.findViewById(R.id.snackbar_text) != null && text.equals(text(screen, R.id.snackbar_text)));
    }

    private String web(int entry) {
        main.findViewById(entry).performClick();
        // Builds WebActivity from the intent that main started, which also consumes that intent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return web.getSupportActionBar().getTitle() + " " + shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** A song downloaded as the player does: its file in the music folder, its path in local_url. */
    private File download(String title, String id) throws Exception {
        // Copies the server WAV to the path that FileUtils gives for a downloaded song of this
        // title.
        File file = fetch(FileUtils.getDownloadSongFile(title));
        // Only local_url changes, so the existing row keeps its title and its other columns.
        db.update("song", new DbSong.Builder().local(file.getPath()).build(), "id = ?", id);
        return file;
    }

    /** A work saved as the karaoke screen saves it. */
    private File work(String title, String id) throws Exception {
        // Saves to the mix-audio path that FileUtils gives for the title.
        File file = fetch(FileUtils.getMixAudio(title));
        // The work is a new row whose id takes the audio/ prefix, whose title is the file name
        // without .wav, and whose url and local_url both point at the file.
        db.insert("song", new DbSong.Builder().id("audio/" + id).title(file.getName().replace(".wav", ""))
                .duration(2000).url(file.getPath()).local(file.getPath()).favorite(0).build());
        return file;
    }

    private Activity open(int entry) {
        main.findViewById(entry).performClick();
        // Each More entry starts BaseFragmentActivity, which is built here from main's next
        // started intent.
        return Robolectric.buildActivity(BaseFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View row(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Each test seeds a single row, so one child means the list has loaded.
        Host.waitFor(() -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    /** Taps the row and runs the player screen it opens until the song plays. */
    private static PlayerService play(Activity screen, View row) throws Exception {
        row.performClick();
        // Builds the PlayerActivity that the tap started, then takes the PlayerService it uses and
        // waits for playback.
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        PlayerService player = Host.service(PlayerService.class);
        Host.waitFor(player::isPlaying);
        return player;
    }

    /** Picks the only item of the row's menu. */
    private static void pickMenu() {
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
    }

    /** The empty text shows, the list holds no row, and a tap where the deleted row stood reaches nothing. */
    private static void empty(Activity screen, String text, View row) throws Exception {
        // The empty view may appear only after the list reloads, so the test waits until it exists
        // and is shown.
        Host.waitFor(() -> screen.findViewById(R.id.tv_content) != null && screen.findViewById(R.id.tv_content).isShown());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(text, text(screen.getWindow().getDecorView(), R.id.tv_content));
        // The empty text must be opaque, so the list area behind it does not show through.
        assertEquals(PixelFormat.OPAQUE, screen.findViewById(R.id.tv_content).getBackground().getOpacity());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // A down and then an up event 10 px inside where the old row sat form a tap; if the row
        // still took clicks, it would start an activity.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        }
        // Runs the queued main-thread work, so any click handler has fired before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // No activity was started by the tap.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A 2 s tone of the stand-in server, saved to the file. */
    private static File fetch(File to) throws Exception {
        // Reads the WAV from the server address held in the KidsRetrofit.SERVER system property.
        try (InputStream in = new URL(System.getProperty(KidsRetrofit.SERVER) + "files/hot-01.wav").openStream()) {
            // Files.copy without options throws if the target already exists, so each call needs a
            // path not yet on disk.
            Files.copy(in, to.toPath());
        }
        return to;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the number of rows the query yields for the given arguments.
     */
    private int count(String sql, String... args) {
        try (Cursor cursor = db.query(sql, args)) {
            return cursor.getCount();
        }
    }
}
