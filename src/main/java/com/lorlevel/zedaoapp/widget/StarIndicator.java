/*
 * Builds a horizontal row of ImageView stars from styled attributes and draws the first n with the
 * chosen icon and the rest with the normal one. A tappable star's click first redraws through
 * setChoseNumber with its 1-based position and only then tells the listener.
 */
package com.lorlevel.zedaoapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlevel.zedaoapp.R;

/**
 * A row of star icons showing a rank; when indicator_can_check is set a tap on star n sets the rank to n.
 */
public class StarIndicator extends LinearLayout {

    /**
     * Drawable resource ids; without attributes they default to the red and gray star drawables.
     */
    private int iconChose, iconNormal;
    private StarChoseListener starChoseListener;

    public StarIndicator(Context context) {
        this(context, null);
    }

    public StarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarIndicator);
        boolean canCheck = a.getBoolean(R.styleable.StarIndicator_indicator_can_check, false);
        iconChose = a.getResourceId(R.styleable.StarIndicator_indicator_icon_chose, R.drawable.ic_star_red);
        iconNormal = a.getResourceId(R.styleable.StarIndicator_indicator_icon_normal, R.drawable.ic_star_gray);
        int marginLeft = a.getDimensionPixelSize(R.styleable.StarIndicator_indicator_margin_left, 0);
        int choseNumber = a.getInt(R.styleable.StarIndicator_indicator_star_chose, 0);
        // Defaults with no attributes: five stars, none chosen, no gap, not tappable.
        int size = a.getInt(R.styleable.StarIndicator_indicator_star_size, 5);
        a.recycle();
        for (int i = 0; i < size; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the gap between stars is set, so the first star sits flush at the left edge.
            lp.leftMargin = i == 0 ? 0 : marginLeft;
            addView(star, lp);
            if (canCheck) {
                // Captured per star, so each click reports its own 1-based position.
                final int number = i + 1;
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setChoseNumber(number);
                        if (starChoseListener != null) {
                            starChoseListener.choseNumber(number);
                        }
                    }
                });
            }
        }
        // Applied after all stars exist, since setChoseNumber walks the current children.
        setChoseNumber(choseNumber);
    }

    public void setChoseNumber(int number) {
        // Every child must be an ImageView for this cast; with 5 stars and number 3, children 0 to
        // 2 get iconChose and 3 to 4 get iconNormal, while 0 or less clears all stars and more
        // than the count fills them all.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < number ? iconChose : iconNormal);
        }
    }

    /**
     * The listener only hears taps; calls to setChoseNumber from code do not notify it.
     */
    public void setStarChoseListener(StarChoseListener starChoseListener) {
        this.starChoseListener = starChoseListener;
    }

    public interface StarChoseListener {
        void choseNumber(int index);
    }
}
