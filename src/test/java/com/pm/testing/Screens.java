package com.pm.testing;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What a test does on the app's screens: sign in, and read what a screen shows. */
public final class Screens {

    private Screens() {
    }

    /** Signs in on the sign-in screen and returns the intent of the screen it opens (or null). */
    public static Intent signIn(String username, String password, Intent loginIntent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /** The texts the activity shows. */
    public static List<String> texts(Activity activity) {
        ShadowLooper.idleMainLooper();
        return AppStart.texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }
}
