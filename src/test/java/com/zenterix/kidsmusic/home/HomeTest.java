/*
 * Drives MainActivity's Home tab under Robolectric, with KidsServer running or stopped, and checks
 * the grid, the banner pager, the song table and the screens a tap opens. Each test calls launch,
 * which builds and sets up a new MainActivity and keeps its controller, then polls with
 * Host.waitFor until the expected state appears. The helpers grid, titles and banners read the
 * live views, so each poll sees current data. open takes the intent the main screen last started
 * and brings that screen up. Server and network state are changed before or between launches, and
 * setUp calls Host.start again for every test.
 */
package com.zenterix.kidsmusic.home;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenterix.kidsmusic.Host;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.db.DbOpenHelper;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.list.ListItemActivity;
import com.zenterix.kidsmusic.ui.main.MainActivity;
import com.zenterix.kidsmusic.ui.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.KidsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Home tab against the stand-in server, as a user launches and uses it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Collection titles in grid order; titles() must equal this list exactly, order included.
     */
    private static final List<String> HOME = Arrays.asList("热门儿歌", "睡前儿歌", "动物儿歌", "英文儿歌");

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause, stop and destroy the current screen and then launch a fresh one.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void homeShowsServerCollectionsAndLoopingBanners() throws Exception {
        launch();
        Host.waitFor(() -> titles().equals(HOME));
        // The Home grid is laid out two columns wide.
        assertEquals(2, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        ViewPager pager = mActivity.findViewById(R.id.view_pager);
        Host.waitFor(() -> pager.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.layout_banner).getVisibility());
        // shown banner: pages are [copy of last, first, second, copy of first]
        List<Integer> shown = new ArrayList<>();
        // (currentItem + 1) % 2 turns a page into the banner it shows: page 0 (copy of last) gives
        // 1, page 1 gives 0, page 2 gives 1 and page 3 (copy of first) gives 0. Strict alternation
        // over five samples, 5 s of main-looper time apart, shows the pager moving one banner each
        // step and wrapping past its end copy instead of stopping.
        for (int i = 0; i < 5; i++) {
            shown.add((pager.getCurrentItem() + 1) % 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(Arrays.asList(0, 1, 0, 1, 0), shown);
    }

    @Test
    public void startFillsSongTableKeepingStoredFavouriteAndFiles() throws Exception {
        // A row stored before the first launch, with its own title, a favourite flag and local
        // file paths.
        SQLiteDatabase db = new DbOpenHelper(mContext).getWritableDatabase();
        ContentValues stored = new ContentValues();
        stored.put("id", "11-01");
        stored.put("title", "旧");
        stored.put("favorite", 1);
        stored.put("local_url", "/music/小星星.wav");
        stored.put("local_accompaniment_url", "/music/acc.wav");
        db.insert("song", null, stored);
        launch();
        // Eleven rows, with the server's title now on 11-01, mean the stored row was updated in
        // place rather than added alongside.
        Host.waitFor(() -> count(db, "SELECT * FROM song") == 11
                && count(db, "SELECT * FROM song WHERE title = '小星星'") == 1);
        try (Cursor c = db.rawQuery("SELECT * FROM song WHERE id = '11-01'", null)) {
            c.moveToFirst();
            // The user's fields survive the update, while lyric_url, absent from the inserted row,
            // gets filled in.
            assertEquals(1, c.getInt(c.getColumnIndex("favorite")));
            assertEquals("/music/小星星.wav", c.getString(c.getColumnIndex("local_url")));
            assertEquals("/music/acc.wav", c.getString(c.getColumnIndex("local_accompaniment_url")));
            assertTrue(c.getString(c.getColumnIndex("lyric_url")).endsWith("files/star.lrc"));
        }
        // Songs that were not stored before launch start as not favourite.
        assertEquals(1, count(db, "SELECT * FROM song WHERE favorite = 0 AND id = '11-02'"));
    }

    /** An installed database of version 2 gets this build's song table, which the start fills. */
    @Test
    public void startUpgradesAnInstalledVersion2Database() throws Exception {
        // Builds kidsMusic.db by hand at version 2 with a song table lacking lyric_url and the
        // local accompaniment column, so DbOpenHelper meets an older schema when the app opens it.
        SQLiteDatabase old = mContext.openOrCreateDatabase("kidsMusic.db", 0, null);
        old.execSQL(DbOpenHelper.CREATE_TABLE_COLLECTION);
        old.execSQL(DbOpenHelper.CREATE_TABLE_BANNER);
        old.execSQL("CREATE TABLE song ( id TEXT, title TEXT, duration INTEGER, url TEXT, local_url TEXT, favorite INTEGER )");
        old.setVersion(2);
        old.close();
        launch();
        SQLiteDatabase db = new DbOpenHelper(mContext).getReadableDatabase();
        // SQLite reads NOT NULL after an expression as IS NOT NULL; the query only runs once the
        // table has a lyric_url column, and passes once a filled row exists.
        Host.waitFor(() -> count(db, "SELECT * FROM song WHERE lyric_url NOT NULL") > 0);
    }

    @Test
    public void serverStoppedShowsStoredHome() throws Exception {
        launch();
        Host.waitFor(() -> titles().equals(HOME) && banners() == 4);
        // The first screen is torn down before the server stops, so the second launch can only
        // show what the first one stored.
        mController.pause().stop().destroy();
        KidsServer.stop();
        launch();
        SwipeRefreshLayout refresh = mActivity.findViewById(R.id.refresh);
        // Waiting for the refresh spinner to stop makes sure the failed network load is over and
        // left the stored collections and banners in place.
        Host.waitFor(() -> titles().equals(HOME) && banners() == 4 && !refresh.isRefreshing());
    }

    @Test
    public void offlineWithNothingStoredShowsNetworkHint() throws Exception {
        KidsServer.stop();
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the app sees itself offline; with the server stopped and nothing
        // stored, nothing can fill the grid.
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();
        // Waits until a view with id tv_content exists before checking that it is shown.
        Host.waitFor(() -> mActivity.findViewById(R.id.tv_content) != null);
        assertTrue(mActivity.findViewById(R.id.tv_content).isShown());
        assertEquals(0, grid().getAdapter().getItemCount());
        // back online: the hint goes when Home shows again
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The check follows the resume directly, without polling.
        mController.pause().resume();
        assertFalse(mActivity.findViewById(R.id.tv_content).isShown());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        KidsServer.stop();
        launch();
        SwipeRefreshLayout refresh = mActivity.findViewById(R.id.refresh);
        // The first load fails against the stopped server; it is waited out before the server
        // starts again.
        Host.waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, grid().getAdapter().getItemCount());
        Host.start();
        // Calls the listener SwipeRefreshLayout keeps in its private mListener, the callback a
        // pull gesture ends in, so the reload runs without simulating a swipe.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        Host.waitFor(() -> titles().equals(HOME) && banners() == 4);
    }

    @Test
    public void collectionOpensItsSongsNumberedFromOne() throws Exception {
        launch();
        Host.waitFor(() -> titles().equals(HOME));
        // The first grid cell carries the first title in HOME.
        grid().getChildAt(0).performClick();
        Activity list = open(ListItemActivity.class);
        RecyclerView songs = list.findViewById(R.id.recycler);
        // Three songs are expected for this collection.
        Host.waitFor(() -> songs.getAdapter().getItemCount() == 3);
        assertEquals("热门儿歌", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        List<String> rows = new ArrayList<>();
        // Each row is a TextView whose text puts a 1-based number before the title.
        for (int i = 0; i < songs.getChildCount(); i++) rows.add(((TextView) songs.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("1. 小星星", "2. 两只老虎", "3. 找朋友"), rows);
    }

    /** Without a collection the list shows the last one opened; songs match the collection id as a prefix. */
    @Test
    public void listFallsBackToLastCollectionAndMatchesIdPrefix() throws Exception {
        launch();
        Host.waitFor(() -> titles().equals(HOME));
        grid().getChildAt(1).performClick();
        // Takes the intent the click started off the queue; the list screen is then built with no
        // collection extra at all.
        shadowOf(mActivity).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ListItemActivity.class,
                new Intent(mContext, ListItemActivity.class)).setup().get();
        RecyclerView songs = list.findViewById(R.id.recycler);
        Host.waitFor(() -> songs.getAdapter().getItemCount() == 2);
        assertEquals("睡前儿歌", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        // A collection with id 01: song ids such as 11-01 contain it but do not start with it, so
        // a prefix match finds nothing.
        Collection inner = new Collection();
        inner.id = "01";
        inner.title = "内";
        RecyclerView.Adapter adapter = ((RecyclerView) Robolectric.buildActivity(ListItemActivity.class,
                ListItemActivity.newIntent(mContext, inner)).setup().get().findViewById(R.id.recycler)).getAdapter();
        // Waits until the adapter's mSongs is set, so the zero below comes from a finished query
        // and not from a list still loading.
        Host.waitFor(() -> ReflectionHelpers.getField(adapter, "mSongs") != null);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        launch();
        ViewPager pager = mActivity.findViewById(R.id.view_pager);
        Host.waitFor(() -> banners() == 4);
        // Pager children are not kept in page order, so the page to click is the child whose
        // layout-params position equals the current item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == pager.getCurrentItem()) {
                page.performClick();
            }
        }
        Activity web = open(WebActivity.class);
        assertEquals(mContext.getString(R.string.app_name), ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL must start with the server base held in the KidsRetrofit.SERVER system property
        // and end with files/banner-1.html.
        assertTrue(url, url.startsWith(System.getProperty(KidsRetrofit.SERVER)) && url.endsWith("files/banner-1.html"));
    }

    private void launch() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    /**
     * Takes the next intent the main screen started, asserts that it targets cls, and builds and
     * sets up that activity from it.
     */
    private Activity open(Class<? extends Activity> cls) {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private RecyclerView grid() {
        return mActivity.findViewById(R.id.recycler);
    }

    private int banners() {
        return ((ViewPager) mActivity.findViewById(R.id.view_pager)).getAdapter().getCount();
    }

    /**
     * Reads the title of each attached grid child, so only cells laid out on screen count.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            titles.add(((TextView) grid().getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns how many rows the query yields; the cursor is closed on return.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.getCount();
        }
    }
}
