/*
 * Launches the app as a device would, against a local backend, and prints the class and visible
 * texts of the screen the launch ends on. start stores a developer override naming the server as
 * host and media host, then hands StartupActivity to follow. follow chains through each activity
 * started until none is started. texts walks the view tree collecting visible text, and Screens
 * reuses it. The server is stopped whether or not the launch throws.
 */
package com.pm.testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pm.android.activities.StartupActivity;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The app's start (README): starts the backend stand-in, stores the setting that points the app
 * at it, launches StartupActivity from the launcher intent as a device would, follows the screens
 * it opens and prints what the screen it reaches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registers the SDK initialisation provider that a device starts with the app, before any
        // activity is built.
        StandIn.installProviders();
        BackendServer server = BackendServer.start();
        try {
            DevOverride override = new DevOverride();
            override.setName("CUST");
            override.setHost(server.url());
            override.setMediaHost(server.host());
            override.setSiteId(1);
            // Stored before any activity is built, so the launch already finds this server as its
            // host.
            Ioc.getInstance().get(DeleteConfirmKey.class).put(DevOverride.TAG, override, 0);

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = follow(Robolectric.buildActivity(StartupActivity.class, launcher));
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the activity and each activity it starts in turn, and returns the last one. */
    public static Activity follow(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        // Caps the chain at ten hops, so activities that keep starting each other still end; the
        // tenth built is returned even if it started another.
        for (int i = 0; i < 10; i++) {
            // Runs posted main-thread work first, since a screen may start the next one from a
            // posted callback.
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // An activity started through the application context is recorded on the
                // application's shadow, not the activity's.
                next = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            try {
                // The started intent needs an explicit component naming a class on the test
                // classpath.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return activity;
    }

    /** The texts of the visible text views (buttons and fields included), in layout order. */
    public static List<String> texts(View view, List<String> out) {
        // GONE and INVISIBLE both skip the view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first: a parent's text comes before its children's, all added to the one
                // list.
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
