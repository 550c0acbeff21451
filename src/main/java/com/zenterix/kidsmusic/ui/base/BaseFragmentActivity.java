/*
 * Hosts one fragment chosen by class name. newIntent packs the name and an argument Bundle into
 * the Intent extras, and onCreate reads them back to create the fragment and place it in the
 * content view. The toolbar's home button finishes the activity.
 */
package com.zenterix.kidsmusic.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

/**
 * 显示 BaseFragment.startFragment 传来的类名对应的 Fragment
 */
public class BaseFragmentActivity extends BaseActivity {

    private static final String ARG_FRAGMENT_NAME = "fragment_name";
    private static final String ARG_FRAGMENT_ARGS = "fragment_args";

    public static Intent newIntent(Context context, String fragmentName, Bundle args) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra(ARG_FRAGMENT_NAME, fragmentName);
        intent.putExtra(ARG_FRAGMENT_ARGS, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the FragmentManager restores the fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // Creates the fragment by reflection and attaches the arguments. The class needs a
            // public no-argument constructor, or instantiate throws.
            Fragment fragment = Fragment.instantiate(this,
                    getIntent().getStringExtra(ARG_FRAGMENT_NAME),
                    getIntent().getBundleExtra(ARG_FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is what the up arrow enabled by showBack sends.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
