/*
 * Tells DiffUtil how two lists of collections differ: items are matched by id, and a matched pair
 * counts as unchanged only when its title, image URLs, child type and children also agree. Both
 * lists are held by reference and read by position.
 */
package com.zenterix.kidsmusic.ui.home;

import android.support.v7.util.DiffUtil;

import com.zenterix.kidsmusic.models.Collection;

import java.util.List;

public class CollectionDiffCallback extends DiffUtil.Callback {

    private List<Collection> oldList;
    private List<Collection> newList;

    public CollectionDiffCallback(List<Collection> oldList, List<Collection> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity rests on id alone, so a renamed collection with the same id is treated as an
        // update rather than a removal and insertion.
        Collection oldItem = oldList.get(oldItemPosition);
        Collection newItem = newList.get(newItemPosition);
        return oldItem.id.equals(newItem.id);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Collection oldItem = oldList.get(oldItemPosition);
        Collection newItem = newList.get(newItemPosition);

        if (!oldItem.id.equals(newItem.id)) {
            return false;
        }

        if (!oldItem.title.equals(newItem.title)) {
            return false;
        }

        // Image URLs are compared only when both sides are non-null; a null on either side counts
        // as no change, so a URL going from null to a value is not detected here.
        if (oldItem.imageUrl != null && newItem.imageUrl != null && !oldItem.imageUrl.equals(newItem.imageUrl)) {
            return false;
        }

        if (oldItem.cdImageUrl != null && newItem.cdImageUrl != null && !oldItem.cdImageUrl.equals(newItem.cdImageUrl)) {
            return false;
        }

        if (!oldItem.childrenType.equals(newItem.childrenType)) {
            return false;
        }

        // Children are compared with List.equals, so the result depends on how their element type
        // defines equality.
        return oldItem.children.equals(newItem.children);
    }
}
