/*
 * Lists songs returned by DbSong.QUERY_SONG_BY_AUDIO in a RecyclerView, with a placeholder for the
 * empty case, and lets the user delete an entry from a popup menu. Injection, the binding, the
 * collection and the adapter are set up in onViewCreated, in that order. The live query is
 * subscribed in onResume, so it starts each time the fragment resumes and after the adapter
 * exists. A delete removes the database row first and only then deletes the file and requests a
 * media rescan. The table change makes the live query emit again and redraw the list.
 */
package com.zenterix.kidsmusic.ui.more;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.sqlbrite2.BriteDatabase;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.FragmentWorksBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.ui.base.BaseToolbarFragment;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.widget.RecyclerClickListener;

import java.util.List;

public class WorksFragment extends BaseToolbarFragment implements RecyclerClickListener {

    private FragmentWorksBinding mBinding;

    private WorkListAdapter mAdapter;

    private Collection mCollection;

    /**
     * Package-private so WorksFragment_MembersInjector can set it; it is null until
     * getComponent().inject runs in onViewCreated.
     */
    BriteDatabase db;

    public static WorksFragment newInstance() {
        return new WorksFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_works, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run before onResume subscribes to the query, which needs db.
        getComponent().inject(this);
        mBinding = DataBindingUtil.bind(view);
        // The collection must exist before initRecyclerView, which hands it to the adapter for
        // player launches.
        mCollection = new Collection();
        mCollection.title = getString(R.string.works);
        initRecyclerView();
        setToolbar(mBinding.toolbar);
        showBack();
        setTitle(R.string.works);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFetchData();
    }

    private void initRecyclerView() {
        mAdapter = new WorkListAdapter();
        mAdapter.setComeFrom(PlayerActivity.ARG_FROM_WORK);
        mAdapter.setCollection(mCollection);
        mAdapter.setClickListener(this);
        mBinding.recycler.setHasFixedSize(true);
        mBinding.recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recycler.setAdapter(mAdapter);
    }

    private void onFetchData() {
        addSubscription(db.createQuery(DbSong.TABLE, DbSong.QUERY_SONG_BY_AUDIO)
                .mapToList(DbSong.mapToList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> updateWorksView(songs), throwable -> throwable.printStackTrace()));
    }

    private void updateWorksView(List<Song> list) {
        if (list != null && list.size() > 0) {
            hideEmpty();
            mAdapter.setSongList(list);
        } else {
            showEmpty();
            mAdapter.setSongList(list);
        }
    }

    private void onDeleteItem(Song song) {
        // Rows are matched by title rather than id, and result counts the rows removed. Only when
        // exactly one goes does the file cleanup run, so a missing row (0) or several rows sharing
        // a title (2 or more) leave the file in place.
        int result = db.delete(DbSong.TABLE, "title = ? ", song.title);
        if (result == 1) {
            FileUtils.deleteVoice(song.title);
            // Ask the media scanner to rescan the music directory
            Uri uri = Uri.fromFile(FileUtils.getMusicDir());
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getActivity().sendBroadcast(scanFileIntent);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // A long click behaves exactly like a tap: both show the delete popup.
        onItemClick(v, position);
    }

    @Override
    public void onItemClick(View v, int position) {
        final Song song = mAdapter.getItem(position);
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END | Gravity.BOTTOM);
        popupMenu.inflate(R.menu.item_more_menu);
        popupMenu.show();
        // Any menu item deletes the song; the chosen item is not checked.
        popupMenu.setOnMenuItemClickListener(item -> {
            onDeleteItem(song);
            return true;
        });
    }

    private void showEmpty() {
        // A ViewStub can inflate only once, so the first call inflates it and later calls reuse
        // its root.
        if (mBinding.stub.isInflated()) {
            mBinding.stub.getRoot().setVisibility(View.VISIBLE);
            ((TextView) mBinding.stub.getRoot().findViewById(R.id.tv_content)).setText(R.string.no_works);
        } else {
            mBinding.stub.getViewStub().inflate();
            mBinding.stub.getRoot().setVisibility(View.VISIBLE);
            ((TextView) mBinding.stub.getRoot().findViewById(R.id.tv_content)).setText(R.string.no_works);
        }
    }

    private void hideEmpty() {
        if (mBinding.stub.isInflated()) {
            mBinding.stub.getRoot().setVisibility(View.GONE);
        }
    }
}
