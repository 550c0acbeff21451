/*
 * Shows a web page under a toolbar with a back arrow. Callers build the launch Intent with
 * newIntent, which stores the title and URL as extras. onCreate reads those same extras back to
 * title the toolbar and load the page. Tapping the home arrow finishes the activity.
 */
package com.zenterix.kidsmusic.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.ui.base.BaseActivity;

/**
 * 在标题栏下用WebView显示网页
 */
public class WebActivity extends BaseActivity {

    /**
     * The extra keys are shared by newIntent and onCreate, so a key changed in one place must
     * match the other.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";

    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
        setContentView(R.layout.activity_web);
        setBar(findViewById(R.id.toolbar));
        showBack();
        setTitle(getIntent().getStringExtra(ARG_TITLE));

        WebView webView = findViewById(R.id.web_view);
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(ARG_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's back arrow enabled by showBack; any other item goes
        // to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
