/*
 * Robolectric tests of the launcher screen's routing. A fresh install lands on sign-in, a
 * signed-in member is sent home flagged as app startup, and a pending required update takes
 * priority over home. The @After step clears the update URL because AppUpdateManager is a shared
 * instance, and a leftover URL would reroute later tests.
 */
package com.pm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.peoplemedia.ldsplanet.R;

import com.pm.android.app_update.AppUpdateActivity;
import com.pm.android.app_update.AppUpdateManager;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.di.Ioc;
import com.pm.android.home.HomeActivity;
import com.pm.android.login.LoginActivity;
import com.pm.testing.AppStart;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @After
    public void forgetUpdate() {
        AppUpdateManager.getInstance().setUpdateUrl(null);
    }

    @Test
    public void freshInstallOpensSignInScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Application start has already counted one launch and created the general notification
        // channel before any activity runs.
        assertEquals(1, Ioc.getInstance().get(AppMetrics.class).getLaunchCount());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(app.getString(R.string.general_notification_channel_id)));

        // follow is given the controller built from the launcher intent, and its result is checked
        // as the screen finally shown.
        Activity screen = AppStart.follow(Robolectric.buildActivity(StartupActivity.class, launcher));
        assertTrue(screen instanceof LoginActivity);
        assertTrue(Screens.texts(screen).contains("[Member name]"));
    }

    @Test
    public void signedInMemberGoesHomeAndRequiredUpdateComesFirst() {
        Screens.signIn("anna", "anna-pass1", null);
        Intent home = started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("IsAppStartup", false));

        // Setting an update URL is enough for the next launch to start the update screen instead
        // of home.
        AppUpdateManager.getInstance().setUpdateUrl("http://127.0.0.1/update");
        assertEquals(AppUpdateActivity.class.getName(), started().getComponent().getClassName());
    }

    private Intent started() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
        // Runs the posted work so the routing decision and finish() happen before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(startup.isFinishing());
        // Returns the intent the startup screen launched. Because the helper asserts finishing
        // first, each call also checks that the startup screen closes itself.
        return Shadows.shadowOf(startup).getNextStartedActivity();
    }
}
