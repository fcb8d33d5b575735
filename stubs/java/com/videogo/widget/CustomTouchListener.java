// Stand-in for the EZVIZ camera SDK's CustomTouchListener (a device SDK, not rebuilt): taps, one-finger drags and pinch zoom on the play view.
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class CustomTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private static final int DRAG_LEFT = 0, DRAG_RIGHT = 1, DRAG_UP = 2, DRAG_DOWN = 3;
    private float maxScale = 1f;
    private CustomRect baseRect;
    private float scale = 1f;
    private float startScale;
    private float startDistance;
    private float downX;
    private float downY;
    private boolean moved;
    private int mode = NONE;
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
        this.maxScale = maxScale;
        baseRect = new CustomRect(left, top, right, bottom);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                moved = false;
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() == 2) {
                    startDistance = distance(e);
                    startScale = scale;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && e.getPointerCount() >= 2 && startDistance > 0) {
                    zoom(Math.max(1f, Math.min(maxScale, startScale * distance(e) / startDistance)),
                            (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
                } else if (mode != ZOOM) {
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                        int direction = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? DRAG_LEFT : DRAG_RIGHT)
                                : (dy < 0 ? DRAG_UP : DRAG_DOWN);
                        if (canDrag(direction)) {
                            mode = DRAG;
                            onDrag(direction, dx, dy);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode != NONE) {
                    onEnd(mode);
                } else if (!moved) {
                    if (e.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                        lastTapTime = 0;
                        onDoubleClick(e);
                    } else {
                        lastTapTime = e.getEventTime();
                        onSingleClick();
                    }
                }
                mode = NONE;
                break;
        }
        return true;
    }

    // The zoomed region keeps the point between the fingers where it is.
    private void zoom(float newScale, float cx, float cy) {
        if (baseRect == null || !canZoom(newScale)) {
            return;
        }
        scale = newScale;
        onZoom(newScale);
        float left = cx - (cx - baseRect.left) * newScale;
        float top = cy - (cy - baseRect.top) * newScale;
        onZoomChange(newScale, baseRect, new CustomRect(left, top,
                left + (baseRect.right - baseRect.left) * newScale, top + (baseRect.bottom - baseRect.top) * newScale));
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
