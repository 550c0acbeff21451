/*
 * Shows a song's title. The four-argument bind also adds a click that opens KaraokeActivity with a
 * song and its collection, while the one-argument bind sets only the title.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.zenterix.kidsmusic.databinding.ItemSongBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;
import com.zenterix.kidsmusic.ui.main.MainActivity;

import java.util.List;

/**
 * A song without accompaniment on the Karaoke tab: a click opens the karaoke screen with it.
 */
public class UnaccompaniedViewHolder extends BaseViewHolder<Song> {

    private ItemSongBinding mBinding;

    public UnaccompaniedViewHolder(View itemView) {
        super(itemView);
        mBinding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bindViewHolder(Song song) {
        mBinding.tvTitle.setText(song.title);
    }

    public void bindViewHolder(Song song, int position, Collection collection, List<Song> songs) {
        bindViewHolder(song);
        // songs.get(position) is read at click time, so the list as it stands then decides the
        // song, not the song given to this bind.
        mBinding.getRoot().setOnClickListener(v -> ((MainActivity) mContext)
                .onStartActivity(KaraokeActivity.newInstance(mContext, songs.get(position), collection)));
    }
}
