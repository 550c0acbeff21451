/*
 * Supplies banner image pages to a ViewPager, padding the list with a copy of the last banner in
 * front and of the first banner at the end when there are two or more, so a looping pager can
 * wrap. Each page loads its image with Glide and opens the banner's target in a web screen when
 * tapped. setBanners replaces the whole list and redraws every page.
 */
package com.zenterix.kidsmusic.ui.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenterix.kidsmusic.GlideApp;
import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.models.Banner;
import com.zenterix.kidsmusic.ui.web.WebActivity;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    private ArrayList<Banner> mBanners;

    /**
     * Keeps the caller's list by reference, so later changes to that list show up on the next
     * refresh.
     */
    public void setBanners(ArrayList<Banner> banners) {
        mBanners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 多于一张时首尾各多加一页，用于循环轮播
        int count = mBanners == null ? 0 : mBanners.size();
        return count > 1 ? count + 2 : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPos;

        // Maps a pager position to a list index; with 3 banners the pager has 5 pages, page 0
        // shows banner 2, pages 1 to 3 show banners 0 to 2, and page 4 shows banner 0.
        int count = mBanners.size();
        if (count == 1) {
            realPos = position;
        } else {
            if (position == 0) {
                realPos = count - 1;
            } else if (position == count + 1) {
                realPos = 0;
            } else {
                --position;
                realPos = position;
            }
        }

        ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner_image, container, false);

        final Banner banner = mBanners.get(realPos);
        // An empty image URL loads the placeholder resource itself instead of a remote image.
        GlideApp.with(container.getContext())
                .load(TextUtils.isEmpty(banner.image_url) ? R.mipmap.ic_placeholder_collection : banner.image_url)
                .placeholder(R.mipmap.ic_placeholder_collection)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        final Context context = container.getContext();
        // The app name is passed to the web screen together with the banner's target.
        final String appName = context.getResources().getString(R.string.app_name);
        imageView.setOnClickListener(v -> context.startActivity(WebActivity.newIntent(context, appName, banner.target)));
        // The page must be added to the container here and returned, because isViewFromObject
        // matches pages by identity.
        container.addView(imageView);
        return imageView;
    }
}
