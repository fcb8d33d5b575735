package com.lorlevel.zedaoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The host's part, as Android would play it for the app: starts the activities that the app's
 * manifest declares (with their intents), hands results back to the caller, pauses, resumes and
 * destroys them as they come and go, binds the services it declares, allows the runtime permissions
 * it asks for, and lets the main looper run while the app's HTTP calls are answered.
 */
public class AppHost {
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent intent;
        boolean forResult;
    }

    static {
        // A service that the app's manifest declares is created and bound when the app binds it.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private final LinkedList<Entry> stack = new LinkedList<>();
    /** Intents for other apps (camera, share, dialer...): recorded, not started. */
    public final List<Intent> outside = new ArrayList<>();

    public static AppHost launch(Intent intent) {
        AppHost host = new AppHost();
        host.start(intent, null, false);
        host.settle();
        return host;
    }

    /** Destroys every screen still open, as when the process ends. */
    public void closeAll() {
        boolean top = true;
        while (!stack.isEmpty()) {
            Entry e = stack.removeLast();
            if (!e.controller.get().isDestroyed()) {
                (top ? e.controller.pause().stop() : e.controller).destroy();
            }
            top = false;
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.getLast().controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        if (!cls.isInstance(a)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, found " + describe(a));
        }
        return (T) a;
    }

    public boolean closed() {
        return stack.isEmpty();
    }

    /** Runs the main looper until the app is quiet: no HTTP call in flight and nothing new started. */
    public void settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = follow();
            okhttp3.Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
            boolean busy = d.runningCallsCount() + d.queuedCallsCount() > 0;
            quiet = changed || busy ? 0 : quiet + 1;
            if (quiet < 3) {
                sleep(15);
            }
        }
    }

    /** Lets the app's clock run (postDelayed work), then settles. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Waits in real time (java.util.Timer work), settling as it goes. */
    public void waitReal(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            sleep(50);
        }
    }

    /** Settles until done holds; fails when it still does not after maxMillis. */
    public void waitFor(java.util.function.BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        settle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done after " + maxMillis + " ms on " + describe(top()));
            }
            sleep(50);
            settle();
        }
    }

    /** Recreates the top screen as Android does after a rotation: its saved state handed to a new instance. */
    public void recreate() {
        stack.getLast().controller.recreate();
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    /** The view with this id in the top screen's topmost window that has it: a popup, a dialog or the screen. */
    public View find(int id) {
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view " + name(id) + " on " + describe(top()));
    }

    /** The shown windows of the top screen (its own, its dialogs and popups), topmost first. */
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0 && top() != null; i--) {
            Context c = roots.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (roots.get(i).isShown() && (c == top() || roots.get(i) == top().getWindow().getDecorView())) {
                out.add(roots.get(i));
            }
        }
        return out;
    }

    public View find(String idName) {
        return find(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    public void click(int id) {
        View v = find(id);
        if (!v.performClick() && !v.callOnClick()) {
            throw new AssertionError(name(id) + " did not take the click");
        }
        settle();
    }

    public void type(int id, String text) {
        ((EditText) find(id)).setText(text);
        settle();
    }

    public String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Every text the top screen shows now, topmost window first. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            for (View v : shown(root, new ArrayList<>())) {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    sb.append(((TextView) v).getText()).append(" | ");
                }
            }
        }
        return sb.toString();
    }

    /** v and every view inside it that is shown, in drawing order. */
    public static List<View> shown(View v, List<View> out) {
        if (v.isShown()) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    public static String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    private static String describe(Activity a) {
        return a == null ? "no activity" : a.getClass().getSimpleName();
    }

    private boolean follow() {
        boolean changed = false;
        Activity top;
        ShadowActivity.IntentForResult next;
        while ((top = top()) != null && (next = shadowOf(top).getNextStartedActivityForResult()) != null) {
            changed = true;
            Intent intent = next.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                allow(top, intent);
                continue;
            }
            if (intent.getComponent() == null || top.getPackageManager().resolveActivity(intent, 0) == null) {
                outside.add(intent);
                continue;
            }
            start(intent, top, next.requestCode >= 0);
        }
        for (Iterator<Entry> it = stack.descendingIterator(); it.hasNext(); ) {
            Entry e = it.next();
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            changed = true;
            boolean wasTop = e == stack.getLast();
            it.remove();
            if (!a.isDestroyed()) {
                if (wasTop) {
                    e.controller.pause();
                }
                e.controller.stop().destroy();
            }
            if (e.forResult && e.caller != null && !e.caller.isDestroyed()) {
                shadowOf(e.caller).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.getLast().controller.restart().start().resume().postResume();
            }
            break;
        }
        return changed;
    }

    /** Answers a runtime permission request as a person who taps allow. */
    private static void allow(Activity caller, Intent request) {
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller, boolean forResult) {
        Entry e = new Entry();
        e.caller = caller;
        e.intent = intent;
        e.forResult = forResult;
        Entry below = stack.isEmpty() ? null : stack.getLast();
        if (below != null) {
            below.controller.pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            e.controller = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
        stack.add(e);
        e.controller.setup();
        if (below != null) {
            below.controller.stop();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
