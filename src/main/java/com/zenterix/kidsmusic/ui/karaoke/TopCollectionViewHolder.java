/*
 * Binds a collection's title and cover into a row, with a click that opens ListItemActivity for
 * that collection in karaoke mode. The host context must be a MainActivity, because the click
 * casts it to one.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenterix.kidsmusic.GlideApp;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.ItemTopCollectionsBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;
import com.zenterix.kidsmusic.ui.list.ListItemActivity;
import com.zenterix.kidsmusic.ui.main.MainActivity;

/**
 * A karaoke collection: a click opens its songs, and those open the karaoke screen.
 */
public class TopCollectionViewHolder extends BaseViewHolder<Collection> {

    /**
     * Any come_from other than 1 makes ListItemActivity's rows open the karaoke screen.
     */
    private static final int COME_FROM_KARAOKE = 2;

    private ItemTopCollectionsBinding mBinding;

    public TopCollectionViewHolder(View itemView) {
        super(itemView);
        mBinding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bindViewHolder(Collection data) {
        mBinding.title.setText(data.title);
        // The placeholder shows while loading and on failure, and DiskCacheStrategy.ALL keeps both
        // the source and the resized image on disk.
        GlideApp.with(mContext)
                .load(data.imageUrl)
                .placeholder(R.mipmap.ic_placeholder_collection)
                .error(R.mipmap.ic_placeholder_collection)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mBinding.img);
        // A new listener is set on every bind, so a recycled row opens the collection it now
        // shows.
        mBinding.getRoot().setOnClickListener(v -> ((MainActivity) mContext)
                .onStartActivity(ListItemActivity.newIntent(mContext, data, COME_FROM_KARAOKE)));
    }
}
