package com.pm.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Layout listener that tells its callback when the soft keyboard opens or closes. The keyboard
 * counts as open while the activity's visible window area is short of its root view's height by
 * more than a quarter.
 */
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Told each time the keyboard's visibility changes. */
    public interface Callback {
        void onVisibilityChanged(KeyboardVisibility visibility);
    }

    private static final float KEYBOARD_SHARE_OF_HEIGHT = 0.25f;

    private final Activity activity;
    private Callback callback;
    private Boolean lastVisible;

    public KeyboardListener(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.getWindow().getDecorView().getRootView();
        int rootHeight = root.getHeight();
        if (rootHeight <= 0) {
            return;
        }
        Rect visibleFrame = new Rect();
        root.getWindowVisibleDisplayFrame(visibleFrame);
        if (visibleFrame.height() <= 0) {
            // The window has not been measured yet.
            return;
        }
        // The height below the visible frame. A 2000 px root with the frame ending at 1200 hides
        // 800 px; that is over the 500 px quarter, so the keyboard counts as open.
        int hiddenHeight = rootHeight - visibleFrame.bottom;
        boolean visible = hiddenHeight > rootHeight * KEYBOARD_SHARE_OF_HEIGHT;

        // lastVisible starts null, so the first measured layout always reports. After that, only
        // changes are reported.
        if (lastVisible == null || lastVisible != visible) {
            lastVisible = visible;
            if (callback != null) {
                callback.onVisibilityChanged(new KeyboardVisibility(visible));
            }
        }
    }
}
