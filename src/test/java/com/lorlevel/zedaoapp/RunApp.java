package com.lorlevel.zedaoapp;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lorlevel.zedaoapp.ui.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The run command (see README): the app from SplashActivity against the local API server, playing the
 * comma-separated -Dsteps: click:ID, type:ID=TEXT, wait:MS (real time), clock:MS (app clock), back.
 * ID is a view id name, ID@N its N-th shown view, P/ID one inside view P; TEXT sms:MOBILE is the code
 * last sent to MOBILE. -Dsignin=true signs the seeded user in first. After the launch and each step it
 * prints the top activity and the texts it shows (its dialogs and popups first).
 */
@RunWith(AppTestRunner.class)
public class RunApp extends AppTest {

    @Test
    public void run() {
        if (Boolean.getBoolean("signin")) {
            signIn();
        }
        AppHost host = launch(SplashActivity.class);
        print(host, "launch");
        for (String step : System.getProperty("steps", "").trim().split("\\s*,\\s*")) {
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.isEmpty()) {
                continue;
            } else if (step.startsWith("click:")) {
                tap(view(host, arg));
            } else if (step.startsWith("type:")) {
                String text = arg.substring(arg.indexOf('=') + 1);
                ((EditText) view(host, arg.substring(0, arg.indexOf('=')))).setText(
                        text.startsWith("sms:") ? server.lastCode(text.substring(4)) : text);
            } else if (step.startsWith("wait:")) {
                host.waitReal(Long.parseLong(arg));
            } else if (step.startsWith("clock:")) {
                host.advance(Long.parseLong(arg));
            } else if (step.equals("back")) {
                host.back();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            host.settle();
            print(host, step);
        }
    }

    // A tap reaches the view or its nearest clickable parent.
    static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View view(AppHost host, String name) {
        int slash = name.lastIndexOf('/');
        String[] p = name.substring(slash + 1).split("@");
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(p[0], "id", app.getPackageName());
        int n = p.length > 1 ? Integer.parseInt(p[1]) : 0;
        List<View> views = new ArrayList<>();
        for (View root : slash < 0 ? host.windows() : Collections.singletonList(view(host, name.substring(0, slash)))) {
            AppHost.shown(root, views);
        }
        for (View v : views) {
            if (v.getId() == id && n-- == 0) {
                return v;
            }
        }
        throw new AssertionError("no shown view " + name);
    }

    private static void print(AppHost host, String step) {
        StringBuilder sb = new StringBuilder("== " + step + " -> ");
        sb.append(host.top() == null ? "(app closed)" : host.top().getClass().getName()).append('\n');
        System.out.println(sb.append(host.screenText()));
    }
}
