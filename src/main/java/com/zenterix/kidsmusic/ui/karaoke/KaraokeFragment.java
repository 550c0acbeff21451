/*
 * Shows the karaoke home list. On resume it loads karaoke collections and unaccompanied songs from
 * the local database through SqlBrite queries, or hands already loaded collections straight to the
 * adapter. Results arrive on the main thread and are pushed into KaraokeAdapter. A network hint
 * stub is shown when offline with no collections and hidden again once online. The database handle
 * is injected in onCreate, and the binding and adapter are created in onViewCreated, both before
 * onResume runs any query.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.sqlbrite2.BriteDatabase;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.FragmentKaraokeBinding;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.db.DbCollection;
import com.zenterix.kidsmusic.models.db.DbSong;
import com.zenterix.kidsmusic.ui.base.BaseFragment;
import com.zenterix.kidsmusic.utils.ToastUtils;
import com.zenterix.kidsmusic.widget.ItemTopCollectionDecoration;

import java.util.ArrayList;

public class KaraokeFragment extends BaseFragment {

  /**
   * Package-private so the generated members injector can assign it directly.
   */
  BriteDatabase db;

  private FragmentKaraokeBinding mBinding;
  private KaraokeAdapter mAdapter;

  private ArrayList<Collection> mCollections = new ArrayList<>();
  private ArrayList<Song> mUnaccompaniedList = new ArrayList<>();

  public static KaraokeFragment newInstance() {
    return new KaraokeFragment();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to happen here, before onResume issues queries against db.
    getComponent().inject(this);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_karaoke, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mBinding = DataBindingUtil.bind(view);
    initRecyclerView();
  }

  @Override public void onResume() {
    super.onResume();

    // Collections kept from an earlier query are reused instead of querying again; an empty list
    // starts a fresh subscription.
    if (mCollections.size() <= 0) {
      onFetchTopCollections();
    } else {
      mAdapter.setCollections(mCollections);
    }

    if (mUnaccompaniedList.size() > 0) {
      mAdapter.setUnaccompaniedList(mUnaccompaniedList);
    } else {
      onFetchUnaccompanied();
    }

    // 已联网时隐藏网络未连接信息
    if (isOnline()) {
      hideNetworkHint();
    }
  }

  private void initRecyclerView() {

    mAdapter = new KaraokeAdapter();

    // Shared collection object given to every unaccompanied song row; only its title is set here.
    Collection collection = new Collection();
    collection.title = "宝贝自由唱";
    mAdapter.setCollectionUnaccompanied(collection);

    mBinding.recycler.setHasFixedSize(true);
    mBinding.recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    mBinding.recycler.addItemDecoration(new ItemTopCollectionDecoration(getActivity()));
    mBinding.recycler.setAdapter(mAdapter);
  }

  private void onFetchTopCollections() {

    // SqlBrite query observables emit again whenever the table changes, so this subscriber can run
    // more than once. The list is cleared and refilled each time so it holds a single copy of the
    // rows.
    addSubscription(
        db.createQuery(DbCollection.TABLE, DbCollection.QUERY_ALL_COLLECTION)
            .mapToList(DbCollection.mapToList)
            .map(DbCollection.filterKaraokes)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(collections -> {
              mCollections.clear();
              mCollections.addAll(collections);
              mAdapter.setCollections(mCollections);
              /**
               * 如果当前没联网，也没有数据，显示网络未连接信息
               */
              if (!isOnline() && mCollections.size() == 0) {
                showNetworkHint();
              }
            }, error -> ToastUtils.show(getActivity(), R.string.load_local_error))
    );
  }

  private void onFetchUnaccompanied() {

    // Fetched songs go straight to the adapter, cast to ArrayList to match setUnaccompaniedList,
    // without passing through this fragment's own list.
    addSubscription(
        db.createQuery(DbSong.TABLE, DbSong.QUERY_SONG_BY_UNACCOMPANIED)
            .mapToList(DbSong.mapToList)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(songs -> mAdapter.setUnaccompaniedList((ArrayList) songs),
                error -> ToastUtils.show(getActivity(), R.string.load_local_error))
    );
  }

  /**
   * 显示网络未连接信息
   */
  private void showNetworkHint() {

    // A ViewStub can only be inflated once; later calls just make the inflated root visible again.
    if (mBinding.stub.isInflated()) {
      mBinding.stub.getRoot().setVisibility(View.VISIBLE);
    } else {
      mBinding.stub.getViewStub().inflate();
    }
  }

  /**
   * 隐藏网络未连接信息
   */
  private void hideNetworkHint() {

    // Before the stub has been inflated there is nothing to hide.
    if (mBinding.stub.isInflated()) {
      mBinding.stub.getRoot().setVisibility(View.GONE);
    }
  }
}
