// Stand-in for the HUD library com.jw.android.huddroid (not served here): a small working
// replacement. show() lays the mask colour over the activity's content (android.R.id.content)
// with the message in a centred box, taking the touches meant for the screen; dismiss(), or the
// end of its duration, removes it. Hud.getInstance() is one shared HUD, Hud.create() a new one;
// each HUD shows one message at a time. with/blackMessage/clearMessage/timedMessage start a new
// message (no duration: it stays until dismiss(); mask Clear unless set).
package com.jw.android.huddroid;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class Hud {
    private static final String TAG = "Hud";
    private static final long TIMED_MESSAGE_MILLIS = 1500L;
    private static Hud instance;

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private String text;
    private MaskType mask = MaskType.Clear;
    private Duration duration;

    private View shownView;
    private Handler handler;
    private Runnable pendingDismiss;

    public static synchronized Hud getInstance() {
        if (instance == null) {
            instance = new Hud();
        }
        return instance;
    }

    public static Hud create() {
        return new Hud();
    }

    public Hud with(Activity activity) {
        this.activity = new WeakReference<>(activity);
        this.text = null;
        this.mask = MaskType.Clear;
        this.duration = null;
        return this;
    }

    public Hud text(String text) {
        this.text = text;
        return this;
    }

    public Hud mask(MaskType mask) {
        this.mask = mask == null ? MaskType.Clear : mask;
        return this;
    }

    public Hud duration(Duration duration) {
        this.duration = duration;
        return this;
    }

    public Hud blackMessage(Activity activity, String message) {
        return with(activity).text(message).mask(MaskType.Black);
    }

    public Hud clearMessage(Activity activity, String message) {
        return with(activity).text(message).mask(MaskType.Clear);
    }

    /** A message that dismisses itself after a short time unless another duration is set. */
    public Hud timedMessage(Activity activity, String message) {
        return with(activity).text(message).duration(Duration.millis(TIMED_MESSAGE_MILLIS));
    }

    public void show() {
        final Activity target = activity.get();
        final String message = text;
        final MaskType maskType = mask;
        final Duration shownFor = duration;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showNow(target, message, maskType, shownFor);
            }
        });
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    private void showNow(Activity target, String message, MaskType maskType, Duration shownFor) {
        dismissNow();
        if (target == null || target.isFinishing()) {
            Log.w(TAG, "No activity to show the message on: " + message);
            return;
        }
        View content = target.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            Log.w(TAG, "The activity has no content view to show the message on: " + message);
            return;
        }

        FrameLayout overlay = new FrameLayout(target);
        overlay.setBackgroundColor(maskType.color);
        overlay.setClickable(true);
        overlay.setFocusable(true);
        overlay.setTranslationZ(dp(target, 100));

        TextView label = new TextView(target);
        label.setText(message);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setGravity(Gravity.CENTER);
        int padding = (int) dp(target, 16);
        label.setPadding(padding, padding, padding, padding);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.argb(0xDD, 0x22, 0x22, 0x22));
        box.setCornerRadius(dp(target, 8));
        label.setBackground(box);
        label.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int margin = (int) dp(target, 32);
        labelParams.setMargins(margin, margin, margin, margin);
        overlay.addView(label, labelParams);

        ((ViewGroup) content).addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownView = overlay;

        if (shownFor != null) {
            final View thisOverlay = overlay;
            pendingDismiss = new Runnable() {
                @Override
                public void run() {
                    if (shownView == thisOverlay) {
                        dismissNow();
                    }
                }
            };
            handler.postDelayed(pendingDismiss, shownFor.toMillis());
        }
    }

    private void dismissNow() {
        if (pendingDismiss != null && handler != null) {
            handler.removeCallbacks(pendingDismiss);
        }
        pendingDismiss = null;
        View view = shownView;
        shownView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void runOnMain(Runnable action) {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        if (Looper.myLooper() == main) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    private static float dp(Activity activity, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
