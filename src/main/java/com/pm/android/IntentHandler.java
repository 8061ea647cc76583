package com.pm.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.pm.android.utils.IntentRouter;

/**
 * Opens screens from an activity through the IntentRouter, so that the sign-in and subscription
 * gates apply, and sets the activity's title.
 */
public class IntentHandler {

    private final AppCompatActivity activity;

    public IntentHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void navigate(Intent intent, Bundle options) {
        // Every start goes through IntentRouter.route. Options are passed to startActivity as
        // given, and null is allowed.
        activity.startActivity(IntentRouter.route(activity, intent), options);
    }

    public void setTitleAndIcon(String title, Drawable icon) {
        ActionBar actionBar = activity.getSupportActionBar();
        // With no action bar on the activity, title and icon are left unchanged.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setIcon(icon);
        }
    }
}
