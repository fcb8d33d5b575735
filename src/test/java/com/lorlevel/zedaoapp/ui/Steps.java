package com.lorlevel.zedaoapp.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.R;

import java.lang.reflect.Field;

/** What a person does on the browse screens: search from the keyboard, tap a row or a banner page, pull up for more. */
final class Steps {
    private Steps() {
    }

    static void search(AppHost host, String word) {
        EditText et = (EditText) host.find(R.id.et_search);
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }

    static void tap(AppHost host, View v) {
        if (!v.performClick()) {
            throw new AssertionError("no click on " + texts(v));
        }
        host.settle();
    }

    // The row of the list that shows this text, scrolled into view.
    static View row(AppHost host, int listId, String text) {
        RecyclerView rv = (RecyclerView) host.find(listId);
        for (int pos = -1; pos < rv.getAdapter().getItemCount(); pos++) {
            if (pos >= 0) {
                rv.scrollToPosition(pos);
                host.settle();
            }
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (texts(rv.getChildAt(i)).contains(text)) {
                    return rv.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(rv));
    }

    static int count(AppHost host, int listId) {
        return ((RecyclerView) host.find(listId)).getAdapter().getItemCount();
    }

    // The page i of a banner, brought into view; set again after settling, as a banner's timer may have moved it.
    static View page(AppHost host, ViewPager vp, int i) {
        vp.setCurrentItem(i, false);
        host.settle();
        vp.setCurrentItem(i, false);
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int c = 0; c < vp.getChildCount(); c++) {
                ViewPager.LayoutParams lp = (ViewPager.LayoutParams) vp.getChildAt(c).getLayoutParams();
                if (!lp.isDecor && position.getInt(lp) == i) {
                    return vp.getChildAt(c);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("page " + i + " not shown");
    }

    // Scrolls the list of this refresh layout to its end and drags it up past the footer.
    static void pullUp(AppHost host, int refreshId) {
        ViewGroup srl = (ViewGroup) host.find(refreshId);
        RecyclerView rv = (RecyclerView) srl.getChildAt(0);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        host.settle();
        float[] ys = {600, 500, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
        host.settle();
    }

    // The shown view with this id on the top screen (tabs hide their fragments' views).
    static View shown(AppHost host, int id) {
        View v = find(host.top().getWindow().getDecorView(), id);
        if (v == null) {
            throw new AssertionError("no shown view " + AppHost.name(id));
        }
        return v;
    }

    // Taps the clickable view around the shown text (a tab, a popup item).
    static void tapText(AppHost host, String text) {
        View v = findText(host.top().getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        tap(host, v);
    }

    private static View find(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
