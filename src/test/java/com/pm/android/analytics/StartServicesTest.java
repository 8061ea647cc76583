/*
 * Tests that app services reach the server or stop as the data policy demands. A profile view
 * event sent while signed in as one member shows up as an inbound view for the other. AppsFlyer
 * events are tracked or dropped according to the data collection policy. A/B tests load for a
 * signed-in member. Each sign-in switches the session, so the order of the signIn calls decides
 * whose request is made.
 */
package com.pm.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.pm.android.abtest.AbTestManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.datacollection.DataCollectionManager;
import com.pm.android.session.LastKnownProfile;
import com.pm.data.ApiClient;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void profileViewEventReachesTheServer() {
        Screens.signIn("ben", "ben-pass1", null);
        // The viewed member's encoded id, read while that member is the session, becomes the event
        // label naming whose profile was viewed.
        String benId = LastKnownProfile.getInstance().getEncodedMemberId();
        Screens.signIn("anna", "anna-pass1", null);
        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
                .setEventType(EventType.PROFILE_VIEWED).setLabel(benId).build());

        // Switches back to the viewed member so the interactions request asks for that member's
        // inbound views.
        Screens.signIn("ben", "ben-pass1", null);
        GetInteractionsRequest views = new GetInteractionsRequest();
        views.setDirection(InteractionDirection.Inbound);
        views.setType(InteractionType.View);
        views.setPage(1);
        views.setPageSize(10);
        // Blocks on the first emission. Exactly one inbound view is expected, and it comes from
        // the viewer.
        List<Interaction> received = ApiClient.getInstance().getInteractions(views).blockingFirst().getData().getInteractions();
        assertEquals(1, received.size());
        assertEquals("anna", received.get(0).getOtherMemberProfile().getUsername());
    }

    @Test
    public void appsFlyerTracksItsEventsUntilTheDataPolicyDeniesCollection() {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // After a request with this locale and postal code, tracking is expected to be started.
        DataCollectionManager.INSTANCE.sendDataCollectionRequest("en_US", "84601");
        assertTrue(appsFlyer.isTrackingStarted());
        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder().setEventType(EventType.REGISTRATION_USER_CREATED).build());
        assertEquals("af_complete_registration", last(appsFlyer));

        // This locale and postal code are expected to deny collection and stop tracking.
        DataCollectionManager.INSTANCE.sendDataCollectionRequest("de_DE", "10115");
        assertTrue(appsFlyer.isTrackingStopped());
        int tracked = appsFlyer.getTrackedEvents().size();
        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder().setEventType(EventType.UPGRADE_COMPLETE).build());
        // The tracked-event count is unchanged, so the upgrade event was dropped.
        assertEquals(tracked, appsFlyer.getTrackedEvents().size());
        // Restores collection on the shared singleton so later tests do not start with tracking
        // stopped.
        DataCollectionManager.INSTANCE.sendDataCollectionRequest("en_US", "84601");
    }

    @Test
    public void abTestsLoadFromTheServer() {
        Screens.signIn("anna", "anna-pass1", null);
        assertTrue(AbTestManager.getInstance().refreshTests().blockingFirst());
        assertTrue(AbTestManager.getInstance().testsLoaded().blockingFirst());
        assertNotNull(AbTestManager.getInstance().getTest("SwipeUi"));
        // An unknown test name gives null rather than throwing.
        assertNull(AbTestManager.getInstance().getTest("NoSuchTest"));
    }

    private static String last(AppsFlyerLib appsFlyer) {
        List<AppsFlyerLib.TrackedEvent> events = appsFlyer.getTrackedEvents();
        // Name of the last tracked event. With no events, index -1 throws
        // IndexOutOfBoundsException.
        return events.get(events.size() - 1).name;
    }
}
