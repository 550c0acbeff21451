/*
 * Builds a menu screen that shows the app version and routes taps on six text views through one
 * onClick switch keyed on view id. Three entries open other fragments by class name through
 * startFragment. One posts an UpgradeEvent on the RxBus singleton for whatever subscribes to it.
 * Two open WebActivity with a title and a URL taken from string resources. The fragment holds no
 * state beyond its view binding.
 */
package com.zenterix.kidsmusic.ui.more;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.databinding.FragmentMoreBinding;
import com.zenterix.kidsmusic.events.UpgradeEvent;
import com.zenterix.kidsmusic.ui.base.BaseFragment;
import com.zenterix.kidsmusic.ui.web.WebActivity;
import com.zenterix.kidsmusic.utils.PackageUtils;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    private FragmentMoreBinding mBinding;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding = DataBindingUtil.bind(view);
        // The version name from PackageUtils is formatted into the version_code string resource.
        mBinding.tvVersion.setText(getString(R.string.version_code, PackageUtils.getAppVersionName(getActivity())));
        mBinding.tvWorks.setOnClickListener(this);
        mBinding.tvCollections.setOnClickListener(this);
        mBinding.tvDownloads.setOnClickListener(this);
        mBinding.tvUpgrade.setOnClickListener(this);
        mBinding.tvLicense.setOnClickListener(this);
        mBinding.tvOpenWebsite.setOnClickListener(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.more);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through the switch and do nothing; only the six views registered in
        // onViewCreated send clicks here.
        switch (v.getId()) {
            case R.id.tv_works:
                startFragment(WorksFragment.class.getName(), null);
                break;
            case R.id.tv_collections:
                startFragment(CollectionFragment.class.getName(), null);
                break;
            case R.id.tv_downloads:
                startFragment(DownloadFragment.class.getName(), null);
                break;
            case R.id.tv_upgrade:
                // Nothing here handles the upgrade itself; the event is only posted, and its
                // effect depends on the bus subscribers.
                RxBus.getInstance().post(new UpgradeEvent());
                break;
            case R.id.tv_license:
                String license = getResources().getString(R.string.license);
                String url = getString(R.string.acknowledgements);
                startActivity(WebActivity.newIntent(getActivity(), license, url));
                break;
            case R.id.tv_open_website:
                String open_website = getResources().getString(R.string.open_website);
                String zenterix_url = getResources().getString(R.string.zenterix_education);
                startActivity(WebActivity.newIntent(getActivity(), open_website, zenterix_url));
                break;
        }
    }
}
