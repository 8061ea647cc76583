package com.pm.testing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** What a test does on the app's screens: sign in, and read what a screen shows. */
public final class Screens {

    private Screens() {
    }

    /** Signs in on the sign-in screen and returns the intent of the screen it opens (or null). */
    public static Intent signIn(String username, String password, Intent loginIntent) {
        // loginIntent may be null, as the tests here pass it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // The click's outcome may be posted; idling lets it run before the started intent is read.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /** Answers the capture intent as a camera app does: writes a picture to its output and returns OK. */
    public static void takePicture(Activity activity, ShadowActivity.IntentForResult capture) throws IOException {
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 320 × 240 × 4 bytes is 307,200 bytes in memory before JPEG compression.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With EXTRA_OUTPUT set, a camera app returns the picture only through the output URI, so
        // the result intent is null.
        Shadows.shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /** The texts the activity shows. */
    public static List<String> texts(Activity activity) {
        // Idles first, so pending updates are on screen before the texts are read.
        ShadowLooper.idleMainLooper();
        return AppStart.texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }
}
