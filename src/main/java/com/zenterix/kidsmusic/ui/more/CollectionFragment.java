/*
 * Lists the songs marked as favorite in the local song table through a live query, which refreshes
 * the list whenever the table changes. Tapping a row opens the player through the adapter. The
 * more button opens a popup, and a long press opens a confirm dialog; both lead to onDeleteItem.
 * onDeleteItem clears the favorite flag in the table and in the last played songs read from
 * preferences. The empty state lives in a ViewStub that is inflated the first time it is needed.
 */
package com.zenterix.kidsmusic.ui.more;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.databinding.FragmentCollectionBinding;
import com.zenterix.kidsmusic.events.PlaySongEvent;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.ui.base.BaseToolbarFragment;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.utils.PreferenceManager;
import com.zenterix.kidsmusic.widget.RecyclerClickListener;

import java.util.List;

public class CollectionFragment extends BaseToolbarFragment implements RecyclerClickListener {

    private FragmentCollectionBinding mBinding;
    private CommonSongListAdapter mAdapter;
    /**
     * Package-private so the injector can assign it. It is set in onViewCreated before the query
     * runs.
     */
    BriteDatabase db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must precede onFetchCollectionSongs, which uses db.
        getComponent().inject(this);
        mBinding = DataBindingUtil.bind(view);
        setToolbar(mBinding.toolbar);
        showBack();
        setTitle(R.string.my_favorites);
        initRecyclerView();
        onFetchCollectionSongs();
    }

    private void initRecyclerView() {
        mAdapter = new CommonSongListAdapter();
        // ARG_FROM_LIST makes row taps take the player path.
        mAdapter.setComeFrom(PlayerActivity.ARG_FROM_LIST);
        mAdapter.setClickListener(this);

        // A collection that carries only a title. The row click saves an album image only when
        // cdImageUrl is non-empty.
        final Collection collection = new Collection();
        collection.title = getString(R.string.my_favorites);
        mAdapter.setCollection(collection);

        mBinding.recycler.setHasFixedSize(true);
        mBinding.recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recycler.setAdapter(mAdapter);
    }

    /**
     * A null or empty result shows the empty view and hands the adapter that result, so no row stays.
     */
    private void updateCollectionView(List<Song> songs) {
        if (songs != null && songs.size() > 0) {
            hideEmpty();
            mAdapter.setSongList(songs);
        } else {
            showEmpty();
            mAdapter.setSongList(songs);
        }
    }

    private void onFetchCollectionSongs() {
        // The query emits again on every change to the song table, which is how a cleared favorite
        // leaves the list without a manual reload.
        addSubscription(db.createQuery(DbSong.TABLE, DbSong.QUERY_SONG_BY_FAVORITE, "1")
                .mapToList(DbSong.mapToList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCollectionView,
                        throwable -> throwable.printStackTrace()));
    }

    /**
     * Order matters here. First the flag is cleared in the table, which the live query shows in the
     * list, and then matching songs in the last played list get favorite 0. A PlaySongEvent is posted
     * for each match so listeners see the change.
     */
    private void onDeleteItem(Song song) {
        db.update(DbSong.TABLE, new DbSong.Builder()
                .favorite(0).build(), "id = ?", song.id);
        // Only the songs in memory are changed and posted. Nothing here writes the list back to
        // preferences.
        final List<Song> songs = PreferenceManager.getLastPlaySongList(getActivity());
        for (Song lastPlayed : songs) {
            // If the id appears more than once in the stored list, each match is changed and gets
            // its own event.
            if (lastPlayed.id.equals(song.id)) {
                lastPlayed.favorite = 0;
                RxBus.getInstance().post(new PlaySongEvent(lastPlayed));
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The song is captured when the row is pressed, so confirming deletes that song even if
        // the list has refreshed while the dialog was open.
        final Song song = mAdapter.getItem(position);
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.delete))
                .setPositiveButton(getString(R.string.confirm),
                        (dialog, which) -> onDeleteItem(song))
                .setNegativeButton(getString(R.string.cancel),
                        (dialog, which) -> {}).show();
    }

    @Override
    public void onItemClick(View view, int position) {
        final Song song = mAdapter.getItem(position);
        // The popup is anchored to the view passed in, which is the row's more button.
        final PopupMenu menu = new PopupMenu(getActivity(), view, Gravity.END | Gravity.BOTTOM);
        menu.inflate(R.menu.item_more_menu);
        menu.show();
        // The menu item is not inspected, so any entry in item_more_menu deletes the song.
        menu.setOnMenuItemClickListener(item -> {
            onDeleteItem(song);
            return true;
        });
    }

    private void showEmpty() {
        // The stub inflates only once. Later calls just make it visible again and reset its text.
        if (mBinding.stub.isInflated()) {
            mBinding.stub.getRoot().setVisibility(View.VISIBLE);
            ((TextView)mBinding.stub.getRoot().findViewById(R.id.tv_content)).setText(R.string.no_favorite_songs);
        } else {
            mBinding.stub.getViewStub().inflate();
            mBinding.stub.getRoot().setVisibility(View.VISIBLE);
            ((TextView)mBinding.stub.getRoot().findViewById(R.id.tv_content)).setText(R.string.no_favorite_songs);
        }
    }

    private void hideEmpty() {
        // Before inflation there is no view to hide.
        if (mBinding.stub.isInflated())
            mBinding.stub.getRoot().setVisibility(View.GONE);
    }
}
