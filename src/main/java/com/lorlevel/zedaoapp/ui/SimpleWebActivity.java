/*
 * Shows one web page in a WebView under a back title, taking the title, the URL and the token
 * choice from the launching intent's extras.
 */
package com.lorlevel.zedaoapp.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.utils.SpUserUtils;

/**
 * A plain web page with a back title; the token user agent is sent only when isNeedToken is set.
 */
public class SimpleWebActivity extends BaseActivity {

    private String title;
    private String url;
    private boolean isNeedToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_web;
    }

    @Override
    protected void initValue() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // A missing extra reads as false, so the default user agent is kept.
        isNeedToken = getIntent().getBooleanExtra("isNeedToken", false);
    }

    @Override
    protected void initView() {
        initTitle(title);
        WebView webView = $(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The custom string replaces the whole default user agent and carries the stored user's
        // token, so that token goes out with every request the WebView makes.
        if (isNeedToken) {
            webView.getSettings().setUserAgentString(String.format("zedao_android;token:%s;verson:207",
                    SpUserUtils.getUser().getToken()));
        }
        // A plain WebViewClient keeps links opening inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
