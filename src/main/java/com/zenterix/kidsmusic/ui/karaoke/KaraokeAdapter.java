/*
 * Builds one RecyclerView list for the karaoke screen: the unaccompanied songs first, then a
 * single section header, then the top collections. Item count, view types and bind positions are
 * all worked out from the two lists plus a sparse map of header positions, so each setter ends by
 * recomputing the header slot through addHeaders. Later collection updates are diffed against the
 * previous list, while a new song list always triggers a full refresh. One shared collection
 * object, set once, is handed to every song row when it binds.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.util.DiffUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.base.BaseAdapter;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;
import com.zenterix.kidsmusic.ui.home.CollectionDiffCallback;

import java.util.ArrayList;

public class KaraokeAdapter extends BaseAdapter {

  /**
   * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
   * other than 0 or 2 inflates a collection row.
   */
  public static final int TYPE_TOP_UNACCOMPANIED = 0;
  public static final int TYPE_TOP_COLLECTION = 1;
  public static final int TYPE_SECTION_HEADER = 2;

  private ArrayList<Song> mUnaccompaniedList;
  private ArrayList<Collection> mCollections;
  private Collection mCollectionUnaccompanied;

  /**
   * Maps an adapter position to header text; addHeaders clears it before each put, so it holds at
   * most one entry and getItemCount adds 0 or 1 for it.
   */
  private SparseArrayCompat<String> headers = new SparseArrayCompat<>();

  public void setUnaccompaniedList(ArrayList<Song> songs) {

    mUnaccompaniedList = songs;
    notifyDataSetChanged();
    addHeaders(getString(R.string.top_collection));
  }

  public void setCollections(ArrayList<Collection> collections) {

    if (mCollections == null) {
      mCollections = collections;
      notifyDataSetChanged();
    } else {
      // DiffUtil must compare the old and new lists before the field is swapped, so mCollections
      // still holds the old reference at this point.
      DiffUtil.DiffResult result = DiffUtil.calculateDiff(new CollectionDiffCallback(mCollections, collections));
      mCollections = collections;
      result.dispatchUpdatesTo(this); // 通知数据集更新
    }

    addHeaders(getString(R.string.top_collection));
  }

  public void addHeaders(String headerName) {

    // The header goes right after the songs. Example with 3 songs and 5 collections: with no
    // header yet, 8 - 5 = 3; with one header already counted, 9 - 5 - 1 = 3. That is the same
    // index getItemViewType treats as the header.
    int position = getItemCount() - (mCollections == null ? 0 : mCollections.size());
    position = headers.size() > 0 ? (position - 1) : position;

    headers.clear();
    headers.put(position, headerName);
    notifyDataSetChanged();
  }

  public void setCollectionUnaccompanied(Collection collectionUnaccompanied) {

    mCollectionUnaccompanied = collectionUnaccompanied;
  }

  @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    BaseViewHolder baseViewHolder;

    if (viewType == TYPE_TOP_UNACCOMPANIED) {
      View view = inflater.inflate(R.layout.item_song, parent, false);
      baseViewHolder = new UnaccompaniedViewHolder(view);
    } else if (viewType == TYPE_SECTION_HEADER) {
      View view = inflater.inflate(R.layout.item_section_header, parent, false);
      baseViewHolder = new SectionHeaderViewHolder(view);
    } else {
      View view = inflater.inflate(R.layout.item_top_collections, parent, false);
      baseViewHolder = new TopCollectionViewHolder(view);
    }

    return baseViewHolder;
  }

  @Override public void onBindViewHolder(BaseViewHolder holder, int position) {

    if (getItemViewType(position) == TYPE_TOP_UNACCOMPANIED) {
      Song song = mUnaccompaniedList.get(position);
      ((UnaccompaniedViewHolder) holder).bindViewHolder(song, position, mCollectionUnaccompanied,
          mUnaccompaniedList);
    } else if (getItemViewType(position) == TYPE_SECTION_HEADER) {
      String headerName = headers.get(position);
      ((SectionHeaderViewHolder) holder).bindViewHolder(headerName);
    } else {
      int size = mUnaccompaniedList == null ? 0 : mUnaccompaniedList.size();
      // Skips the song rows and the header. With 3 songs and one header, position 4 maps to
      // collection 0.
      final int realPosition = position - size - headers.size();
      Collection collection = mCollections.get(realPosition);
      ((TopCollectionViewHolder) holder).bindViewHolder(collection);
    }
  }

  @Override public int getItemCount() {

    int unaccompaniedSize = mUnaccompaniedList == null ? 0 : mUnaccompaniedList.size();
    int collectionsSize = mCollections == null ? 0 : mCollections.size();
    return collectionsSize + unaccompaniedSize + headers.size();
  }

  @Override public int getItemViewType(int position) {

    // With no songs the header is at 0. Otherwise it sits at index songs.size(), positions below
    // it are songs, and every position after it is a collection.
    if ((!hasUnaccompanied() && (position == 0))
        || (hasUnaccompanied() && (position == mUnaccompaniedList.size()))) {
      return TYPE_SECTION_HEADER;
    } else if (hasUnaccompanied() && (position < mUnaccompaniedList.size())) {
      return TYPE_TOP_UNACCOMPANIED;
    } else {
      return TYPE_TOP_COLLECTION;
    }
  }

  private boolean hasUnaccompanied() {

    if (mUnaccompaniedList == null || mUnaccompaniedList.size() <= 0) {
      return false;
    } else {
      return true;
    }
  }
}
