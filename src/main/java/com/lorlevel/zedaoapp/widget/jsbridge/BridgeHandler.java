package com.lorlevel.zedaoapp.widget.jsbridge;

/**
 * A Java handler the page calls by name; data is the page's JSON string.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
