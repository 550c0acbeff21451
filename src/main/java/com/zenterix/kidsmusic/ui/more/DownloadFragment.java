/*
 * Shows a list of songs read from the song table through a SQLBrite live query, with a placeholder
 * text when the list is empty. The database is injected in onCreate, before onViewCreated builds
 * the list and subscribes, so db is set by the time the query starts. Deleting an entry clears its
 * local column and calls FileUtils.deleteVoice with the title. Because that update goes through
 * the same BriteDatabase, the query runs again and the list and placeholder refresh without
 * further calls. A long click asks for confirmation in a dialog, and the onItemClick callback
 * opens a popup menu; both lead to that delete.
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
import com.zenterix.kidsmusic.databinding.FragmentDownloadBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.ui.base.BaseToolbarFragment;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.widget.RecyclerClickListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseToolbarFragment implements RecyclerClickListener {

    private FragmentDownloadBinding mBinding;
    private CommonSongListAdapter mAdapter;

    /**
     * Package-private so the members injector in this package can assign it; it stays null until
     * onCreate runs the injection.
     */
    BriteDatabase db;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding = DataBindingUtil.bind(view);
        setToolbar(mBinding.toolbar);
        showBack();
        setTitle(R.string.my_downloads);

        // The adapter must exist before the subscription below can deliver a list to
        // updateDownloadView.
        initRecyclerView();
        onFetchDownloadSongs();
    }

    private void initRecyclerView() {
        mAdapter = new CommonSongListAdapter();
        mAdapter.setComeFrom(PlayerActivity.ARG_FROM_LIST);
        Collection collection = new Collection();
        collection.title = getString(R.string.my_downloads);
        mAdapter.setCollection(collection);
        mAdapter.setClickListener(this);
        mBinding.recycler.setHasFixedSize(true);
        mBinding.recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recycler.setAdapter(mAdapter);
    }

    private void updateDownloadView(List<Song> list) {
        // Both branches pass the list on, so the adapter always gets the latest emission; only the
        // placeholder visibility differs.
        if (list != null && list.size() > 0) {
            hideEmpty();
            mAdapter.setSongList(list);
        } else {
            showEmpty();
            mAdapter.setSongList(list);
        }
    }

    private void onFetchDownloadSongs() {
        // pickerDownloadSongs runs before observeOn, on whatever thread delivers the query result;
        // only updateDownloadView is moved to the main thread. An error is only printed, and in
        // RxJava it ends this stream, so later table changes no longer reach the list.
        addSubscription(db.createQuery(DbSong.TABLE, DbSong.QUERY_SONG_BY_DOWNLOAD)
                .mapToList(DbSong.mapToList)
                .map(songs -> pickerDownloadSongs(songs))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> updateDownloadView(songs), throwable -> throwable.printStackTrace()));
    }

    // Leaves out entries whose id starts with "audio/"
    private List<Song> pickerDownloadSongs(List<Song> songs) {
        List<Song> list = new ArrayList<>();
        for (Song song : songs) {
            if (!song.id.startsWith("audio/")) {
                list.add(song);
            }
        }
        return list;
    }

    private void onDeleteItem(Song song) {
        // The row is kept and only its local column is set to null, matched by id; the update
        // notifies the live query, which emits again and redraws the list.
        db.update(DbSong.TABLE, new DbSong.Builder()
                .local(null)
                .build(),
                "id = ?", song.id);
        FileUtils.deleteVoice(song.title);
    }


    @Override
    public void onItemLongClick(View v, int position) {
        // The song is read now, not when the dialog is confirmed, so the entry deleted is the one
        // pressed even if the list changes while the dialog is open.
        final Song song = mAdapter.getItem(position);
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.delete))
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> onDeleteItem(song))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                }).show();
    }

    @Override
    public void onItemClick(View v, int position) {
        final Song song = mAdapter.getItem(position);
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END | Gravity.BOTTOM);
        popupMenu.inflate(R.menu.item_more_menu);
        popupMenu.show();
        // The listener ignores which item was chosen, so every entry of item_more_menu deletes the
        // song.
        popupMenu.setOnMenuItemClickListener(item -> {
            onDeleteItem(song);
            return true;
        });
    }

    private void showEmpty() {
        // A ViewStub can be inflated only once, so later calls reuse the inflated root, show it
        // again and reset its text.
        if (mBinding.stub.isInflated()) {
            mBinding.stub.getRoot().setVisibility(View.VISIBLE);
            ((TextView) mBinding.stub.getRoot().findViewById(R.id.tv_content)).setText(R.string.no_downloaded_songs);
        } else {
            mBinding.stub.getViewStub().inflate();
            mBinding.stub.getRoot().setVisibility(View.VISIBLE);
            ((TextView) mBinding.stub.getRoot().findViewById(R.id.tv_content)).setText(R.string.no_downloaded_songs);
        }
    }

    private void hideEmpty() {
        // Before the first inflation there is no placeholder to hide.
        if (mBinding.stub.isInflated()) {
            mBinding.stub.getRoot().setVisibility(View.GONE);
        }
    }
}
