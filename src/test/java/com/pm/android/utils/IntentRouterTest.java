/*
 * Checks the routing applied when a screen is started from the application. A signed-out start
 * goes to LoginActivity, and an inbox start by a free member goes to UpgradeActivity; both carry
 * the wanted screen's class name in the OriginalActivity extra. start clears the recorded intents,
 * starts the screen and returns the intent that was actually recorded, which is the routed one.
 */
package com.pm.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.pm.android.connect.ConnectActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signedOutGoesToSignInWithTheScreenItWanted() {
        Intent routed = start(ConnectActivity.class);
        assertEquals(LoginActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(ConnectActivity.class.getName(), routed.getStringExtra("OriginalActivity"));
    }

    @Test
    public void subscribedScreenStaysBehindThePaywallForFreeMembers() {
        Screens.signIn("anna", "anna-pass1", null);
        // A screen open to free members passes through unchanged.
        assertEquals(ConnectActivity.class.getName(), start(ConnectActivity.class).getComponent().getClassName());
        Intent routed = start(InboxActivity.class);
        assertEquals(UpgradeActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(InboxActivity.class.getName(), routed.getStringExtra("OriginalActivity"));

        standIn.server.markPaid("anna");
        // Signs in again after being marked paid, so the session reflects the new status before
        // the inbox is started.
        Screens.signIn("anna", "anna-pass1", null);
        assertEquals(InboxActivity.class.getName(), start(InboxActivity.class).getComponent().getClassName());
    }

    private Intent start(Class<?> screen) {
        // Clearing first makes sure the returned intent is the one this start produced, not one
        // left over from an earlier start.
        Shadows.shadowOf(app).clearNextStartedActivities();
        app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
