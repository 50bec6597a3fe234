package com.elvolia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvolia.standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server: the start and the tests share it.
 */
public final class AppRun {

    public static StandInServer server;

    private AppRun() {
    }

    /** Starts the stand-in server once and points the app at it (the app.server setting). */
    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("app.server", server.url());
        return server;
    }

    /** Sends one request to the server as a client would and returns its JSON reply. */
    public static JSONObject call(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }

    /** Signs a user up on the server (Facebook, so autoLogin applies) and stores the reply as an earlier sign-in does. */
    public static JSONObject signedIn(String email) throws Exception {
        JSONObject reply = call("/api10", new JSONObject().put("method", "signup").put("registrationType", "facebook")
                .put("facebookId", "fb-" + email).put("emailID", email).put("firstName", email.split("@")[0])
                .put("service_key", "YOUR_SERVICE_KEY").put("deviceToken", "device"));
        NounsApp.setUser(reply.toString());
        return reply;
    }

    /** Runs the main looper and waits for background work (loaders, Volley) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The activity that the given one started next, created and resumed as the system would; null if none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the activity starts another, then opens that one. */
    public static Activity waitForNext(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).peekNextStartedActivity();
                return started[0] != null;
            }
        });
        return next(from);
    }

    /**
     * Presses a control as a finger does: brings it into the window through the scroll view above it (again while the
     * screen still settles), then presses the nearest view holding it that takes a press (the control itself, or the
     * row or container it shows for). Fails when it stays 0 px high or out of the window, or when nothing holding it
     * takes a press.
     */
    public static void tap(View control) throws InterruptedException {
        reach(control);
        View pressed = control;
        while (!pressed.hasOnClickListeners()) {
            if (!(pressed.getParent() instanceof View)) {
                throw new AssertionError(control + " is not held by anything that takes a press");
            }
            pressed = (View) pressed.getParent();
        }
        pressed.performClick();
    }

    /** Brings the control into the window as tap does; fails when it stays 0 px high or out of the window. */
    private static void reach(View control) throws InterruptedException {
        int[] xy = new int[2];
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            ShadowLooper.idleMainLooper();
            control.getLocationInWindow(xy);
            int middle = xy[1] + control.getHeight() / 2;
            if (control.isShown() && control.getHeight() > 0 && middle >= 0 && middle < control.getRootView().getHeight()) {
                break;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(control + " is out of reach: " + (control.isShown() ? "" : "hidden, ")
                        + control.getHeight() + " px high at y " + xy[1] + " in a window " + control.getRootView().getHeight() + " px high");
            }
            Thread.sleep(25);
        }
    }

    /**
     * Once the word shows under root, presses it as a finger on it does: a touch in its middle, which reaches the view
     * that holds it or, for a word over a control, the control under it.
     */
    public static void press(final View root, final String word) throws Exception {
        final View[] found = new View[1];
        try {
            waitFor(() -> (found[0] = find(root, word)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + word + "\" shown");
        }
        View w = found[0];
        reach(w);
        int[] xy = new int[2];
        w.getLocationInWindow(xy);
        float x = xy[0] + w.getWidth() / 2f, y = xy[1] + w.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        w.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        w.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The view under v that shows the word: its text, or its hint while it has none. */
    private static View find(View v, String word) {
        if (v.getVisibility() != View.VISIBLE) return null;
        CharSequence shown = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            shown = t.getText().length() > 0 ? t.getText() : t.getHint();
        }
        if (word.contentEquals(shown == null ? "" : shown)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), word);
                if (f != null) return f;
            }
        return null;
    }

    /** Types into an EditText found by id. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen as a person sees it: the activity, then each shown text and button. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append('\n');
        describe(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t instanceof EditText && t.getText().length() == 0 ? t.getHint() : t.getText();
            if (s != null && s.length() > 0) {
                sb.append(v instanceof Button || v.isClickable() ? "  [" + s + "]\n" : "  " + s + "\n");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
