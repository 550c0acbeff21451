/*
 * Shows the home screen: an auto-scrolling banner pager above a two-column grid of collections,
 * with pull-to-refresh. Each refresh starts a network fetch and a local database query for both
 * banners and collections; the network results are written into the database on the I/O thread and
 * also shown, while the local queries show cached rows and, through SQLBrite, emit again after
 * those writes. The fields mCollections and mBanners are the shared lists both paths clear and
 * refill, and the adapters read them by reference. The database field must be injected in onCreate
 * before any view work runs.
 */
package com.zenterix.kidsmusic.ui.home;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.squareup.sqlbrite2.BriteDatabase;
import com.google.gson.Gson;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.FragmentHomeBinding;
import com.zenterix.kidsmusic.models.Banner;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.db.DbBanner;
import com.zenterix.kidsmusic.models.db.DbCollection;
import com.zenterix.kidsmusic.models.remote.KidsRetrofit;
import com.zenterix.kidsmusic.ui.base.BaseFragment;
import com.zenterix.kidsmusic.utils.ToastUtils;
import com.zenterix.kidsmusic.utils.ViewUtils;
import com.zenterix.kidsmusic.widget.ItemCollectionDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Banner auto-scroll interval in milliseconds.
     */
    private static final long DEFAULT_DELAY = 5000;

    /**
     * Package-private so the injector in this package can assign it.
     */
    BriteDatabase db;

    private CollectionsAdapter mAdapter;

    private BannerAdapter mBannerAdapter;

    private GridLayoutManager mLayoutManager;

    private FragmentHomeBinding mBinding;

    private ArrayList<Collection> mCollections = new ArrayList<>();

    private ArrayList<Banner> mBanners = new ArrayList<>();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Advances the banner one page and reschedules itself, wrapping to page 0 once the indicator's
     * page count is reached.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            int currentPage = mBinding.indicator.getCurrentPage();
            ++currentPage;
            if (currentPage >= mBinding.indicator.getCount()) {
                currentPage = 0;
            }
            mBinding.indicator.setCurrentItem(currentPage);

            // Removing before posting leaves at most one pending copy of this runnable on the
            // indicator.
            mBinding.indicator.removeCallbacks(this);
            mBinding.indicator.postDelayed(this, DEFAULT_DELAY);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding = DataBindingUtil.bind(view);

        mBinding.refresh.setColorSchemeResources(R.color.colorPrimary);
        mBinding.refresh.setOnRefreshListener(this);

        initBanner();
        initRecyclerView();
    }

    @Override
    public void onDestroyView() {
        // Stops the auto-scroll so the runnable does not touch the binding after the view is gone.
        mBinding.indicator.removeCallbacks(mRunnable);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list of either kind triggers a full refetch with the spinner showing; otherwise
        // the cached collections are rebound only.
        if (mCollections.size() == 0 || mBanners.size() == 0) {
            mBinding.refresh.setRefreshing(true);
            onRefresh();
        } else {
            // just refresh collection list
            mAdapter.setCollections(mCollections);
        }
        // The offline hint is only hidden here, never shown; showing it happens in the local
        // collection query.
        if (isOnline()) {
            hideNetworkHint();
        }
    }

    @Override
    public void onRefresh() {
        // All four fetches start together and each one independently overwrites the shared list
        // for its kind as results arrive.
        onFetchCollectionsRemote();
        onFetchCollectionsLocal();
        onFetchBannerRemote();
        onFetchBannerLocal();
    }

    private void initBanner() {
        int screenWidth = ViewUtils.getScreenWidth(getActivity());
        // Keeps a 1280 by 512 aspect ratio; a 1080 pixel wide screen gives 1080 * 512 / 1280 = 432
        // pixels.
        int height = screenWidth * 512 / 1280;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.height = height;
        mBinding.layoutBanner.setLayoutParams(layoutParams);
        mBannerAdapter = new BannerAdapter();
        mBinding.viewPager.setAdapter(mBannerAdapter);
        mBinding.indicator.setVisibility(View.VISIBLE);
        mBinding.indicator.setViewPager(mBinding.viewPager);
        // Page 1 is the first real banner once the adapter pads the list with a page at each end.
        mBinding.indicator.setCurrentItem(1);
        mBinding.indicator.removeCallbacks(mRunnable);
        mBinding.indicator.postDelayed(mRunnable, DEFAULT_DELAY);
    }

    private void initRecyclerView() {
        mAdapter = new CollectionsAdapter();

        mLayoutManager = new GridLayoutManager(getActivity(), 2);

        mBinding.recycler.setNestedScrollingEnabled(false);
        // Layout changes must not depend on item content, as fixed size tells the RecyclerView.
        mBinding.recycler.setHasFixedSize(true);
        mBinding.recycler.setLayoutManager(mLayoutManager);
        mBinding.recycler.addItemDecoration(new ItemCollectionDecoration(getActivity()));
        mBinding.recycler.setAdapter(mAdapter);
    }

    /**
     * Copies into the shared list rather than adopting the caller's, because the banner adapter
     * holds mBanners by reference.
     */
    private void updateBanner(List<Banner> banners) {
        mBanners.clear();
        mBanners.addAll(banners);
        mBannerAdapter.setBanners(mBanners);
        mBinding.layoutBanner.setVisibility(View.VISIBLE);
    }

    private void onFetchCollectionsRemote() {
        addSubscription(KidsRetrofit.getApiService()
                .listCollections()
                .doOnNext(collections -> {
                    // Runs on the I/O thread before filtering, so the database stores the
                    // unfiltered list from the server.
                    insertCollection(collections);
                })
                .map(DbCollection.filterCollections)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collections -> {
                    mBinding.refresh.setRefreshing(false);
                    mCollections.clear();
                    mCollections.addAll(collections);
                    mAdapter.setCollections(mCollections);
                }, throwable -> {
                    // Errors only stop the spinner; cached rows from the local query stay on
                    // screen.
                    mBinding.refresh.setRefreshing(false);
                }));
    }

    private void onFetchCollectionsLocal() {
        addSubscription(db.createQuery(DbCollection.TABLE, DbCollection.QUERY_ALL_COLLECTION)
                .mapToList(DbCollection.mapToList)
                .map(DbCollection.filterCollections)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collections -> {
                    mCollections.clear();
                    mCollections.addAll(collections);
                    mAdapter.setCollections(mCollections);
                    // The error toast and hint appear only when the device is offline and the
                    // database has no collections.
                    if (!isOnline() && mCollections.size() == 0) {
                        ToastUtils.show(getActivity(), R.string.load_remote_error);

                        showNetworkHint();
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * Replaces the whole table: all rows are deleted, then each collection is inserted with its
     * children serialized to a JSON string by Gson.
     */
    private void insertCollection(List<Collection> collections) {
        // clear old data
        db.delete(DbCollection.TABLE, null);

        for (Collection collection : collections) {
            String children = new Gson().toJson(collection.children);
            db.insert(DbCollection.TABLE, new DbCollection.Builder()
                    .id(collection.id)
                    .title(collection.title)
                    .imageUrl(collection.imageUrl)
                    .cdImageUrl(collection.cdImageUrl)
                    .childrenType(collection.childrenType)
                    .children(children)
                    .build());
        }
    }

    private void onFetchBannerRemote() {
        addSubscription(KidsRetrofit.getApiService()
                .banner()
                .doOnNext(bannerList -> insertBanner(bannerList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(bannerList -> updateBanner(bannerList), Throwable::printStackTrace));
    }

    private void onFetchBannerLocal() {
        addSubscription(db.createQuery(DbBanner.TABLE, DbBanner.QUERY_BANNERS)
                .mapToList(DbBanner::parseCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bannerList -> updateBanner(bannerList), Throwable::printStackTrace));
    }

    /**
     * Like insertCollection, clears the banner table before writing each banner's image URL,
     * target type and target.
     */
    private void insertBanner(List<Banner> banners) {
        // clear old data
        db.delete(DbBanner.TABLE, null);

        for (final Banner banner : banners) {
            db.insert(DbBanner.TABLE, new DbBanner.Builder()
                    .image_url(banner.image_url)
                    .target_type(banner.target_type)
                    .target(banner.target)
                    .build());
        }
    }

    /**
     * A ViewStub can only be inflated once, so later calls just make the inflated view visible
     * again.
     */
    private void showNetworkHint() {
        if (mBinding.stub.isInflated()) {
            mBinding.stub.getRoot().setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = mBinding.stub.getViewStub();
            viewStub.inflate();
        }
    }

    private void hideNetworkHint() {
        // Does nothing if the hint was never inflated.
        if (mBinding.stub.isInflated()) {
            mBinding.stub.getRoot().setVisibility(View.GONE);
        }
    }
}
