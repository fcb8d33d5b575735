// Stand-in for the EZVIZ camera SDK's Utils (a device SDK, not rebuilt): sizing the play view and dp to px.
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

public class Utils {

    // The largest view of the given height/width ratio that fits: the portrait box in portrait, the display otherwise.
    public static RelativeLayout.LayoutParams getPlayViewLp(double playRatio, int orientation, int portraitWidth,
                                                            int portraitHeight, int displayWidth, int displayHeight) {
        int boxWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? portraitWidth : displayWidth;
        int boxHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? portraitHeight : displayHeight;
        int width = boxWidth;
        int height = (int) (boxWidth * playRatio);
        if (height > boxHeight) {
            height = boxHeight;
            width = (int) (boxHeight / playRatio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
