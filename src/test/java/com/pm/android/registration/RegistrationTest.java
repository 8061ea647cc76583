/*
 * Walks new-member registration screen by screen under Robolectric, from the sign-in screen's join
 * button to Home. Each step is filled by typing into fields and tapping buttons by id, and each
 * action is followed by idling the main looper. Reaching the next step is recognised by that
 * step's button being present. Server state is then read back through ApiClient to check the
 * created member, its photo and its about-me answer. registerUpToPhotos chains openFromSignIn, the
 * start step, birthday and email, then username and password, leaving the activity on the photo
 * step.
 */
package com.pm.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.home.HomeActivity;
import com.pm.android.inbox.DeleteConfirmSettings;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiClient;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Registration from the sign-in screen's "Join now", step by step, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Supplies the server; tests here mark a member paid and stop the server mid-flow.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Seeking choice 1 reads back as Woman seeking men. A four-digit code is refused and the start
     * step stays. A Canadian-form code is accepted with country CA, and attribution tracking has
     * started.
     */
    @Test
    public void startKeepsSeekingAndAcceptedPostalCodeAndRefusesOthers() {
        RegistrationActivity registration = openFromSignIn();
        ((Spinner) registration.findViewById(R.id.registrationstart_spinner_seeking)).setSelection(1);
        type(registration, R.id.registrationstart_edittext_zipcode, "8410");
        tap(registration, R.id.registrationstart_button_next);
        assertTrue(Screens.texts(registration).contains("Please enter a valid postal code"));
        // The start step's own Next button still exists, so the flow did not advance.
        assertNotNull(registration.findViewById(R.id.registrationstart_button_next));

        type(registration, R.id.registrationstart_edittext_zipcode, "K1A 0B1");
        tap(registration, R.id.registrationstart_button_next);
        // The birthday-and-email step's button appearing shows the flow moved on.
        assertNotNull(registration.findViewById(R.id.registrationbirthdayemail_button_next));
        assertEquals("Woman seeking men", registration.getResponse(RegistrationResponseType.GenderAndSeekingGender));
        assertEquals("K1A 0B1", registration.getResponse(RegistrationResponseType.Zipcode));
        assertEquals("CA", registration.getResponse(RegistrationResponseType.CountryCode));
        assertTrue(AppsFlyerLib.getInstance().isTrackingStarted());
    }

    /**
     * Each field error keeps the member signed out. Only a free name with a long enough password
     * creates the account. The saved gender, birthdate and postal code then come from the earlier
     * steps.
     */
    @Test
    public void takenNameAndWeakPasswordAreRefusedThenMemberIsCreatedAndSignedIn() {
        RegistrationActivity registration = openFromSignIn();
        start(registration);
        // February 30 does not exist, so this date is refused.
        type(registration, R.id.registrationbirthdayemail_edittext_birthday, "2/30/1990");
        type(registration, R.id.registrationbirthdayemail_edittext_email, "dora@example.com");
        tap(registration, R.id.registrationbirthdayemail_button_next);
        assertTrue(Screens.texts(registration).contains(registration.getString(R.string.registration_birthday_invalid)));
        letMessageEnd();
        type(registration, R.id.registrationbirthdayemail_edittext_birthday, "3/14/1990");
        tap(registration, R.id.registrationbirthdayemail_button_next);

        // Typing alone triggers the availability check: the taken note appears, and the first
        // suggestion is the name with 1 appended.
        type(registration, R.id.registrationeusername_edittext_username, "anna");
        assertEquals("That member name is taken.", text(registration, R.id.registrationeusername_username_taken_textview));
        AutoCompleteTextView username = (AutoCompleteTextView) registration.findViewById(R.id.registrationeusername_edittext_username);
        assertEquals("anna1", username.getAdapter().getItem(0));
        tap(registration, R.id.registrationeusername_button_next);
        assertTrue(Screens.texts(registration).contains("That member name is taken."));
        letMessageEnd();

        // A free name with the password field still empty is refused as an invalid password.
        type(registration, R.id.registrationeusername_edittext_username, "dora_k");
        tap(registration, R.id.registrationeusername_button_next);
        assertTrue(Screens.texts(registration).contains("Invalid Password"));
        letMessageEnd();
        // Three characters fall short of the six-character minimum the message states.
        type(registration, R.id.registrationeusername_edittext_password, "abc");
        tap(registration, R.id.registrationeusername_button_next);
        assertTrue(Screens.texts(registration).contains("Passwords have at least 6 characters."));
        letMessageEnd();
        assertTrue(NetworkState.getInstance().isLoggedOut());

        type(registration, R.id.registrationeusername_edittext_password, "sunny-days7");
        tap(registration, R.id.registrationeusername_button_next);
        assertNotNull(registration.findViewById(R.id.registrationphotos_button_upload));
        // Creating the member also signs it in and records it as the last known profile.
        assertFalse(NetworkState.getInstance().isLoggedOut());
        assertEquals("dora_k", LastKnownProfile.getInstance().getUsername());
        MemberProfile member = ownProfile();
        assertEquals("dora_k", member.getUsername());
        // start() leaves the seeking spinner at its first choice, which is stored as Male.
        assertEquals(Gender.Male, member.getGender());
        assertEquals(new GregorianCalendar(1990, Calendar.MARCH, 14).getTime(), member.getBirthdate());
        assertEquals("84101", member.getLocation().getZipCode());
    }

    /**
     * A gallery pick is answered with a generated JPEG, then confirmed and uploaded. After a typed
     * greeting and the benefits step, Home starts with the NewRegistrationUpgrade extra and
     * registration finishes.
     */
    @Test
    public void galleryPhotoAndWrittenGreetingAreSavedThenHomeOffersTheUpgrade() throws IOException {
        RegistrationActivity registration = registerUpToPhotos("eva_lynn");
        tap(registration, R.id.registrationphotos_button_upload);
        ShadowActivity.IntentForResult pick = choose(registration, R.id.btn_from_gallery);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result is delivered straight to the activity, with its data URI pointing at the
        // file picture() writes.
        Shadows.shadowOf(registration).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        confirmPhoto(registration);

        type(registration, R.id.registrationgreetings_edittext_about, "Hiking, choir and Sunday dinners.");
        tap(registration, R.id.registrationgreetings_button_next);
        assertNotNull(registration.findViewById(R.id.registrationmemberbenefits_button_next));
        tap(registration, R.id.registrationmemberbenefits_button_next);

        Intent home = Shadows.shadowOf(registration).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("NewRegistrationUpgrade", false));
        assertTrue(registration.isFinishing());
        MemberProfile member = ownProfile();
        assertEquals("eva_lynn", member.getUsername());
        assertEquals("Hiking, choir and Sunday dinners.", about(member));
        assertEquals("eva_lynn", LastKnownProfile.getInstance().getUsername());
    }

    /**
     * The camera choice must produce an image-capture request; takePicture answers it, and the
     * photo is confirmed the same way as a gallery one.
     */
    @Test
    public void cameraPhotoIsConfirmedAndUploadedAsProfilePhoto() throws IOException {
        StandIn.installCamera();
        RegistrationActivity registration = registerUpToPhotos("finn_c");

        tap(registration, R.id.registrationphotos_button_upload);
        ShadowActivity.IntentForResult capture = choose(registration, R.id.btn_from_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Screens.takePicture(registration, capture);
        confirmPhoto(registration);
    }

    /**
     * Skipping photo and greeting leads to a one-click greeting step whose non-empty text becomes
     * the about-me answer. Skipping benefits starts Home with the search extra instead of the
     * upgrade one. The member has only the missing-photo marker.
     */
    @Test
    public void skippedPhotoAndGreetingGiveTheCannedGreetingAndSkippedBenefitsOpenSearch() {
        RegistrationActivity registration = registerUpToPhotos("gus_w");
        tap(registration, R.id.registrationphotos_button_skip);
        tap(registration, R.id.registrationgreetings_button_skip);
        String greeting = text(registration, R.id.registrationoneclickgreeting_text);
        assertFalse(greeting.isEmpty());
        tap(registration, R.id.registrationoneclickgreeting_button_next);
        tap(registration, R.id.registrationmemberbenefits_button_skip);

        Intent home = Shadows.shadowOf(registration).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("NewRegistrationSearch", false));
        assertFalse(home.hasExtra("NewRegistrationUpgrade"));
        MemberProfile member = ownProfile();
        assertTrue(member.getPrimaryPhoto().getIsMissingPhoto());
        assertEquals(greeting, about(member));
    }

    /**
     * A paid member signs out through the navigation menu, which also clears the delete-confirm
     * suppression. A member registered afterwards must be the one a new Home acts for, so its
     * inbox tap leads to the upgrade screen.
     */
    @Test
    public void memberWhoJoinsAfterASignOutIsTheOneTheAppHolds() {
        standIn.server.markPaid("david");
        Screens.signIn("david", "david-pass1", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeleteConfirmSettings.getInstance().suppressDeleteConfirm();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        assertFalse(DeleteConfirmSettings.getInstance().isDeleteConfirmSuppressed());

        registerUpToPhotos("nina_ross");
        assertEquals("nina_ross", LastKnownProfile.getInstance().getUsername());
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops the intents recorded during setup and registration, so the next started activity
        // is the one the inbox choice starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        next.onNavigationItemSelected(((NavigationView) next.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_inbox));
        assertEquals(UpgradeActivity.class.getName(), Shadows.shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A valid code is typed and checked, then network work is held and a short code is typed. Next
     * must judge the current text and refuse it, not reuse the earlier accepted check.
     */
    @Test
    public void postalCodeEditedWhileItsCheckIsPendingIsNotTaken() {
        RegistrationActivity registration = openFromSignIn();
        type(registration, R.id.registrationstart_edittext_zipcode, "84101");
        TestScheduler network = new TestScheduler();
        // From here io work waits in the TestScheduler, so the check for the short code never
        // completes in this test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        type(registration, R.id.registrationstart_edittext_zipcode, "8410");
        tap(registration, R.id.registrationstart_button_next);
        assertTrue(Screens.texts(registration).contains("Please enter a valid postal code"));
        assertNotNull(registration.findViewById(R.id.registrationstart_button_next));
    }

    /**
     * The server is stopped just before the greeting is submitted; the flow must still reach the
     * benefits step.
     */
    @Test
    public void greetingTheServerCannotSaveStillMovesOn() {
        RegistrationActivity registration = registerUpToPhotos("hal_t");
        tap(registration, R.id.registrationphotos_button_skip);
        type(registration, R.id.registrationgreetings_edittext_about, "Piano and long walks.");
        standIn.server.stop();
        tap(registration, R.id.registrationgreetings_button_next);
        assertNotNull(registration.findViewById(R.id.registrationmemberbenefits_button_next));
    }

    /**
     * Opens registration the way a user would: it taps the join button on a freshly built sign-in
     * screen and builds the intent that tap starts.
     */
    private static RegistrationActivity openFromSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return registration;
    }

    /** Start: a man seeking women in 84101. */
    private static void start(RegistrationActivity registration) {
        // Only the postal code is typed, so gender and seeking keep their defaults.
        type(registration, R.id.registrationstart_edittext_zipcode, "84101");
        tap(registration, R.id.registrationstart_button_next);
    }

    private static RegistrationActivity registerUpToPhotos(String username) {
        RegistrationActivity registration = openFromSignIn();
        start(registration);
        type(registration, R.id.registrationbirthdayemail_edittext_birthday, "7/4/1992");
        type(registration, R.id.registrationbirthdayemail_edittext_email, username + "@example.com");
        tap(registration, R.id.registrationbirthdayemail_button_next);
        type(registration, R.id.registrationeusername_edittext_username, username);
        type(registration, R.id.registrationeusername_edittext_password, "sunny-days7");
        tap(registration, R.id.registrationeusername_button_next);
        return registration;
    }

    /** Taps the choice of the upload dialog and returns what it starts. */
    private static ShadowActivity.IntentForResult choose(RegistrationActivity registration, int choice) {
        ((GenericDialog) registration.getSupportFragmentManager().findFragmentByTag("Upload Photo")).getContentView()
                .findViewById(choice).performClick();
        // The choice is looked up in the dialog tagged Upload Photo, which the preceding upload
        // tap must have shown. The returned record holds the intent and request code started for
        // result.
        return Shadows.shadowOf(registration).getNextStartedActivityForResult();
    }

    /** The confirmation step shows the chosen photo; Next uploads it as the member's profile photo. */
    private static void confirmPhoto(RegistrationActivity registration) {
        // Idles so the chosen image is shown before the image view is checked; after Next, the
        // server must hold a primary photo.
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) registration.findViewById(R.id.registrationphotoconfirm_imageview_photo)).getDrawable());
        tap(registration, R.id.registrationphotoconfirm_button_next);
        assertNotNull(registration.findViewById(R.id.registrationgreetings_button_next));
        assertTrue(ownProfile().getPrimaryPhoto().getIsPrimary());
    }

    private static MemberProfile ownProfile() {
        // Fetches the signed-in member's own full profile from the server, blocking until it
        // answers.
        return ApiClient.getInstance().execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                .blockingFirst().getData().getProfile();
    }

    private static String about(MemberProfile member) {
        // Picks the question group whose first question reads About Me and returns its response
        // summary. get() throws if no such group exists, and a group with no questions would throw
        // on get(0).
        return member.getProfileQuestions().stream().filter(group -> "About Me".equals(group.getQuestions().get(0).getText()))
                .findFirst().get().getResponseSummary();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idles after setting the text so work the field's listeners post, such as the username
        // availability check, runs before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets a shown message time out. */
    private static void letMessageEnd() {
        // Advances the main looper six seconds so a timed message is gone and a later check reads
        // only newer text.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }

    private static File picture() throws IOException {
        // Writes a 320 by 240 solid-colour bitmap as a JPEG at quality 90 into the app cache. The
        // file name is fixed, so each call overwrites the previous file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
