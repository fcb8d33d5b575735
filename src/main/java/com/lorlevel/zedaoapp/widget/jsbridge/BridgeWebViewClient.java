/*
 * After each page finishes loading, evaluates the bridge script from the app's assets in the
 * BridgeWebView given to the constructor, which gives the page its side of the bridge. When the
 * asset can't be read, nothing is injected.
 */
package com.lorlevel.zedaoapp.widget.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Injects the page side of the bridge (assets/WebViewJavascriptBridge.js) when a page finishes.
 */
public class BridgeWebViewClient extends WebViewClient {

    private static final String SCRIPT = "WebViewJavascriptBridge.js";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String js = readScript();
        if (js != null) {
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * Copies the asset in 1024-byte chunks and decodes it as UTF-8; an IOException returns null.
     */
    private String readScript() {
        try {
            InputStream in = webView.getContext().getAssets().open(SCRIPT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
