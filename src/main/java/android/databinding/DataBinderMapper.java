/*
 * Resolves layout resources to their binding classes. getLayoutId turns a root view's tag, such as
 * "layout/item_song_0", into a layout id. getDataBinder turns that id and the inflated view into
 * the matching binding through the binding's static bind, which checks the same tag again. Unknown
 * tags give 0 and unknown ids give null, so a layout must appear in both switches to be bound.
 * convertBrIdToString names binding variable ids from a small fixed table.
 */
package android.databinding;

import android.view.View;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.databinding.ActivityKaraokeBinding;
import com.zenterix.kidsmusic.databinding.ActivityListItemBinding;
import com.zenterix.kidsmusic.databinding.ActivityMainBinding;
import com.zenterix.kidsmusic.databinding.ActivityPlayerBinding;
import com.zenterix.kidsmusic.databinding.CommonListItemBinding;
import com.zenterix.kidsmusic.databinding.FragmentCollectionBinding;
import com.zenterix.kidsmusic.databinding.FragmentDownloadBinding;
import com.zenterix.kidsmusic.databinding.FragmentHomeBinding;
import com.zenterix.kidsmusic.databinding.FragmentKaraokeBinding;
import com.zenterix.kidsmusic.databinding.FragmentMoreBinding;
import com.zenterix.kidsmusic.databinding.FragmentWorksBinding;
import com.zenterix.kidsmusic.databinding.ItemCollectionsBinding;
import com.zenterix.kidsmusic.databinding.ItemSongBinding;
import com.zenterix.kidsmusic.databinding.ItemTopCollectionsBinding;
import com.zenterix.kidsmusic.databinding.ItemWorkBinding;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Returns null for any layout id not listed, so the caller gets no binding. Each case passes
     * the view unchanged, so the view's tag must match the layout, or that binding's bind throws.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_karaoke:
                return ActivityKaraokeBinding.bind(view, bindingComponent);
            case R.layout.activity_list_item:
                return ActivityListItemBinding.bind(view, bindingComponent);
            case R.layout.activity_main:
                return ActivityMainBinding.bind(view, bindingComponent);
            case R.layout.activity_player:
                return ActivityPlayerBinding.bind(view, bindingComponent);
            case R.layout.common_list_item:
                return CommonListItemBinding.bind(view, bindingComponent);
            case R.layout.fragment_collection:
                return FragmentCollectionBinding.bind(view, bindingComponent);
            case R.layout.fragment_download:
                return FragmentDownloadBinding.bind(view, bindingComponent);
            case R.layout.fragment_home:
                return FragmentHomeBinding.bind(view, bindingComponent);
            case R.layout.fragment_karaoke:
                return FragmentKaraokeBinding.bind(view, bindingComponent);
            case R.layout.fragment_more:
                return FragmentMoreBinding.bind(view, bindingComponent);
            case R.layout.fragment_works:
                return FragmentWorksBinding.bind(view, bindingComponent);
            case R.layout.item_collections:
                return ItemCollectionsBinding.bind(view, bindingComponent);
            case R.layout.item_song:
                return ItemSongBinding.bind(view, bindingComponent);
            case R.layout.item_top_collections:
                return ItemTopCollectionsBinding.bind(view, bindingComponent);
            case R.layout.item_work:
                return ItemWorkBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Returns null for every input, so none of the layouts listed here is bound from several root
     * views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags follow "layout/<name>_0"; for example, "layout/fragment_home_0" gives
     * R.layout.fragment_home. A null tag and any unlisted tag both give 0, which matches no case
     * in getDataBinder, so that method then returns null.
     */
    int getLayoutId(String tag) {
        // The null check has to come first, because a switch on a null String throws
        // NullPointerException.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_karaoke_0":
                return R.layout.activity_karaoke;
            case "layout/activity_list_item_0":
                return R.layout.activity_list_item;
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/activity_player_0":
                return R.layout.activity_player;
            case "layout/common_list_item_0":
                return R.layout.common_list_item;
            case "layout/fragment_collection_0":
                return R.layout.fragment_collection;
            case "layout/fragment_download_0":
                return R.layout.fragment_download;
            case "layout/fragment_home_0":
                return R.layout.fragment_home;
            case "layout/fragment_karaoke_0":
                return R.layout.fragment_karaoke;
            case "layout/fragment_more_0":
                return R.layout.fragment_more;
            case "layout/fragment_works_0":
                return R.layout.fragment_works;
            case "layout/item_collections_0":
                return R.layout.item_collections;
            case "layout/item_song_0":
                return R.layout.item_song;
            case "layout/item_top_collections_0":
                return R.layout.item_top_collections;
            case "layout/item_work_0":
                return R.layout.item_work;
        }
        return 0;
    }

    /**
     * Checks the id against the table's bounds. With one entry, id 0 gives "_all", while 1 or -1
     * give null instead of throwing ArrayIndexOutOfBoundsException.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * A holder class, so the table is built only when convertBrIdToString first touches it.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
                "_all"};
    }
}
