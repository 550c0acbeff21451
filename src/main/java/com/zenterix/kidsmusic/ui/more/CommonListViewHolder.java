/*
 * Binds one row of a shared song list, showing the song's 1-based index and title rendered as
 * HTML. A row tap starts the player through a BaseFragmentActivity host and saves the list, the
 * collection and a non-empty album image URL to preferences. Long presses and the more button go
 * to a RecyclerClickListener with the row position. The listener has to be set before the
 * four-argument bind, because that bind reads it.
 */
package com.zenterix.kidsmusic.ui.more;

import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.CommonListItemBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.base.BaseFragmentActivity;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.utils.PreferenceManager;
import com.zenterix.kidsmusic.widget.RecyclerClickListener;

import java.util.List;

public class CommonListViewHolder extends BaseViewHolder<Song> {

    private CommonListItemBinding mBinding;
    /**
     * Set by the adapter before each bind. When it is null, the long-click handler is not
     * registered.
     */
    private RecyclerClickListener mClickListener;

    public void setClickListener(RecyclerClickListener clickListener) {
        mClickListener = clickListener;
    }

    public CommonListViewHolder(View itemView) {
        super(itemView);
        mBinding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bindViewHolder(Song song) {
        // This form shows the plain title, with no index and no HTML.
        mBinding.tvName.setText(song.title);
    }

    public void bindViewHolder(List<Song> songList, int position, Collection collection, int comeFrom) {
        final Resources resources = mContext.getResources();
        final Song song = songList.get(position);

        // Example: position 2 is shown with index 3.
        final String indexedTitle = String.format(resources.getString(R.string.item_with_index), position + 1, song.title);
        final Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(indexedTitle, Html.FROM_HTML_MODE_COMPACT)
                : Html.fromHtml(indexedTitle);
        mBinding.tvName.setText(spanned);
        // The cast requires the row's context to be a BaseFragmentActivity.
        mBinding.getRoot().setOnClickListener(v -> {
            ((BaseFragmentActivity) mContext).onStartActivity(PlayerActivity.newInstance(mContext, songList.get(position), position, collection, comeFrom));
            // The saved list is the one whose position went to the player, so the two stay
            // aligned.
            PreferenceManager.putLastPlaySongList(mContext, songList);
            PreferenceManager.putLastPlayCollection(mContext, collection);
            if (!TextUtils.isEmpty(collection.cdImageUrl))
                PreferenceManager.putAlbumImageUrl(mContext, collection.cdImageUrl);
        });
        if (mClickListener != null) {
            mBinding.getRoot().setOnLongClickListener(v -> {
                // The position is captured at bind time and mapped back to a song through the
                // adapter's getItem.
                mClickListener.onItemLongClick(v, position);
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            });
        }
        // Forwards to onItemClick, which in CollectionFragment opens the popup menu.
        mBinding.btnMore.setOnClickListener(v -> mClickListener.onItemClick(v, position));
    }
}
