/*
 * Shows the songs of one collection, read from the local song table, and gives each row the
 * collection and a come_from code that decides where a tap leads. onCreate takes the collection
 * from the intent. When that extra is missing it uses the last played collection stored in
 * preferences. It then builds the list and subscribes to a live query. The query selects songs
 * whose id starts with the collection id, and filterSongs narrows the rows before they reach the
 * adapter on the main thread. getComponent().inject must set db before the query runs.
 */
package com.zenterix.kidsmusic.ui.list;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.ActivityListItemBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.ui.base.BaseActivity;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.utils.PreferenceManager;
import com.zenterix.kidsmusic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ListItemActivity extends BaseActivity {

    /**
     * Package-private so the injector in this package can assign it. It is set during onCreate
     * before any query uses it.
     */
    BriteDatabase db;
    private ActivityListItemBinding mBinding;
    private ListItemAdapter mAdapter;
    private int mComeFrom;
    /**
     * The single list instance handed to the adapter. Each query emission clears and refills it in
     * place, so the adapter keeps holding the same reference.
     */
    private List<Song> mSongList = new ArrayList<>();
    private Collection mCollection;
    private static final String ARG_COLLECTION = "collection";

    /**
     * Opens the list with a come_from of ARG_FROM_LIST, the same value onCreate uses when the extra
     * is absent.
     */
    public static Intent newIntent(Context context, Collection collection) {
        final Intent intent = new Intent(context, ListItemActivity.class);
        final Bundle bundle = new Bundle();
        intent.putExtra("come_from", PlayerActivity.ARG_FROM_LIST);
        bundle.putParcelable(ARG_COLLECTION, collection);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * comeFrom is passed on to every row. ARG_FROM_LIST opens the player on click, and any other
     * value opens the karaoke screen.
     */
    public static Intent newIntent(Context context, Collection collection, int comeFrom) {
        final Intent intent = new Intent(context, ListItemActivity.class);
        final Bundle bundle = new Bundle();
        intent.putExtra("come_from", comeFrom);
        bundle.putParcelable(ARG_COLLECTION, collection);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onFetchSongsByLocal, which dereferences db.
        getComponent().inject(this);
        mComeFrom = getIntent().getIntExtra("come_from", PlayerActivity.ARG_FROM_LIST);
        mCollection = getIntent().getParcelableExtra(ARG_COLLECTION);
        if (mCollection == null) {
            // This fallback can still yield null. The title and the query prefix both treat a null
            // collection as "no collection".
            mCollection = PreferenceManager.getLastPlayCollection(this);
        }
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_list_item);
        setSupportActionBar(mBinding.toolbar);
        // With no collection, the app's full name is shown as the title.
        setTitle(mCollection == null ? getString(R.string.app_full_name) : mCollection.title);
        showBack();
        initRecyclerView();
        // A new instance starts with an empty list, so the local fetch runs each time the activity
        // is created.
        if (mSongList.size() == 0) onFetchSongsByLocal();
    }

    private void initRecyclerView() {
        mAdapter = new ListItemAdapter();
        // These values are set before the adapter is attached, because the adapter passes them to
        // every row it binds.
        mAdapter.setComeFrom(mComeFrom);
        mAdapter.setCollection(mCollection);

        mBinding.recycler.setHasFixedSize(true);
        mBinding.recycler.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recycler.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled. The method returns true for every item, so
        // nothing reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    private void onFetchSongsByLocal() {
        String sql = "SELECT * FROM song WHERE id LIKE ?";
        // Example: collection id "12" gives the pattern "12%", which matches ids such as "120" or
        // "12a". A null collection or an empty id gives "0%".
        String prefix = (mCollection == null || TextUtils.isEmpty(mCollection.id) ? "0" : mCollection.id)
                + "%";
        // The query emits again whenever the song table changes, so the list refreshes after
        // updates for as long as the subscription handed to addSubscription lives.
        addSubscription(db.createQuery(DbSong.TABLE, sql, prefix)
                .mapToList(DbSong.mapToList)
                .map(this::filterSongs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    mSongList.clear();
                    mSongList.addAll(songs);
                    mAdapter.setSongs(mSongList);
                }, throwable -> {
                    // No toast is shown once the activity is finishing.
                    if (isFinishing()) return;
                    ToastUtils.show(this, R.string.load_local_error);
                }));
    }

    /**
     * Keeps songs whose id contains the collection id anywhere, which is looser than the prefix
     * pattern, or "0" as the prefix takes with no collection or id. The original order is preserved.
     */
    private List<Song> filterSongs(List<Song> songs) {
        final List<Song> list = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            final Song song = songs.get(i);
            final String key = mCollection == null || TextUtils.isEmpty(mCollection.id) ? "0" : mCollection.id;
            // Example: with key "12", an id of "120" is kept and an id of "30" is dropped.
            if (song.id.contains(key))
                list.add(song);
        }
        return list;
    }
}
