// Stand-in for the EZVIZ camera SDK's CheckTextButton (a device SDK, not rebuilt): a plain TextView for layouts.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CheckTextButton extends TextView {

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
