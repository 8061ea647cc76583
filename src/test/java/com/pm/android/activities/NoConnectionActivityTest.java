/*
 * Robolectric tests of the offline screen. With the active network removed, the screen shows the
 * unavailable message and stays open. Once the network is back, it finishes after a delayed
 * recheck, but only while it is resumed. A third test signs in a paid member, puts the inbox
 * offline and presses back, expecting the offline screen to be started next. The first two tests
 * save the real network info before clearing it, so they can put it back later.
 */
package com.pm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.inbox.InboxActivity;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NoConnectionActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsNetworkUnavailableWhileOfflineAndLeavesOnceConnected() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        // Setting null makes getActiveNetworkInfo return null, which the screen has to read as
        // offline.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);

        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        assertTrue(Screens.texts(screen).contains(screen.getString(R.string.message_network_unavailable)));
        assertFalse(screen.isFinishing());

        Shadows.shadowOf(manager).setActiveNetworkInfo(online);
        // The wall-clock sleep plus four seconds of idled looper time give any delayed recheck
        // room to run.
        Thread.sleep(3200);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pausedScreenStopsRecheckingAndRechecksOnResume() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        ActivityController<NoConnectionActivity> screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().pause();

        Shadows.shadowOf(manager).setActiveNetworkInfo(online);
        Thread.sleep(3200);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        // Still open, because a paused screen does not react to the restored network.
        assertFalse(screen.get().isFinishing());
        screen.resume();
        // Resuming rechecks at once, with no looper idling, and finds the network back.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void leavingTheInboxOfflineOpensTheNoConnectionScreen() {
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) inbox.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network info rather than null, so the code under test must check
        // the state and not just whether a network is present.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));

        inbox.onBackPressed();
        assertEquals(NoConnectionActivity.class.getName(),
                Shadows.shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
    }
}
