package com.lorlevel.zedaoapp.widget.jsbridge;

/**
 * Answers the page's call; data reaches the page's callback as a string.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
