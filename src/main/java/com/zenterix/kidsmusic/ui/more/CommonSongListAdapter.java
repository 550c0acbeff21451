/*
 * Adapter for common_list_item rows. It holds the song list, the come_from code, the collection
 * and a click listener, and hands all four to each CommonListViewHolder on bind. getItem lets the
 * listener turn a row position back into a song.
 */
package com.zenterix.kidsmusic.ui.more;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.widget.RecyclerClickListener;

import java.util.List;

public class CommonSongListAdapter extends RecyclerView.Adapter<CommonListViewHolder> {

    private List<Song> mSongList;
    private int mComeFrom;
    private Collection mCollection;
    private RecyclerClickListener mClickListener;

    public void setSongList(List<Song> songList) {
        // Keeps the caller's reference, and null is allowed. A null list gives zero rows.
        mSongList = songList;
        notifyDataSetChanged();
    }

    public void setComeFrom(int comeFrom) {
        // Takes effect at the next bind. There is no notify call, so rows already shown keep their
        // old value until they are rebound.
        mComeFrom = comeFrom;
    }

    public void setCollection(Collection collection) {
        // Read at bind time and stored by the row's click, so it must be set before the list first
        // binds.
        mCollection = collection;
    }

    public void setClickListener(RecyclerClickListener clickListener) {
        // Held here and pushed to each holder in onBindViewHolder, not when the holder is created.
        mClickListener = clickListener;
    }

    @Override
    public CommonListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_list_item, parent, false);
        return new CommonListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonListViewHolder viewHolder, int position) {
        // the listener must be set before binding so the long click gets registered
        viewHolder.setClickListener(mClickListener);
        // The full list goes to the row because a row tap saves the whole list for the player.
        viewHolder.bindViewHolder(mSongList, position, mCollection, mComeFrom);
    }

    @Override
    public int getItemCount() {
        // Zero rows until a non-null list is set.
        return mSongList == null ? 0 : mSongList.size();
    }

    public Song getItem(int position) {
        // Returns null when no list is set. An out-of-range position throws from List.get.
        return mSongList == null ? null : mSongList.get(position);
    }
}
