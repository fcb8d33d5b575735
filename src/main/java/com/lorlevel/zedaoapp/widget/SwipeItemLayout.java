/*
 * Lays its children side by side in one row at full width, so the second child starts just past
 * the right edge, and reveals it by scrolling the view's own content horizontally between 0 and
 * the menu width. Finger drags move the scroll directly through dragBy, while releases animate
 * through a Scroller via smoothTo and computeScroll. OnSwipeItemTouchListener, attached to the
 * RecyclerView, decides for each gesture which row moves and remembers the one row it left open,
 * so the next touch elsewhere closes it. The measure and layout code cast every child's params to
 * MarginLayoutParams, which the layout-params overrides guarantee.
 */
package com.lorlevel.zedaoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child is the content and whose second child is a menu hidden at its right,
 * revealed by swiping the row left (driven by OnSwipeItemTouchListener on the RecyclerView).
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Animates the scroll for open and close; drags stop it first, so a finger always overrides a
     * running animation.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * This is how far the row can scroll: the second child's width plus its side margins. It uses
     * the measured width, so it is only right after a measure pass, and it is 0 when there is no
     * second child.
     */
    private int getMenuWidth() {
        if (getChildCount() < 2) {
            return 0;
        }
        View menu = getChildAt(1);
        MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
        return menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The row always takes the full width, so a match_parent content fills it.
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChildWithMargins subtracts padding and margins, so a wrap_content menu is
            // capped at that width rather than forced to it.
            measureChildWithMargins(child, exactWidth, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize respects an exact or at-most height from the parent; otherwise the tallest
        // child plus padding is used.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Children asking for match_parent height take the row's height.
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                // This second pass keeps each child's width and forces only its height; for
                // example, a row measured at 120 px with 10 px top and bottom padding gives a
                // match_parent child 100 px, less its vertical margins.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x moves past each child's right margin, so with no padding, width 1080, content 1080 and
        // menu 200, the menu lands at 1080..1280 and is only fully seen when scrollX reaches 200.
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = x + lp.leftMargin, ct = getPaddingTop() + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            x = cl + child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    private boolean isOpen() {
        // True for a row that is partly open or still animating, not only one that is fully open.
        return getScrollX() > 0;
    }

    private boolean inMenu(float xInParent) {
        // xInParent is in the parent's coordinates, as the RecyclerView passes them; a row 1080
        // wide with a 200 px menu counts a touch 880 px or more from its left edge as in the menu.
        return xInParent - getLeft() >= getWidth() - getMenuWidth();
    }

    private void dragBy(int dx) {
        scroller.forceFinished(true);
        // Clamping keeps the scroll in 0..menuWidth, and a positive dx moves the content left to
        // show more of the menu.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx)), 0);
    }

    private void smoothTo(int x) {
        scroller.forceFinished(true);
        // Always 250 ms whatever the distance; invalidate starts the redraws that call
        // computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    private void open() {
        smoothTo(getMenuWidth());
    }

    private void close() {
        smoothTo(0);
    }

    @Override
    public void computeScroll() {
        // Each frame moves the scroll one step and asks for another frame until the Scroller
        // reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed because the animation is stopped and the scroll is
        // reset before it detaches.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Every layout-params path yields MarginLayoutParams, which the measure and layout code
        // cast to.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Drives the rows of a RecyclerView: a horizontal drag moves the row under the finger, a release
     * opens or closes it, and a touch anywhere but the open row's menu closes the open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * touchSlop is the distance before a move counts as a drag; minFling is the speed in px/s
         * above which the release direction alone decides open or close.
         */
        private final int touchSlop, minFling;
        private VelocityTracker velocityTracker;
        /**
         * touched is the row under this gesture's down; opened is the row this listener last
         * opened, and it outlives gestures until that row is closed.
         */
        private SwipeItemLayout touched, opened;
        private float downX, downY, lastX;
        /**
         * closing marks a gesture that only closed the open row; tapMenu marks one that landed on
         * the open row's menu.
         */
        private boolean dragging, closing, tapMenu;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration vc = ViewConfiguration.get(context);
            touchSlop = vc.getScaledTouchSlop();
            minFling = vc.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            track(e);
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = y;
                    dragging = closing = tapMenu = false;
                    View child = rv.findChildViewUnder(x, y);
                    // findChildViewUnder returns direct children of the RecyclerView, so only rows
                    // whose root is a SwipeItemLayout can swipe.
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A row that was closed some other way, such as by detaching, is dropped so it
                    // is no longer treated as open.
                    if (opened != null && !opened.isOpen()) {
                        opened = null;
                    }
                    if (opened != null) {
                        // A down inside the open row's menu is left to the menu, so its click
                        // still works.
                        if (opened == touched && touched.inMenu(x)) {
                            tapMenu = true;
                            return false;
                        }
                        // Any other down closes the open row and intercepts the whole gesture, so
                        // this touch reaches no row and can neither click nor start a drag.
                        opened.close();
                        opened = null;
                        closing = true;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (touched != null && !tapMenu && !dragging) {
                        float dx = x - downX, dy = y - downY;
                        // A drag starts only after the horizontal travel passes touchSlop and
                        // beats the vertical travel, so vertical scrolls of the list still work.
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                            dragging = true;
                            // lastX restarts here, so the row does not jump by the slop distance
                            // on its first drag step.
                            lastX = x;
                            // Stops ancestors of the RecyclerView from taking the rest of the
                            // gesture.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // Returning true once dragging starts hands the rest of the gesture to
                    // onTouchEvent.
                    return dragging;
                case MotionEvent.ACTION_UP:
                    if (tapMenu && opened != null) {
                        // The menu's own click runs; the row then closes.
                        opened.close();
                        opened = null;
                    }
                    reset();
                    // Returning false on up lets the row or the menu get its click.
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    return false;
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            track(e);
            // Reached only after an intercept; a closing gesture, or one not on a swipe row, just
            // waits for its end and resets.
            if (closing || touched == null) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    reset();
                }
                return;
            }
            float x = e.getX();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive step: lastX 500 and x 470 call
                    // dragBy(30).
                    touched.dragBy((int) (lastX - x));
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Velocity is in px per second over every event since the down, fed by track
                    // in both methods.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    boolean open;
                    // A fast fling decides by direction, and leftward opens; otherwise the halfway
                    // point decides, so with a 200 px menu scrollX 120 opens and 80 closes.
                    if (Math.abs(vx) > minFling) {
                        open = vx < 0;
                    } else {
                        open = touched.getScrollX() > touched.getMenuWidth() / 2;
                    }
                    if (open) {
                        touched.open();
                        // Only the opened row is remembered, since a closed row needs no tracking.
                        opened = touched;
                    } else {
                        touched.close();
                    }
                    reset();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void track(MotionEvent e) {
            // Obtained lazily for each gesture and recycled by reset.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        private void reset() {
            // reset leaves opened alone, so the open row is still known on the next down.
            dragging = closing = tapMenu = false;
            touched = null;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
