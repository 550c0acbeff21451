/*
 * Inflates item_song rows and passes all binding work to ListItemViewHolder. Each row receives the
 * whole list, its position, the collection and the come_from code, and builds its own click target
 * from them.
 */
package com.zenterix.kidsmusic.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;

import java.util.List;

public class ListItemAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

    private List<Song> mSongs;
    private int mComeFrom;
    private Collection mCollection;

    public void setSongs(List<Song> songs) {
        // Keeps the caller's reference. ListItemActivity passes its own list after refilling it in
        // place, and notifyDataSetChanged then rebinds every row.
        mSongs = songs;
        notifyDataSetChanged();
    }

    public void setComeFrom(int comeFrom) {
        mComeFrom = comeFrom;
    }

    public void setCollection(Collection collection) {
        mCollection = collection;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_song, viewGroup, false);
        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder viewHolder, int position) {
        // The full list goes to the row, not just one song, because the player path in the row
        // stores the whole list.
        viewHolder.bindViewHolder(mSongs, position, mCollection, mComeFrom);
    }

    @Override
    public int getItemCount() {
        // Before the first setSongs the list is null, and the adapter shows zero rows.
        return mSongs == null ? 0 : mSongs.size();
    }

}
