// Stand-in for the EZVIZ camera SDK's CustomTouchListener (a device SDK, not rebuilt): taps on the play view; no camera plays here, so zoom and drag never start.
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Taps only: an up within touch slop of its down calls onSingleClick, or onDoubleClick inside the
 * double-tap timeout after one; zoom and drag callbacks never fire.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private long lastTapTime;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent e);

    public abstract void onZoom(float scale);

    public abstract void onDrag(int direction, float distanceX, float distanceY);

    public abstract void onEnd(int mode);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
                return true;
            }
            if (e.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                lastTapTime = 0;
                onDoubleClick(e);
            } else {
                lastTapTime = e.getEventTime();
                onSingleClick();
            }
        }
        return true;
    }
}
