/*
 * Binds one song row: it shows the song's 1-based index and title rendered as HTML, and sets a
 * click that starts either the player or the karaoke screen through the hosting ListItemActivity.
 * The player path also saves the list, the collection and, when present, the album image URL to
 * preferences.
 */
package com.zenterix.kidsmusic.ui.list;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.ItemSongBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeActivity;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.utils.PreferenceManager;

import java.util.List;

public class ListItemViewHolder extends BaseViewHolder<Song> {

    private ItemSongBinding mBinding;

    public ListItemViewHolder(View itemView) {
        super(itemView);
        // The binding is tied to the row view once, so recycled holders reuse it.
        mBinding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bindViewHolder(Song song) {

    }

    public void bindViewHolder(List<Song> songs, int position, Collection collection, int comeFrom) {
        // The index is position + 1, so the first row, at position 0, is shown as 1.
        final String indexedTitle = String.format(mContext.getResources().getString(R.string.item_with_index),
                position + 1, songs.get(position).title);
        // Uses FROM_HTML_MODE_COMPACT on API 24 and above, and the single-argument fromHtml below
        // that.
        final Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(indexedTitle, Html.FROM_HTML_MODE_COMPACT)
                : Html.fromHtml(indexedTitle);
        mBinding.tvTitle.setText(spanned);
        // The lambda captures the list, position and collection at bind time. The cast requires
        // the row's context to be a ListItemActivity.
        mBinding.getRoot().setOnClickListener(v -> {
            // Every comeFrom other than ARG_FROM_LIST goes to karaoke and stores nothing as last
            // played.
            if (comeFrom != PlayerActivity.ARG_FROM_LIST) { //卡拉OK
                ((ListItemActivity) mContext).onStartActivity(KaraokeActivity.newInstance(mContext, songs.get(position), collection));
            } else {
                ((ListItemActivity) mContext).onStartActivity(PlayerActivity.newInstance(mContext, songs.get(position), position, collection, comeFrom));
                // Stores the same list whose position is handed to the player, so the saved
                // position refers into the saved list.
                PreferenceManager.putLastPlaySongList(mContext, songs);
                PreferenceManager.putLastPlayCollection(mContext, collection);
                // An empty image URL leaves any previously stored URL unchanged.
                if (!TextUtils.isEmpty(collection.cdImageUrl))
                    PreferenceManager.putAlbumImageUrl(mContext, collection.cdImageUrl);
            }
        });
    }
}
