/*
 * Binds one song row of item_work and wires its clicks. A tap starts PlayerActivity with the whole
 * list, the position and the collection, and stores that list, the collection and any album image
 * URL through PreferenceManager. A long tap and the more button are forwarded to the
 * RecyclerClickListener with the bound position. bindViewHolder(Song) only sets the title, while
 * the four-argument variant fills the row's fields and listeners.
 */
package com.zenterix.kidsmusic.ui.more;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.kidsmusic.databinding.ItemWorkBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.base.BaseFragmentActivity;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.utils.PreferenceManager;
import com.zenterix.kidsmusic.utils.TimeUtils;
import com.zenterix.kidsmusic.widget.RecyclerClickListener;

import java.util.List;

public class WorkListViewHolder extends BaseViewHolder<Song> {

	private ItemWorkBinding mBinding;
	private RecyclerClickListener mClickListener;


	public WorkListViewHolder(View itemView) {
		super(itemView);
		mBinding = DataBindingUtil.bind(itemView);
	}

	public void setClickListener(RecyclerClickListener clickListener) {
		mClickListener = clickListener;
	}

	@Override
	public void bindViewHolder(Song song) {
		mBinding.tvTitle.setText(song.title);
	}

	public void bindViewHolder(final List<Song> list, final int position, final Collection collection, final int comeFrom) {
		Song song = list.get(position);
		if (FileUtils.isWorkFile(song.title)) {
			// The file name holds the title and the date
			String[] titleAndDate = FileUtils.parseFileName(song.title);
			// Integer addition runs before the string concatenation, so position 0 shows "1.".
			mBinding.tvIndex.setText(position + 1 + ".");
			mBinding.tvTitle.setText(titleAndDate[0]);
			mBinding.tvDate.setText(titleAndDate[1]);
			mBinding.tvDuration.setText(TimeUtils.formatDuration(song.duration));
		}

		// The click reads list.get(position) only when tapped, using the list and position
		// captured at bind time, and casts mContext, so the holder must sit in a
		// BaseFragmentActivity.
		mBinding.getRoot().setOnClickListener(v -> {
			((BaseFragmentActivity) mContext).onStartActivity(PlayerActivity.newInstance(mContext, list.get(position), position, collection, comeFrom));
			PreferenceManager.putLastPlaySongList(mContext, list);
			PreferenceManager.putLastPlayCollection(mContext, collection);
			if (!TextUtils.isEmpty(collection.cdImageUrl)) {
				PreferenceManager.putAlbumImageUrl(mContext, collection.cdImageUrl);
			}
		});

		if (mClickListener != null) {
			mBinding.getRoot().setOnLongClickListener(v -> {
				mClickListener.onItemLongClick(v, position);
				return true;
			});
		}
		mBinding.btnMore.setOnClickListener(v -> mClickListener.onItemClick(v, position));
	}
}
