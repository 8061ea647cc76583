/*
 * Checks that a sign-in answered with a required update leads to the update screen, and that the
 * screen's button opens the update address in a viewer. The StandIn rule's server is told to
 * require the update before the sign-in. The @After step clears the update address kept by
 * AppUpdateManager.getInstance(), so it cannot carry into the next test.
 */
package com.pm.android.app_update;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.peoplemedia.ldsplanet.R;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void forgetUpdate() {
        AppUpdateManager.getInstance().setUpdateUrl(null);
    }

    @Test
    public void updateRequiredAnswerOpensUpdateScreenWhoseButtonOpensTheUpdate() {
        standIn.server.requireUpdate("http://127.0.0.1/get-the-update");
        Intent update = Screens.signIn("anna", "anna-pass1", null);
        assertEquals("com.pm.app.update.required", update.getAction());
        // The new-task and clear-task flags together make the update screen replace any screens
        // already open rather than stack on them.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, update.getFlags());

        AppUpdateActivity screen = Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get();
        screen.findViewById(R.id.updateButton).performClick();
        Intent view = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/get-the-update", view.getDataString());
    }
}
