package com.elvolia.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;

/**
 * Opens the page in the URL_TO_LOAD extra inside the app; the optional "type" extra (a service
 * provider's name) is the title.
 */
public class WebViewActivity extends OptionsBaseActivity {

    public static final String URL_TO_LOAD = "url_to_load";

    WebView webView;
    ProgressBar pageProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_web_view);
        findAllViews();
        webView.loadUrl(getIntent().getStringExtra(URL_TO_LOAD));
    }

    @Override
    protected void findAllViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("type");
        getSupportActionBar().setTitle(title != null ? title : "");
        pageProgress = (ProgressBar) findViewById(R.id.scr_web_progress);
        webView = (WebView) findViewById(R.id.scr_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pageProgress.setProgress(newProgress);
                pageProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
