// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): a vertical pull at the top of the content refreshes, at the bottom loads more; no animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final int height;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private float downY;
    private boolean dragging;
    private int offset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        height = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    /**
     * Returns to None at once, with no closing animation, where the library animates back.
     */
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            reset();
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderFinish(null, true);
            }
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        if (state == RefreshState.Loading) {
            reset();
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterFinish(null, true);
            }
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadmore();
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The content follows the finger one to one, without the drag damping the library
                // applies.
                pull((int) (ev.getY() - downY));
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                release();
            }
        }
        return true;
    }

    // Starts a drag once the finger has moved past the slop towards an edge the content cannot scroll past.
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && state == RefreshState.None
                && getChildCount() > 0) {
            float dy = ev.getY() - downY;
            View content = getChildAt(0);
            dragging = (dy > touchSlop && !content.canScrollVertically(-1))
                    || (dy < -touchSlop && !content.canScrollVertically(1));
        }
        return dragging;
    }

    private void pull(int y) {
        offset = y;
        getChildAt(0).setTranslationY(y);
        float percent = Math.abs(y) / (float) height;
        if (y >= 0) {
            setState(percent >= 1 ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (multiPurposeListener != null) {
                // The header argument is always null, as this layout has no header view, where the
                // library passes its header.
                multiPurposeListener.onHeaderPulling(null, percent, y, height, height);
            }
        } else {
            setState(percent >= 1 ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterPulling(null, percent, -y, height, height);
            }
        }
    }

    private void release() {
        float percent = Math.abs(offset) / (float) height;
        if (offset >= 0 && multiPurposeListener != null) {
            multiPurposeListener.onHeaderReleasing(null, percent, offset, height, height);
        } else if (offset < 0 && multiPurposeListener != null) {
            multiPurposeListener.onFooterReleasing(null, percent, -offset, height, height);
        }
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderStartAnimator(null, height, height);
                multiPurposeListener.onRefresh(this);
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                finishRefresh();
            }
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterStartAnimator(null, height, height);
                multiPurposeListener.onLoadmore(this);
            }
            if (loadmoreListener != null) {
                loadmoreListener.onLoadmore(this);
            } else {
                finishLoadmore();
            }
        } else {
            reset();
        }
    }

    private void reset() {
        offset = 0;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
        setState(RefreshState.None);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (oldState != newState && multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, oldState, newState);
        }
    }
}
