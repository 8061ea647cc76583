/*
 * Exercises push-token registration, incoming pushes, taps and dismissals of the notifications
 * they post, the daily heartbeat and the morning local notifications. Services are built with
 * Robolectric and run until their background tasks end. push builds a JSON message for
 * PmGcmListenerService, and send fires a notification's PendingIntent and runs
 * NotificationIntentService on the service it starts. The StandIn server keeps a record per device
 * id, read back by device(). The notification manager and in-app queue singletons persist across
 * calls, and the default time zone that at() changes is restored after each test.
 */
package com.pm.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.core.data.DevOverride;
import com.pm.android.home.HomeActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.UpdateRequiredException;
import com.pm.android.notifications.gcm.GcmRegistrationService;
import com.pm.android.notifications.gcm.PmGcmListenerService;
import com.pm.android.notifications.gcm.PmInstanceIDListenerService;
import com.pm.android.notifications.local.LocalNotificationService;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.profile.MemberProfile;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import standin.android.BackgroundService;

/** Push registration, pushes and their taps, the heartbeat and the local notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Written as the Android ID before each test. device() looks up the server's record under this
     * same id.
     */
    private static final String DEVICE_ID = "3f9a1c22b07e5d41";

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PeopleMediaNotificationManager manager = PeopleMediaNotificationManager.getInstance();
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void deviceHasItsId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void restoreTheTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void firstStartAndTokenRefreshSendTheTokenToTheServer() throws Exception {
        // App start already queued GcmRegistrationService, so the first started service is the
        // registration.
        Intent registration = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), registration.getComponent().getClassName());
        // handleIntent runs the service's work on the calling thread, so the token is stored and
        // sent before the next line.
        Robolectric.buildIntentService(GcmRegistrationService.class, registration).create().handleIntent();
        assertTrue(manager.isTokenRegisteredWithApi());
        assertEquals(manager.getGcmToken(), device().get("notificationsId").getAsString());

        // A token-refresh event goes to the instance-ID listener. run() waits for its background
        // work before the server record is read.
        run(Robolectric.buildService(PmInstanceIDListenerService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1).get());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device().get("notificationsId").getAsString());
    }

    @Test
    public void versionChangeWithoutATokenStartsTheRegistrationOnce() throws Exception {
        // Clearing first means the assert below sees only what bootstrap started.
        Shadows.shadowOf(app).clearStartedServices();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // A different version code makes bootstrap see a version change. With no token yet, it
        // starts the registration.
        info.versionCode = 1200;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        ((PeopleMediaApplication) app).bootstrap();
        assertEquals(GcmRegistrationService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((PeopleMediaApplication) app).bootstrap();
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedRegistrationIsLoggedAndTheNextRunSendsTheStoredToken() {
        // While the server requires an update, the registration call fails with
        // UpdateRequiredException, logged under the ErrorReporter tag. The token is still kept
        // locally but is not flagged as registered, and the server has no device record.
        standIn.server.requireUpdate("http://127.0.0.1/update");
        Intent registration = new Intent(app, GcmRegistrationService.class);
        Robolectric.buildIntentService(GcmRegistrationService.class, registration).create().handleIntent();
        String token = manager.getGcmToken();
        assertNotNull(token);
        assertFalse(manager.isTokenRegisteredWithApi());
        assertNull(device());
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").stream().anyMatch(log -> log.throwable instanceof UpdateRequiredException));

        standIn.server.requireUpdate(null);
        // With the requirement lifted, the next run sends the token stored by the failed run.
        Robolectric.buildIntentService(GcmRegistrationService.class, registration).create().handleIntent();
        assertTrue(manager.isTokenRegisteredWithApi());
        assertEquals(token, device().get("notificationsId").getAsString());
    }

    @Test
    public void refreshedTokenWhoseRegistrationFailedIsSentByTheNextRun() throws Exception {
        // Starts from a token already flagged as registered, so only the refresh's failure can
        // leave the server without the new one.
        manager.setGcmToken("token-1");
        manager.setTokenRegisteredWithApi(true);
        standIn.server.requireUpdate("http://127.0.0.1/update");
        run(Robolectric.buildService(PmInstanceIDListenerService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1).get());
        assertNull(device());

        standIn.server.requireUpdate(null);
        Robolectric.buildIntentService(GcmRegistrationService.class, new Intent(app, GcmRegistrationService.class))
                .create().handleIntent();
        // The later registration run sends the refreshed token from FirebaseInstanceId, not the
        // old token-1.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device().get("notificationsId").getAsString());
    }

    @Test
    public void messagePushTapOpensTheInboxForAPaidMember() throws Exception {
        // sender() signs the sender in to read its profile. The later signIn makes anna the
        // recipient.
        JsonObject ben = sender("ben");
        standIn.server.markPaid("anna");
        signIn("anna");
        push("SendMessage", "Sent you a message", ben);

        Notification posted = only();
        assertEquals("ben sent you a message!", text(posted));
        // Tapping opens the inbox on its Message tab, and the notification leaves the tray.
        Intent opened = send(posted.contentIntent);
        assertEquals(InboxActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Message", opened.getStringExtra("InboxCommunicationTypeKey"));
        assertTrue(tray().isEmpty());
    }

    @Test
    public void tapSendsAFreeMemberToUpgradeAndAProfileViewToTheConnectList() throws Exception {
        JsonObject ben = sender("ben");
        signIn("anna");
        push("SendFlirt", "Sent you a flirt", ben);
        // A free member's tap goes to UpgradeActivity, which will return to InboxActivity
        // afterwards.
        Intent opened = send(only().contentIntent);
        assertEquals(UpgradeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(InboxActivity.class.getName(), opened.getStringExtra("OriginalActivity"));

        push("ViewProfile", "Viewed your profile", ben);
        // only() passing here shows the tapped flirt notification left the tray, leaving just the
        // profile-view notification.
        opened = send(only().contentIntent);
        assertEquals(ConnectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("View", opened.getStringExtra("IntentInteractionTypeKey"));
        assertEquals("Inbound", opened.getStringExtra("IntentInteractionDirectionKey"));
    }

    @Test
    public void sixFlirtsFoldIntoOneAndADismissClearsIt() throws Exception {
        JsonObject ben = sender("ben");
        // Six flirts from one sender fold into one notification whose text is the generic flirts
        // string.
        for (int i = 0; i < 6; i++) {
            push("SendFlirt", "Sent you a flirt", ben);
        }
        Notification folded = only();
        assertEquals(app.getString(R.string.notification_flirts) + "!", text(folded));

        // A dismissal starts no activity, so send returns null. It also resets the fold, so the
        // next flirt names its sender again.
        assertNull(send(folded.deleteIntent));
        push("SendFlirt", "Sent you a flirt", ben);
        assertEquals("ben sent you a flirt!", text(only()));
    }

    @Test
    public void withTheAppInFrontAFreeMemberSeesASnackbarWithoutTheSender() throws Exception {
        JsonObject ben = sender("ben");
        signIn("anna");
        // A resumed LoginActivity in front makes the push show as a snackbar in it instead of in
        // the tray.
        LoginActivity front = Robolectric.buildActivity(LoginActivity.class).setup().get();
        push("SendMessage", "Sent you a message", ben);

        assertTrue(tray().isEmpty());
        TextView text = front.findViewById(R.id.sb_notification_text);
        // A free member sees the push text and a default photo, not the sender's name.
        assertEquals("Sent you a message", text.getText().toString());
        ImageView photo = front.findViewById(R.id.sb_notification_image);
        assertEquals(R.drawable.no_photo_m, Shadows.shadowOf(photo.getDrawable()).getCreatedFromResId());

        tapSnackbar(text);
        assertEquals(UpgradeActivity.class.getName(),
                Shadows.shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushOnTheHomeScreenShowsItsSnackbarThereWhoseTapOpensTheInbox() throws Exception {
        JsonObject frank = sender("frank");
        standIn.server.markPaid("carla");
        signIn("carla");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling lets the home screen finish its own startup posts before the push arrives.
        ShadowLooper.idleMainLooper();
        push("SendMessage", "Sent you a message", frank);

        assertTrue(tray().isEmpty());
        TextView text = home.findViewById(R.id.sb_notification_text);
        // A paid member's snackbar names the sender.
        assertEquals("frank sent you a message", text.getText().toString());
        // This clears the activities started while home was set up, so the tap's activity is the
        // next one read.
        Shadows.shadowOf(app).clearNextStartedActivities();
        tapSnackbar(text);
        assertEquals(InboxActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inFrontAPushWithoutEventNameIsDroppedAndOneFromASenderWithoutGenderShows() throws Exception {
        JsonObject ben = sender("ben");
        // Dropping Gender tests a sender without one, and a null event name is added as a JSON
        // null Name.
        ben.remove("Gender");
        signIn("anna");
        LoginActivity front = Robolectric.buildActivity(LoginActivity.class).setup().get();
        push(null, "Hello", ben);
        assertNull(front.findViewById(R.id.sb_notification_text));
        // The nameless push shows no snackbar and does not log the onMessageReceived failure.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> "onMessageReceived failed".equals(log.msg)));

        push("SendMessage", "Sent you a message", ben);
        TextView text = front.findViewById(R.id.sb_notification_text);
        assertEquals("Sent you a message", text.getText().toString());
        assertTrue(tray().isEmpty());
    }

    private static void tapSnackbar(View text) {
        // Walks up from the text view to the snackbar layout that takes the click. If no ancestor
        // is a SnackbarLayout, the walk reaches a null parent and throws.
        View bar = text;
        while (!(bar instanceof Snackbar.SnackbarLayout)) {
            bar = (View) bar.getParent();
        }
        bar.performClick();
    }

    @Test
    public void heartbeatReachesTheServerOnceADay() {
        manager.setGcmToken("token-1");
        manager.setTokenRegisteredWithApi(true);
        // With a registered token, building a screen sends a heartbeat. The server records it as
        // the device's last call along with the token.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("NotificationHeartbeat", device().get("lastCall").getAsString());
        assertEquals("token-1", device().get("notificationsId").getAsString());

        // The token changes and a second screen starts the same day, but the server still holds
        // token-1, so no second heartbeat was sent.
        manager.setGcmToken("token-2");
        screen.pause().stop();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("token-1", device().get("notificationsId").getAsString());
    }

    @Test
    public void morningAlarmPostsTodaysMatchesWhoseTapOpensHome() throws Exception {
        // Puts the device clock at 8 in the morning by switching the default time zone, before the
        // member signs in.
        at(8);
        signIn("anna");
        runAlarm();
        Notification matches = tray(PeopleMediaNotificationManager.TODAYS_MATCHES_ID);
        assertEquals(app.getString(R.string.todays_matches_notification_content), text(matches));
        assertEquals(HomeActivity.class.getName(), send(matches.contentIntent).getComponent().getClassName());

        ((PeopleMediaApplication) app).bootstrap();
        assertEquals(1, Shadows.shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void localNotificationServiceShowsTodaysMatchesOnceAMorningAndStopsWhenThePromotionFails() {
        at(8);
        signIn("anna");
        // The first start shows today's matches, and the second start that morning shows the
        // promotion.
        startLocalNotificationService();
        assertNotNull(tray(PeopleMediaNotificationManager.TODAYS_MATCHES_ID));
        startLocalNotificationService();
        assertEquals("20% off your first upgrade!", text(tray(PeopleMediaNotificationManager.PROMO_NOTIFICATION_ID)));

        // The override points the API at a loopback port. When the promotion fails there, the
        // service stops itself.
        DevOverride unreachable = standIn.override();
        unreachable.setHost("http://127.0.0.1:1");
        DevOverride.apply(unreachable);
        assertTrue(Shadows.shadowOf(startLocalNotificationService()).isStoppedBySelf());
    }

    private static LocalNotificationService startLocalNotificationService() {
        // Starts the service directly with an empty intent and returns it without waiting for its
        // background work.
        return Robolectric.buildService(LocalNotificationService.class, new Intent()).create().startCommand(0, 1).get();
    }

    @Test
    public void laterRunsThatMorningShowThePromotionOnceWhileItRuns() throws Exception {
        at(8);
        signIn("anna");
        // The first run posts today's matches and the second posts the promotion, so the tray
        // holds two.
        runAlarm();
        runAlarm();
        assertEquals("20% off your first upgrade!", text(tray(PeopleMediaNotificationManager.PROMO_NOTIFICATION_ID)));
        assertEquals(2, tray().size());

        standIn.server.markPaid("anna");
        // Once the member is paid, the next run leaves one notification, and another member's run
        // does not bring the promotion back.
        runAlarm();
        assertEquals(1, tray().size());

        signIn("carla");
        runAlarm();
        assertEquals(1, tray().size());
    }

    /** Fires the app's pending alarm, then runs the task that its receiver scheduled, as the device would. */
    private void runAlarm() throws Exception {
        ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
        // Fires the next scheduled alarm, then idles the looper so its receiver runs and schedules
        // the job.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // The receiver must also schedule the next alarm.
        assertNotNull(alarms.peekNextScheduledAlarm());
        GcmNetworkManager tasks = GcmNetworkManager.getInstance(app);
        // Pops the task the receiver scheduled and runs LocalNotificationJobService with that
        // task's intent, waiting for its work.
        run(Robolectric.buildService(LocalNotificationJobService.class, tasks.runIntentFor(tasks.popScheduledTask()))
                .create().startCommand(0, 1).get());
    }

    /** Makes it the given hour on the device's clock, by its time zone. */
    private static void at(int hour) {
        // Offset is the whole-hour shift from UTC, kept in -12..11. The +36 keeps the left side of
        // % positive, since hour minus UTC hour can reach -23. For hour 8 at UTC 20:
        // (8-20+36)%24-12 = -12. For UTC 3: (8-3+36)%24-12 = 5, and 3+5 = 8.
        long offset = (hour - TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()) % 24 + 36) % 24 - 12;
        // Etc/GMT zone names invert the sign, so offset 5 becomes "Etc/GMT-5", which is UTC+5. %+d
        // always writes a sign, so offset 0 gives "Etc/GMT+0".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("Etc/GMT%+d", -offset)));
    }

    /** Signs the member in and leaves the app in the background: the sign-in screen lets go of the in-app queue. */
    private static void signIn(String username) {
        Screens.signIn(username, username + "-pass1", null);
        InAppNotificationQueue queue = InAppNotificationQueue.getInstance();
        // With no listener and the queue drained by peek and dequeue, nothing raised during
        // sign-in lingers and no screen takes the next push.
        queue.setListener(null);
        while (queue.hasNotifications()) {
            queue.dequeueNotification(queue.peekNotification());
        }
    }

    /** Signs the member in and returns the sender part of a push that the member's action raises. */
    private static JsonObject sender(String username) {
        signIn(username);
        MemberProfile profile = LastKnownProfile.getInstance().getProfile();
        JsonObject sender = new JsonObject();
        sender.addProperty("MemberId", profile.getMemberId());
        sender.addProperty("EncodedMemberId", profile.getEncodedMemberId());
        sender.addProperty("Username", profile.getUsername());
        // Gender is sent by its enum name. One test removes it to cover senders without one.
        sender.addProperty("Gender", profile.getGender().name());
        return sender;
    }

    /** Delivers a push of the event to the app's messaging service, as Play services would. */
    private static void push(String event, String text, JsonObject sender) throws Exception {
        // The message carries Text, an Event object holding Name, and the Sender. The whole object
        // travels as a string in the message extra.
        JsonObject message = new JsonObject();
        message.addProperty("Text", text);
        JsonObject name = new JsonObject();
        name.addProperty("Name", event);
        message.add("Event", name);
        message.add("Sender", sender);
        Intent delivery = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("message", message.toString());
        run(Robolectric.buildService(PmGcmListenerService.class, delivery).create().startCommand(0, 1).get());
        // Idling lets main-thread work posted by the service run, such as showing a snackbar,
        // before the test looks.
        ShadowLooper.idleMainLooper();
    }

    /** Taps or dismisses a notification: its broadcast reaches the receiver, whose service opens the screen it names. */
    private Intent send(PendingIntent tapOrDismiss) throws Exception {
        // Clearing makes the service started by this tap or dismissal the next one read.
        Shadows.shadowOf(app).clearStartedServices();
        tapOrDismiss.send();
        // Idling delivers the broadcast to its receiver, which starts NotificationIntentService.
        ShadowLooper.idleMainLooper();
        Robolectric.buildIntentService(NotificationIntentService.class, Shadows.shadowOf(app).getNextStartedService())
                .create().handleIntent();
        // Returns null when the intent service opened nothing, as for a dismissal.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private static void run(BackgroundService service) throws InterruptedException {
        // Fails the test if the service's background tasks have not finished within 10 seconds.
        assertTrue(service.awaitTasks(10, TimeUnit.SECONDS));
    }

    private List<Notification> tray() {
        return Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification tray(int id) {
        return Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private Notification only() {
        // Fails unless exactly one notification is posted.
        assertEquals(1, tray().size());
        return tray().get(0);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into the string "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private JsonObject device() {
        // Returns null when the server holds no record for this device id.
        return standIn.server.device(DEVICE_ID);
    }
}
