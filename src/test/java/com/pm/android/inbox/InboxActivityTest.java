/*
 * Drives the inbox screen end to end under Robolectric. Each test seeds messages or flirts through
 * the ApiClient singleton, signs in through the sign-in screen, builds InboxActivity, then checks
 * its visible text, list, dialogs and the activities it starts. The member who signed in last
 * through signInAs acts as the sender for send, and Screens.signIn or openInbox then switches to
 * the reader, so the order of sign-ins decides who sends and who reads. Many steps call
 * Screens.texts and ignore its result before the next lookup on the screen.
 */
package com.pm.android.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.drawer.CountsManager;
import com.pm.android.home.HomeActivity;
import com.pm.android.networklib.core.auth.LoginRequest;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiClient;
import com.pm.data.request.DeleteMessageRequest;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendFlirtRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.communication.FlirtCallingFeature;
import com.pm.model.counts.CountGroupType;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionType;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.testing.AppStart;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own StandIn rule;
     * tests change and read server state through its server field.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiClient api = ApiClient.getInstance();

    /**
     * Anna is never marked paid here, so she signs in as a free member.
     */
    @Test
    public void freeMemberGoesFromTheDrawerToUpgradeAndAnInboxIntentCloses() {
        Screens.signIn("anna", "anna-pass1", null);
        // The drawer's inbox item sends a free member to UpgradeActivity, and the OriginalActivity
        // extra names InboxActivity as the screen to return to.
        Intent next = fromTheDrawer();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(InboxActivity.class.getName(), next.getStringExtra("OriginalActivity"));

        // setup() runs create, start and resume; isFinishing being true means the activity closed
        // itself during them, because the member is not paid.
        assertTrue(Robolectric.buildActivity(InboxActivity.class, InboxActivity.newIntent(app, InteractionType.Message))
                .setup().get().isFinishing());
    }

    @Test
    public void safetyNoticeShowsUntilAcceptedAndTheServerKeepsTheAcceptance() {
        // markPaid runs before the sign-in so the member is already paid when the session starts.
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, fromTheDrawer()).setup().get();
        assertTrue(Screens.texts(inbox).contains("Stay safe on dating-app.invalid"));
        // Accepting the notice swaps it for the inbox list, which is empty because nothing was
        // sent.
        inbox.findViewById(R.id.accept).performClick();
        List<String> texts = Screens.texts(inbox);
        assertFalse(texts.contains("Stay safe on dating-app.invalid"));
        assertTrue(texts.contains("No messages here yet."));

        // A second, separate activity shows no accept view, so the acceptance outlasted the first
        // activity; its folder spinner starts on Flirts because of the Flirt type in the intent.
        InboxActivity flirts = Robolectric.buildActivity(InboxActivity.class, InboxActivity.newIntent(app, InteractionType.Flirt)).setup().get();
        assertNull(flirts.findViewById(R.id.accept));
        assertEquals("Flirts", ((Spinner) flirts.findViewById(R.id.fragment_inbox_spinner_folder)).getSelectedItem());
        assertTrue(Screens.texts(flirts).contains("No messages here yet."));
    }

    @Test
    public void listShowsFoldersSortOrdersAndPages() {
        String anna = signInAs("anna");
        signInAs("ben");
        // The second member, who signed in last, sends 25 messages to the first, and the third
        // member adds one more, giving 26 inbox rows.
        for (int i = 1; i <= 25; i++) {
            send(anna, "Hello " + i);
        }
        signInAs("carla");
        send(anna, "From carla");
        InboxActivity inbox = openInbox();
        List<String> texts = Screens.texts(inbox);
        // Under the default sort the latest message comes first, so carla's row leads. Texts at
        // index 4 and 5 are the first row's username and subject.
        assertEquals("carla", texts.get(4));
        assertEquals("From carla", texts.get(5));

        Spinner sort = inbox.findViewById(R.id.fragment_inbox_spinner_sortby);
        // Sort position 3 is labelled Username. Sorted by name, ben comes before carla, and his
        // newest message, Hello 25, leads his rows.
        sort.setSelection(3);
        texts = Screens.texts(inbox);
        assertEquals("Username", texts.get(2));
        assertEquals("ben", texts.get(4));
        assertEquals("Hello 25", texts.get(5));
        RecyclerView list = inbox.findViewById(R.id.fragment_inbox_listview_results);
        // All 26 messages are in the adapter before any scrolling.
        assertEquals(26, list.getAdapter().getItemCount());
        // Scrolling to the last row and nudging by 10 pixels, then idling the looper for a second,
        // adds one item to the adapter, so the count goes from 26 to 27.
        list.scrollToPosition(25);
        list.smoothScrollBy(0, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(27, list.getAdapter().getItemCount());

        ((Spinner) inbox.findViewById(R.id.fragment_inbox_spinner_folder)).setSelection(4);
        // Folder position 4 holds nothing for this member, so the empty text shows.
        texts = Screens.texts(inbox);
        assertTrue(texts.contains("No messages here yet."));
        // The button in that folder sends the member to UpgradeActivity and asks for the
        // MessageReadConfirmation package.
        inbox.findViewById(R.id.fragment_inbox_button_mrc).performClick();
        Intent upgrade = Shadows.shadowOf(inbox).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("MessageReadConfirmation", upgrade.getStringExtra("PreferedPackageType"));
    }

    @Test
    public void threadShowsTheMessageHistoryAndProfileAndTheReplyReachesTheSender() {
        String anna = signInAs("anna");
        signInAs("ben");
        send(anna, "Hi");
        send(anna, "Hello");
        InboxActivity inbox = openInbox();
        // Both unread messages carry a New label in the list.
        assertEquals(2, Collections.frequency(Screens.texts(inbox), "New"));
        // Row 0 is the newer message, Hello, which the reply's subject Re: Hello confirms below.
        row(inbox, 0).performClick();
        List<String> texts = Screens.texts(inbox);
        assertTrue(texts.contains("Engineer who cooks"));
        assertTrue(texts.contains("Do you hike near Provo?"));
        assertTrue(texts.contains("He sent: Today"));
        assertTrue(texts.contains("Hi"));
        // Opening one of the two messages leaves one new item in the Inbox count group.
        assertEquals(1, CountsManager.getInstance().getCountsCollection().GetGroupNewCount(CountGroupType.Inbox));

        inbox.findViewById(R.id.fragment_inboxmessage_button_prereply).performClick();
        View dialog = dialog(inbox, "send_message");
        assertTrue(AppStart.texts(dialog, new ArrayList<>()).contains("Reply To ben"));
        // Pressing OK with an empty message shows a prompt and keeps the dialog open, so the same
        // dialog view is reused below.
        dialog.findViewById(R.id.dialog_sendmessage_button_ok).performClick();
        assertTrue(Screens.texts(inbox).contains("Please enter a message."));
        ((EditText) dialog.findViewById(R.id.dialog_sendmessage_edittext_message)).setText("Yes, every Saturday.");
        dialog.findViewById(R.id.dialog_sendmessage_button_ok).performClick();
        assertTrue(Screens.texts(inbox).contains("Message Sent"));

        // Going back to the list leaves one New label, for the message that was not opened.
        inbox.onBackPressed();
        assertEquals(1, Collections.frequency(Screens.texts(inbox), "New"));
        // Signing in as the sender through the API makes inboxOf read the sender's inbox, where
        // the reply is now the first item.
        signInAs("ben");
        Interaction reply = inboxOf().get(0);
        assertEquals("Re: Hello", reply.getSubject());
        assertEquals("Yes, every Saturday.", reply.getText());
        assertEquals("anna", reply.getOtherMemberProfile().getUsername());
    }

    @Test
    public void threadOpensTheProfileReportsAndBlocksTheSender() {
        String anna = signInAs("anna");
        String ben = signInAs("ben");
        send(anna, "Hello");
        InboxActivity inbox = openInbox();
        row(inbox, 0).performClick();
        Screens.texts(inbox);

        // Tapping the photo opens ProfileActivity for the sender, identified by the encoded id
        // that signInAs returned.
        inbox.findViewById(R.id.fragment_inboxmessage_imageview_profile).performClick();
        Intent profile = Shadows.shadowOf(inbox).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ben, profile.getStringExtra("EncodedMemberProfileId"));

        // The report dialog is confirmed without filling anything in, and the thank-you text
        // confirms it was accepted.
        inbox.findViewById(R.id.fragment_inboxmessage_report_button).performClick();
        dialog(inbox, "report_concern").findViewById(R.id.dialog_reportconcern_button_ok).performClick();
        assertTrue(Screens.texts(inbox).contains(
                "Thank you, your concern is taken very seriously and may require a few days to fully investigate."));

        inbox.findViewById(R.id.fragment_inboxmessage_block_button).performClick();
        View block = dialog(inbox, "block_member");
        assertTrue(AppStart.texts(block, new ArrayList<>()).contains("Are you sure you want to block ben?"));
        block.findViewById(R.id.dialog_blockmember_button_ok).performClick();
        assertTrue(Screens.texts(inbox).contains("Member Blocked"));
        // After the block, a freshly opened inbox is empty, so the blocked sender's message no
        // longer shows.
        assertTrue(Screens.texts(openInbox()).contains("No messages here yet."));
    }

    @Test
    public void receivedOneClickFlirtOpensWithItsText() {
        String anna = signInAs("anna");
        signInAs("ben");
        // The flirt goes from the second member, the last to sign in, to the first, using the
        // one-click feature.
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(anna);
        SendFlirtRequest flirt = new SendFlirtRequest();
        flirt.setRecipient(recipient);
        flirt.setFeature(FlirtCallingFeature.OneClickFlirt);
        assertTrue(api.execute(flirt).blockingFirst().isSuccessful());
        // openInbox is called only to sign the recipient in and accept the safety notice. Its
        // activity is not used.
        openInbox();
        InboxActivity flirts = Robolectric.buildActivity(InboxActivity.class, InboxActivity.newIntent(app, InteractionType.Flirt)).setup().get();
        Screens.texts(flirts);
        row(flirts, 0).performClick();
        assertTrue(Screens.texts(flirts).contains("A flirt from ben."));
    }

    @Test
    public void deleteAsksUntilToldNotToAndSwipeDeletesFromTheList() {
        String anna = signInAs("anna");
        signInAs("ben");
        send(anna, "First");
        send(anna, "Second");
        send(anna, "Third");
        InboxActivity inbox = openInbox();
        // Row 0 is the newest message, Third.
        row(inbox, 0).performClick();
        Screens.texts(inbox);
        // The discard action's menu item id is the drawable resource id that clickMenuItem looks
        // up.
        Shadows.shadowOf(inbox).clickMenuItem(R.drawable.ic_action_discard);
        View confirm = dialog(inbox, "Confirm Message Delete");
        assertTrue(AppStart.texts(confirm, new ArrayList<>()).contains("Are you sure you want to delete this message?"));
        ((CheckBox) confirm.findViewById(R.id.dialog_confirmation_checkbox_confirmation_suppress)).setChecked(true);
        // Confirming with the suppress box ticked deletes Third and returns to the list, where
        // Second is now on top.
        confirm.findViewById(R.id.dialog_confirmation_button_ok).performClick();
        List<String> texts = Screens.texts(inbox);
        assertFalse(texts.contains("Third"));
        assertTrue(texts.contains("Second"));

        row(inbox, 0).performClick();
        Screens.texts(inbox);
        Shadows.shadowOf(inbox).clickMenuItem(R.drawable.ic_action_discard);
        // Because the box was ticked, the second delete shows no confirmation dialog and deletes
        // Second at once.
        assertNull(inbox.getSupportFragmentManager().findFragmentByTag("Confirm Message Delete"));
        texts = Screens.texts(inbox);
        assertFalse(texts.contains("Second"));
        assertTrue(texts.contains("First"));

        // Swiping the last row deletes it from the list without opening it.
        swipe(inbox, row(inbox, 0));
        assertFalse(Screens.texts(inbox).contains("First"));
        signInAs("anna");
        // The recipient's server inbox is empty afterwards, so all three deletes reached the
        // server.
        assertTrue(inboxOf().isEmpty());
    }

    @Test
    public void recreatedInboxShowsOneListAndAMessageReopensFromItsFolder() {
        String anna = signInAs("anna");
        signInAs("ben");
        send(anna, "Hello");
        send(anna, "Old news");
        signInAs("anna");
        // As the recipient, the newest inbox item, Old news, is moved to trash through the API, so
        // the inbox keeps only Hello.
        DeleteMessageRequest trash = new DeleteMessageRequest();
        trash.addMessageId(inboxOf().get(0).getId());
        trash.setSourceFolder(MessageFolder.Inbox);
        api.deleteMessage(trash, true).blockingFirst();
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class,
                InboxActivity.newIntent(app, InteractionType.Message)).setup();
        inbox.get().findViewById(R.id.accept).performClick();
        // Recreating the activity must not stack a second copy of the list, so Hello must appear
        // exactly once.
        inbox.recreate(); // e.g. a rotation
        assertEquals(1, Collections.frequency(Screens.texts(inbox.get()), "Hello"));

        ((Spinner) inbox.get().findViewById(R.id.fragment_inbox_spinner_folder)).setSelection(5); // Deleted
        // Folder position 5 is Deleted, where Old news is now row 0.
        Screens.texts(inbox.get());
        row(inbox.get(), 0).performClick();
        assertTrue(Screens.texts(inbox.get()).contains("Old news"));
        // The activity is recreated while the message is open, and the discard action must still
        // reach that message.
        inbox.recreate();
        Screens.texts(inbox.get());
        Shadows.shadowOf(inbox.get()).clickMenuItem(R.drawable.ic_action_discard);
        dialog(inbox.get(), "Confirm Message Delete").findViewById(R.id.dialog_confirmation_button_ok).performClick();
        Screens.texts(inbox.get());
        signInAs("anna");
        // The server's Trash folder is empty afterwards, so deleting from the Deleted folder
        // removed the message there too.
        MessageSummaryRequest deleted = new MessageSummaryRequest();
        deleted.setFolder(MessageFolder.Trash);
        assertTrue(api.getMessageSummary(deleted).blockingFirst().getData().getMessages().isEmpty());
    }

    /** The intent that the home screen's drawer sends for the inbox. */
    private Intent fromTheDrawer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This clears anything started while HomeActivity was set up, so the next started activity
        // read below is the one the drawer item sent.
        Shadows.shadowOf(app).clearNextStartedActivities();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_inbox, 0);
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** Signs the member in through the API, as another device would, and returns the member's id. */
    private String signInAs(String username) {
        // Passwords follow the username plus "-pass1" pattern that Screens.signIn calls also use.
        // This login replaces the API session, so later requests act as this member.
        api.execute(new LoginRequest(username, username + "-pass1")).blockingFirst();
        return api.execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                .blockingFirst().getData().getProfile().getEncodedMemberId();
    }

    /**
     * Sends as whichever member signed in through the API last. The body text is fixed, and the
     * thread test looks for it on screen.
     */
    private void send(String recipientId, String subject) {
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(recipientId);
        SendMessageRequest message = new SendMessageRequest();
        message.setRecipient(recipient);
        message.setSubject(subject);
        message.setText("Do you hike near Provo?");
        assertTrue(api.sendMessage(message).blockingFirst().getData().getSuccess());
    }

    /**
     * Reads only the first page of at most 25 inbox items for the current API member.
     */
    private List<Interaction> inboxOf() {
        MessageSummaryRequest summary = new MessageSummaryRequest();
        summary.setFolder(MessageFolder.Inbox);
        summary.setPage(1);
        summary.setPageSize(25);
        return api.getMessageSummary(summary).blockingFirst().getData().getMessages();
    }

    /** Anna, a paid member, signs in and opens the inbox, accepting the safety notice if it shows. */
    private InboxActivity openInbox() {
        // Always opens the inbox as anna, marked paid, whichever member signed in before.
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, InboxActivity.newIntent(app, InteractionType.Message)).setup().get();
        View accept = inbox.findViewById(R.id.accept);
        // The accept view exists only while the safety notice still shows. Once accepted it is
        // gone, so the click is skipped.
        if (accept != null) {
            accept.performClick();
        }
        Screens.texts(inbox);
        return inbox;
    }

    private static View row(InboxActivity inbox, int index) {
        RecyclerView list = inbox.findViewById(R.id.fragment_inbox_listview_results);
        // getChildAt counts attached child views from the top of the visible list, not adapter
        // positions, and returns null when there is no view at that index.
        return list.getChildAt(index);
    }

    private static View dialog(InboxActivity inbox, String tag) {
        // Idling the main looper first lets a pending fragment transaction commit, so the dialog
        // can be found by its tag. If no fragment has the tag, getView is called on null and
        // throws.
        ShadowLooper.idleMainLooper();
        Fragment dialog = inbox.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView();
    }

    /** Drags the row across the list, as a finger would. */
    private static void swipe(InboxActivity inbox, View row) {
        RecyclerView list = inbox.findViewById(R.id.fragment_inbox_listview_results);
        // The gesture runs along the row's vertical centre so every event stays on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves step 30 pixels at a time, and each event's time is the start plus x milliseconds.
        // On a 300-pixel-wide list that gives moves at 30 through 270, then the up at 300.
        for (int x = 30; x < list.getWidth(); x += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + list.getWidth(), MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // One second of main-looper time lets the swipe animation and the delete it triggers
        // finish before the list is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
