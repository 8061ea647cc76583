/*
 * Checks the developer override dialog, opened by a long press on the sign-in title, and the
 * device tracking call sent at sign-in. loginOnBuild sets or clears the debuggable flag before
 * building LoginActivity, and that flag decides whether the dialog can save or only shows the
 * stored host. save clicks OK, idles, expects the dialog to be gone and returns the next started
 * activity. trackedDevices parses each event the StandIn server kept as JSON and keeps the
 * DeviceTracking calls.
 */
package com.pm.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.core.data.DevOverride;
import com.pm.android.home.HomeActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.NetworkState;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The developer override dialog opened from the sign-in screen, and the visitor id's device tracking. */
@RunWith(RobolectricTestRunner.class)
public class DevOverrideAndVisitorIdTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void customHostTypedOnSignInScreenRepointsTheApp() {
        DevOverride.apply(null);
        LoginActivity login = loginOnBuild(true);
        DevOverrideFragment dialog = openOverrides(login);
        Spinner choice = dialog.getView().findViewById(R.id.dialog_dev_overrides_spinner_overrides);
        // The "CUST" entry is picked by its text, so the test does not depend on its position in
        // the spinner.
        for (int i = 0; i < choice.getCount(); i++) {
            if ("CUST".equals(choice.getItemAtPosition(i))) {
                choice.setSelection(i);
            }
        }
        // Idle so the selection takes effect before the URL is typed.
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.getView().findViewById(R.id.dialog_dev_overrides_url_new)).setText(standIn.server.url() + "/");
        // The URL is typed with a trailing slash, and the host the network config then reports is
        // the server's bare host().
        Intent next = save(login, dialog);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(standIn.server.host(), NetworkState.getInstance().getNetworkConfig().getHost());
        // Saving restarts at LoginActivity, and signing in through that intent reaches home
        // against the new host.
        assertEquals(HomeActivity.class.getName(), Screens.signIn("anna", "anna-pass1", next).getComponent().getClassName());
    }

    @Test
    public void emptyCustomHostKeepsTheStoredHostAndOtherBuildsOnlyShowIt() {
        // On a non-debuggable build the dialog shows the stored URL but hides OK, so nothing can
        // be saved.
        LoginActivity login = loginOnBuild(false);
        DevOverrideFragment shown = openOverrides(login);
        assertEquals(standIn.server.url(), ((TextView) shown.getView().findViewById(R.id.dialog_dev_overrides_url_existing)).getText().toString());
        assertEquals(View.GONE, shown.getView().findViewById(R.id.dialog_dev_overrides_btn_ok).getVisibility());
        shown.dismiss();

        login = loginOnBuild(true);
        DevOverrideFragment dialog = openOverrides(login);
        ((EditText) dialog.getView().findViewById(R.id.dialog_dev_overrides_url_new)).setText("");
        // An empty custom URL leaves the stored host in place, still equal to the server's url().
        save(login, dialog);
        assertEquals(standIn.server.url(), NetworkState.getInstance().getNetworkConfig().getHost());
        assertEquals(HomeActivity.class.getName(), Screens.signIn("anna", "anna-pass1", null).getComponent().getClassName());
    }

    @Test
    public void customUrlWithoutSchemeOrNonNumericSiteIdIsRefusedWithAMessage() {
        LoginActivity login = loginOnBuild(true);
        DevOverrideFragment dialog = openOverrides(login);
        EditText url = dialog.getView().findViewById(R.id.dialog_dev_overrides_url_new);
        // A URL without a scheme is refused, and the dialog stays open with the message.
        url.setText("qa.example.com");
        dialog.getView().findViewById(R.id.dialog_dev_overrides_btn_ok).performClick();
        assertTrue(Screens.texts(login).contains("Please enter a valid url."));

        url.setText("");
        ((EditText) dialog.getView().findViewById(R.id.dialog_dev_overrides_siteid_new)).setText("one");
        // With the URL left empty, a non-numeric site id is refused the same way.
        dialog.getView().findViewById(R.id.dialog_dev_overrides_btn_ok).performClick();
        assertTrue(Screens.texts(login).contains("Please enter a valid site id."));
        // Both refusals keep the same dialog under "dev_overrides" and leave the host unchanged.
        assertEquals(dialog, login.getSupportFragmentManager().findFragmentByTag("dev_overrides"));
        assertEquals(standIn.server.url(), NetworkState.getInstance().getNetworkConfig().getHost());
    }

    @Test
    public void changedVisitorIdReachesTheServerOnce() {
        // The advertising id is read as the app reads it, so the expected lines can include it.
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        Screens.signIn("anna", "anna-pass1", null);
        // Two sign-ins by anna with the same advertising id produce one tracking call.
        Screens.signIn("anna", "anna-pass1", null);
        assertEquals(Arrays.asList("anna: " + adId), trackedDevices());
        // A different member with the same advertising id is a change and is tracked once.
        Screens.signIn("ben", "ben-pass1", null);
        assertEquals(Arrays.asList("anna: " + adId, "ben: " + adId), trackedDevices());
    }

    /** The device tracking calls that reached the stand-in, as "member: advertising id". */
    private List<String> trackedDevices() {
        List<String> tracked = new ArrayList<>();
        for (String text : standIn.server.events()) {
            // Each event is a JSON object, and the matching calls are kept in the order the server
            // recorded them.
            JsonObject event = new JsonParser().parse(text).getAsJsonObject();
            if ("DeviceTracking".equals(event.get("call").getAsString())) {
                tracked.add(event.get("member").getAsString() + ": " + event.get("advertisingId").getAsString());
            }
        }
        return tracked;
    }

    /** The sign-in screen of a developer (debuggable) build, or of another build. */
    private static LoginActivity loginOnBuild(boolean developer) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The flag is changed on the application's shared ApplicationInfo, so it holds for every
        // activity built later in the test.
        info.flags = developer ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static DevOverrideFragment openOverrides(LoginActivity login) {
        // The idle lets the dialog's fragment transaction commit before the lookup by tag.
        login.findViewById(R.id.login_title).performLongClick();
        ShadowLooper.idleMainLooper();
        return (DevOverrideFragment) login.getSupportFragmentManager().findFragmentByTag("dev_overrides");
    }

    private static Intent save(LoginActivity login, DevOverrideFragment dialog) {
        dialog.getView().findViewById(R.id.dialog_dev_overrides_btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // A successful save dismisses the dialog, so its tag is gone; after a refusal this
        // assertion fails.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("dev_overrides"));
        return Shadows.shadowOf(login).getNextStartedActivity();
    }
}
