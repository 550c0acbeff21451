/*
 * Binds one collection's title and cover image into a grid cell and, on tap, opens that
 * collection's item list and records it as the last played collection. The click handler casts the
 * holder's context to MainActivity, so this holder only works inside that activity.
 */
package com.zenterix.kidsmusic.ui.home;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenterix.kidsmusic.GlideApp;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.ItemCollectionsBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;
import com.zenterix.kidsmusic.ui.list.ListItemActivity;
import com.zenterix.kidsmusic.ui.main.MainActivity;
import com.zenterix.kidsmusic.utils.PreferenceManager;

public class CollectionViewHolder extends BaseViewHolder<Collection> {

    private ItemCollectionsBinding mBinding;

    public CollectionViewHolder(View itemView) {
        super(itemView);
        mBinding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bindViewHolder(Collection data) {
        mBinding.title.setText(data.title);
        // The same placeholder is shown while loading and when loading fails, including when
        // imageUrl is null.
        GlideApp.with(mContext)
                .load(data.imageUrl)
                .placeholder(R.mipmap.ic_placeholder_collection)
                .error(R.mipmap.ic_placeholder_collection)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mBinding.img);

        mBinding.getRoot().setOnClickListener(v -> {
            MainActivity activity = (MainActivity) mContext;
            // The activity is started first and the preference written afterwards, both inside the
            // same click.
            activity.onStartActivity(ListItemActivity.newIntent(mContext, data));
            PreferenceManager.putLastPlayCollection(mContext, data);
        });
    }
}
