/*
 * Contract for a parsed NFC record: getView returns a View that shows the record, inflated under
 * the given parent.
 */
package com.lorlevel.zedaoapp.utils.nfc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p class="note">Interface描述NFC解析之后的活动。</p>
 */
public interface ParsedNdefRecord {
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset);
}
