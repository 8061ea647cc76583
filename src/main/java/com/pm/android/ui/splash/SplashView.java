/*
 * A full-screen view of the app name in white on the CTA primary colour. show() waits through
 * activity lifecycle callbacks for the next activity to resume, adds the view over that activity's
 * content and removes it with hide() after SHOW_MILLIS. The view also caches typefaces loaded from
 * assets by path for as long as it lives.
 */
package com.pm.android.ui.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The splash: the app's name over the brand colour, laid over the first screen of the launch for
 * a moment. It also loads the app's asset fonts.
 */
public class SplashView extends FrameLayout {

    /**
     * How long the splash stays up, in milliseconds, counted from when it is added.
     */
    static final long SHOW_MILLIS = 1500;
    /**
     * Typefaces by asset path; each path is read from the assets at most once per view.
     */
    private final Map<String, Typeface> fonts = new HashMap<>();

    public SplashView(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.theme_cta_primary));
        TextView name = new TextView(context);
        name.setText(R.string.app_name);
        name.setTextColor(Color.WHITE);
        name.setTextSize(28);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Lays the splash over the next screen that is created, and takes it away after a moment. */
    public void show() {
        // The callbacks are registered on the application, so any activity resumed later is seen,
        // not just this view's own context.
        final Application application = (Application) getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering at the first resume places the splash at most once, even when that
                // activity has no content view or the splash is already attached.
                application.unregisterActivityLifecycleCallbacks(this);
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content != null && getParent() == null) {
                    content.addView(SplashView.this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // The main-thread handler runs hide after 1500 ms; hide does nothing if the
                    // splash has already been removed.
                    new Handler(Looper.getMainLooper()).postDelayed(SplashView.this::hide, SHOW_MILLIS);
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** A font of the app's assets, by path. */
    public Typeface getFont(String assetPath) {
        Typeface font = fonts.get(assetPath);
        if (font == null) {
            font = Typeface.createFromAsset(getContext().getAssets(), assetPath);
            fonts.put(assetPath, font);
        }
        return font;
    }
}
