/*
 * Feeds a RecyclerView with song rows using the item_work layout and WorkListViewHolder. Besides
 * the songs, it carries a Collection and a comeFrom value that every holder receives on bind and
 * passes on when a row starts the player.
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

public class WorkListAdapter extends RecyclerView.Adapter<WorkListViewHolder> {

	private RecyclerClickListener mClickListener;
	private List<Song> mSongList;
	private Collection mCollection;
	private int mComeFrom;

	/**
	 * Only this setter calls notifyDataSetChanged; the other setters take effect for rows bound
	 * afterwards, so they are called before the list is set.
	 */
	public void setSongList(List<Song> songList) {
		mSongList = songList;
		notifyDataSetChanged();
	}

	public void setComeFrom(int comeFrom) {
		mComeFrom = comeFrom;
	}

	public void setCollection(Collection collection) {
		mCollection = collection;
	}

	public void setClickListener(RecyclerClickListener clickListener) {
		mClickListener = clickListener;
	}

	@Override
	public WorkListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_work, parent, false);
		return new WorkListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(WorkListViewHolder holder, int position) {
		// The listener must be set before binding so the long-click handler gets attached
		holder.setClickListener(mClickListener);
		holder.bindViewHolder(mSongList, position, mCollection, mComeFrom);
	}

	@Override
	public int getItemCount() {
		return mSongList == null ? 0 : mSongList.size();
	}

	public Song getItem(int position) {
		// Returns null when no list has been set yet; a position outside a set list is left to
		// List.get.
		return mSongList == null ? null : mSongList.get(position);
	}
}
