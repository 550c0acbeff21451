/*
 * Feeds a list of collections into a RecyclerView, creating one CollectionViewHolder per cell from
 * a single layout. The list is set wholesale through setCollections, which redraws every item, and
 * an unset list reads as empty.
 */
package com.zenterix.kidsmusic.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CollectionsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private ArrayList<Collection> mCollections;

    public void setCollections(ArrayList<Collection> collections) {
        // Held by reference, so the caller must not change this list off the main thread.
        mCollections = collections;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collections, parent, false);
        return new CollectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((CollectionViewHolder) holder).bindViewHolder(mCollections.get(position));
    }

    /**
     * Both branches bind the whole item; payloads give no partial update here.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ((CollectionViewHolder) holder).bindViewHolder(mCollections.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setCollections has been called.
        return mCollections == null ? 0 : mCollections.size();
    }
}
