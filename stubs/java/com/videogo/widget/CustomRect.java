// Stand-in for the EZVIZ camera SDK's CustomRect (a device SDK, not rebuilt): a display region in view pixels.
package com.videogo.widget;

public class CustomRect {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
