/*
 * Checks the sign-in screen. A successful sign-in opens the activity named in the OriginalActivity
 * extra, or HomeActivity when none is given, and records the member in LastKnownProfile and
 * NetworkState. A missing field or a refused password keeps LoginActivity open with a message,
 * starts nothing and leaves the session signed out.
 */
package com.pm.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.home.HomeActivity;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.session.LastKnownProfile;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void signInOpensOriginalScreenElseHome() {
        // With no starting intent, Screens.signIn returns the activity the sign-in started, which
        // is HomeActivity.
        Intent home = Screens.signIn("ben", "ben-pass1", null);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ben", LastKnownProfile.getInstance().getUsername());
        assertFalse(NetworkState.getInstance().isLoggedOut());

        // The OriginalActivity extra names ConnectActivity, so sign-in goes there instead of home.
        // LastKnownProfile now follows the second member.
        Intent original = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("OriginalActivity", ConnectActivity.class.getName());
        assertEquals(ConnectActivity.class.getName(),
                Screens.signIn("anna", "anna-pass1", original).getComponent().getClassName());
        assertEquals("anna", LastKnownProfile.getInstance().getUsername());
    }

    @Test
    public void emptyFieldOrRefusedSignInShowsMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("ben");
        // Only the username is filled in, so the missing-fields message shows.
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.texts(login).contains(login.getString(R.string.login_missing_fields)));

        // Two seconds of main-looper time pass before the second attempt is made.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ((EditText) login.findViewById(R.id.login_password)).setText("not-his");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.texts(login).contains("Your member name or password was not recognized."));
        // A refused sign-in leaves the screen open, starts no activity and leaves NetworkState
        // signed out.
        assertFalse(login.isFinishing());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertTrue(NetworkState.getInstance().isLoggedOut());
    }
}
