/*
 * Lets JavaScript in the page call Java handlers by name and get their answers back. init turns on
 * JavaScript and exposes a JsBridge under BRIDGE_NAME. The page calls callHandler with a handler
 * name, a data string and a callback id. The call moves to the main thread, the named handler
 * runs, and its CallBackFunction passes the answer to respond. respond evaluates a script that
 * calls the page object's _onCallBack with that id.
 */
package com.lorlevel.zedaoapp.widget.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls registered Java handlers through the "WebViewJavascriptBridge" object;
 * answers go back to the page's callback by callback id.
 */
public class BridgeWebView extends WebView {

    public static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    /**
     * Registering a name again replaces the earlier handler; a call naming no handler does nothing
     * and its page callback never fires.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, and evaluateJavascript
     * belongs on the UI thread; this helper runs the work inline when already on the main looper
     * and posts it otherwise.
     */
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** The object the page sees as window.WebViewJavascriptBridge (wrapped by the injected script). */
    public class JsBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String answer) {
                                respond(callbackId, answer);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A null or empty id means the page expects no answer. JSONObject.quote turns the id and
     * answer into quoted, escaped JavaScript string literals, and a null answer is sent as an
     * empty string. The script does nothing when the page has no bridge object or no _onCallBack.
     */
    private void respond(String callbackId, String data) {
        if (callbackId == null || callbackId.length() == 0) {
            return;
        }
        final String js = "(function(b){if(b&&b._onCallBack)b._onCallBack(" + JSONObject.quote(callbackId)
                + "," + JSONObject.quote(data == null ? "" : data) + ");})(window." + BRIDGE_NAME + ");";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }
}
