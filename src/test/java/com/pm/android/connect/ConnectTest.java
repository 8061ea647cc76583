/*
 * Drives the connect lists, the interested card deck and the rate-the-app prompt through real
 * activities under Robolectric, with the StandIn rule's server answering the app's API calls. Most
 * tests first set up other members' actions through ApiClient directly, signing in as each member
 * in turn. They then sign the member under test in through Screens.signIn and build the screen,
 * often from the intent the home drawer sends. Screens.texts is sometimes called with its result
 * unused, right before a list or card is read, so the screen settles first. The dialog helper
 * idles the main looper, then looks a fragment up by tag.
 */
package com.pm.android.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.activities.StartupActivity;
import com.pm.android.home.HomeActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.networklib.core.auth.LoginRequest;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.apprating.RateTheAppManager;
import com.pm.data.ApiClient;
import com.pm.data.request.EventRequest;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.ManageFavoriteRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.event.EventType;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.testing.AppStart;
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
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The connect lists, the "I'm interested" cards and the rate-the-app prompt. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Each test gets the StandIn rule's server, which the tests steer with markPaid and stop.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The application and the shared ApiClient let a test act as another member without any
     * screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiClient api = ApiClient.getInstance();

    /** The rate manager keeps the cache of the first app this process made, so its dates outlive a test: each test starts and ends without them. */
    @Before
    @After
    public void forgetRateDates() {
        RateTheAppManager.getInstance().resetCounts();
    }

    @Test
    public void viewAndFavouriteOfAnotherMemberShowInTheListsAndARowOpensTheProfile() {
        String anna = signInAs("anna");
        String ben = signInAs("ben");
        // signInAs replaces the API session each time, so after the two calls above the view and
        // the favourite are ben's actions on anna.
        api.execute(new EventRequest(anna, EventType.AddProfileView)).blockingFirst();
        ManageFavoriteRequest favourite = new ManageFavoriteRequest();
        favourite.setEncodedMemberId(anna);
        favourite.setAddFavorite(true);
        api.execute(favourite).blockingFirst();
        // Views and favourites are subscribed lists: marking anna paid keeps the screen from
        // sending her to the upgrade, as the free-member test below shows.
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, fromTheDrawer(R.id.nav_connect)).setup().get();
        List<String> texts = Screens.texts(connect);
        // The third visible text is the list type, and the drawer's entry opens on Views.
        assertEquals("Views", texts.get(2));
        assertTrue(texts.containsAll(Arrays.asList("ben", "Engineer who cooks", "New")));
        Spinner types = connect.findViewById(R.id.fragment_connect_spinner_interactiontype);
        // The spinner item at position 2 is favourites, and it carries a count of 1 for ben's
        // single favourite.
        assertEquals(1, ((SpinnerItem) types.getAdapter().getItem(2)).getCount());

        types.setSelection(2);
        texts = Screens.texts(connect);
        assertEquals("Favorites", texts.get(2));
        assertTrue(texts.contains("ben"));
        ListView list = connect.findViewById(R.id.fragment_connect_itemslist);
        // Clicking the first row starts ProfileActivity with that member's id in the
        // "EncodedMemberProfileId" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = Shadows.shadowOf(connect).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ben, profile.getStringExtra("EncodedMemberProfileId"));

        // Position 1 is a list with no interaction from ben, so it shows the empty text.
        types.setSelection(1);
        texts = Screens.texts(connect);
        assertFalse(texts.contains("ben"));
        assertTrue(texts.contains("Nobody here yet."));
    }

    @Test
    public void listPagesAgainAfterAReturnAndAFailedLoadShowsTheEmptyList() {
        String anna = signInAs("anna");
        signInAs("ben");
        // Thirty views of anna are more than one page: the first load shows 25 rows, and scrolling
        // to the end loads the rest.
        for (int i = 0; i < 30; i++) {
            api.execute(new EventRequest(anna, EventType.AddProfileView)).blockingFirst();
        }
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        ActivityController<ConnectActivity> connect = Robolectric.buildActivity(ConnectActivity.class,
                ConnectActivity.createIntent(app, InteractionType.View, InteractionDirection.Inbound)).setup();
        ListView list = connect.get().findViewById(R.id.fragment_connect_itemslist);
        Screens.texts(connect.get());
        assertEquals(25, list.getCount());
        scrollToTheEnd(list);
        assertEquals(31, list.getCount()); // 30 views and the end of the list
        connect.pause().resume(); // back from a profile: page 1 again
        Screens.texts(connect.get());
        // After the pause and resume, paging starts again from the first page. The count of 31,
        // not 56, shows the rows were reloaded rather than appended.
        scrollToTheEnd(list);
        assertEquals(31, list.getCount());

        // With the server stopped, switching to favourites cannot load, and the screen then shows
        // its empty text.
        standIn.server.stop();
        ((Spinner) connect.get().findViewById(R.id.fragment_connect_spinner_interactiontype)).setSelection(2);
        assertTrue(Screens.texts(connect.get()).contains("Nobody here yet."));
    }

    @Test
    public void freeMemberIsSentToUpgradeForTheSubscribedLists() {
        // anna is not marked paid here, so the subscribed lists are closed to her.
        Screens.signIn("anna", "anna-pass1", null);
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, fromTheDrawer(R.id.nav_connect)).setup().get();
        // The drawer's default list opens for a free member and is empty.
        assertTrue(Screens.texts(connect).contains("Nobody here yet."));
        ((Spinner) connect.findViewById(R.id.fragment_connect_spinner_interactiontype)).setSelection(1);
        // The upgrade is started only after queued main-thread work runs, hence the idle before
        // reading the started activity.
        ShadowLooper.idleMainLooper();
        Intent upgrade = Shadows.shadowOf(connect).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("ConnectList_WhoSaidYesToMe", upgrade.getStringExtra("UPN"));
        // Switching lists from the spinner keeps the connect screen open. Opening a subscribed
        // list directly finishes it, as the favourites screen below shows.
        assertFalse(connect.isFinishing());

        ConnectActivity favourites = Robolectric.buildActivity(ConnectActivity.class,
                ConnectActivity.createIntent(app, InteractionType.AddFavorite, InteractionDirection.Inbound)).setup().get();
        assertTrue(favourites.isFinishing());
        // The "UPN" extra names the list that led to the upgrade, with one value per list.
        assertEquals("ConnectList_WhoFavoritedMe", Shadows.shadowOf(favourites).getNextStartedActivity().getStringExtra("UPN"));
    }

    @Test
    public void yesOnACardReachesTheStandInAndTheNextCardShowsUntilNoneAreLeft() {
        // ben only has to sign in once. anna's deck then draws the members the server offers: here
        // ben, david and frank, in that order.
        String ben = signInAs("ben");
        Screens.signIn("anna", "anna-pass1", null);
        ImInterestedActivity interested = Robolectric.buildActivity(ImInterestedActivity.class, fromTheDrawer(R.id.nav_interested)).setup().get();
        Screens.texts(interested);
        assertEquals("ben", topCardName(interested));
        // A yes on the top card sends a VoteYes to ben; the outbound interactions read below,
        // under anna's session, confirm it.
        decide(interested, R.id.swipe_card_yes);
        assertEquals("david", topCardName(interested));
        GetInteractionsRequest votes = new GetInteractionsRequest();
        votes.setType(InteractionType.VoteYes);
        votes.setDirection(InteractionDirection.Outbound);
        List<Interaction> sent = api.getInteractions(votes).blockingFirst().getData().getInteractions();
        assertEquals(1, sent.size());
        assertEquals(ben, sent.get(0).getOtherMemberProfile().getEncodedMemberId());

        decide(interested, R.id.swipe_card_no);
        assertEquals("frank", topCardName(interested));
        decide(interested, R.id.swipe_card_no);
        // After the third decision no card is left, and the deck shows the no-results message with
        // its line breaks.
        assertTrue(Screens.texts(interested).contains("No More Results!\nTry a new search, or expand\nyour criteria for more matches."));
    }

    @Test
    public void criteriaSearchTakesTheAgesAndARefusedPostalCodeShowsTheMessage() {
        Screens.signIn("anna", "anna-pass1", null);
        ImInterestedActivity interested = Robolectric.buildActivity(ImInterestedActivity.class, new Intent(app, ImInterestedActivity.class)).setup().get();
        Screens.texts(interested);
        // The criteria button opens a dialog fragment tagged "Criteria", filled in with the
        // member's current search, here Male and 84601.
        interested.findViewById(R.id.interested_button_criteria).performClick();
        View criteria = dialog(interested, "Criteria");
        assertTrue(AppStart.texts(criteria, new ArrayList<>()).containsAll(Arrays.asList("Male", "84601")));
        EditText zip = criteria.findViewById(R.id.im_interested_edit_zip);
        zip.setText("8370");
        // The code 8370 is refused: the screen shows the message, and the field goes back to the
        // last accepted code.
        zip.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(Screens.texts(interested).contains("Invalid postal code."));
        assertEquals("84601", zip.getText().toString());

        // youngerThanDavid is one below the whole years since the given birth date, for example 38
        // for someone aged 39. With the to-picker at 18, david drops out of the deck while ben and
        // frank stay.
        int youngerThanDavid = Period.between(LocalDate.of(1985, 6, 21), LocalDate.now()).getYears() - 1;
        ((NumberPicker) criteria.findViewById(R.id.im_interested_edit_from)).setValue(youngerThanDavid);
        ((NumberPicker) criteria.findViewById(R.id.im_interested_edit_to)).setValue(18);
        criteria.findViewById(R.id.im_interested_btn_search).performClick();
        Screens.texts(interested);
        assertEquals("ben", topCardName(interested));
        decide(interested, R.id.swipe_card_no);
        assertEquals("frank", topCardName(interested));
        decide(interested, R.id.swipe_card_no);
        // Only the first line of the no-results text is checked here.
        assertTrue(Screens.texts(interested).stream().anyMatch(text -> text.startsWith("No More Results!")));
    }

    @Test
    public void criteriaDialogGoesWithARecreatedScreenAndASearchWithoutMatchesShowsNoResults() {
        Screens.signIn("anna", "anna-pass1", null);
        ActivityController<ImInterestedActivity> screen = Robolectric.buildActivity(ImInterestedActivity.class,
                new Intent(app, ImInterestedActivity.class)).setup();
        Screens.texts(screen.get());
        screen.get().findViewById(R.id.interested_button_criteria).performClick();
        assertNotNull(dialog(screen.get(), "Criteria"));
        // After recreate, as on a rotation, no "Criteria" fragment is found in the new activity:
        // the open dialog does not come back with it.
        ImInterestedActivity interested = screen.recreate().get();
        assertNull(interested.getSupportFragmentManager().findFragmentByTag("Criteria"));

        Screens.texts(interested);
        assertEquals("ben", topCardName(interested));
        interested.findViewById(R.id.interested_button_criteria).performClick();
        // Ages 110 to 120 match no member, so the search empties the deck at once.
        View criteria = dialog(interested, "Criteria");
        ((NumberPicker) criteria.findViewById(R.id.im_interested_edit_from)).setValue(110);
        ((NumberPicker) criteria.findViewById(R.id.im_interested_edit_to)).setValue(120);
        criteria.findViewById(R.id.im_interested_btn_search).performClick();
        assertTrue(Screens.texts(interested).stream().anyMatch(text -> text.startsWith("No More Results!")));
    }

    @Test
    public void ratePromptShowsAfterLaunchesAndAHighRatingGoesToTheStoreAndIsKept() {
        // anna is marked paid before the launches the prompt counts.
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        HomeActivity home = launch();
        // The first launch alone does not bring the prompt. The loop launches at most twice more
        // and stops as soon as the prompt shows.
        assertNull(ratePrompt(home));
        for (int i = 0; i < 2 && ratePrompt(home) == null; i++) {
            home = launch();
        }
        View prompt = ratePrompt(home);
        assertTrue(AppStart.texts(prompt, new ArrayList<>()).contains("Enjoying the app?"));
        ((RatingBar) prompt.findViewById(R.id.dialog_ratemyapp_ratingbar)).setRating(4);
        // A rating of 4 takes the positive branch: the dialog changes its text in place, and a
        // second OK opens the store page.
        prompt.findViewById(R.id.dialog_ratemyapp_button_ok).performClick();
        List<String> texts = AppStart.texts(prompt, new ArrayList<>());
        assertTrue(texts.containsAll(Arrays.asList("Awesome!", "Let's Do It!")));
        prompt.findViewById(R.id.dialog_ratemyapp_button_ok).performClick();
        Intent store = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.peoplemedia.ldsplanet", store.getDataString());

        // The high rating is kept with RateTheAppManager's dates, so later launches in the same
        // test no longer show the prompt.
        assertNull(ratePrompt(launch()));
        assertNull(ratePrompt(launch()));
    }

    @Test
    public void secondMessageSentShowsThePromptAndALowRatingOffersFeedback() {
        String anna = signInAs("anna");
        signInAs("ben");
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(anna);
        SendMessageRequest message = new SendMessageRequest();
        message.setRecipient(recipient);
        message.setSubject("Hello");
        message.setText("Do you hike near Provo?");
        // ben sends anna one message through the API; it is the message anna answers twice below.
        api.sendMessage(message).blockingFirst();
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, InboxActivity.newIntent(app, InteractionType.Message)).setup().get();
        inbox.findViewById(R.id.accept).performClick();
        // The first row of the results list is opened to show the message and its reply button.
        Screens.texts(inbox);
        ((ViewGroup) inbox.findViewById(R.id.fragment_inbox_listview_results)).getChildAt(0).performClick();
        // Two replies are sent. The prompt is absent before each one and present after the second,
        // so it follows the number of messages sent.
        for (String text : new String[] {"Yes, every Saturday.", "See you there."}) {
            assertNull(ratePrompt(inbox));
            inbox.findViewById(R.id.fragment_inboxmessage_button_prereply).performClick();
            View reply = dialog(inbox, "send_message");
            ((EditText) reply.findViewById(R.id.dialog_sendmessage_edittext_message)).setText(text);
            reply.findViewById(R.id.dialog_sendmessage_button_ok).performClick();
            // Five seconds of main-looper time let each send, and what follows it, run before the
            // next check.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }

        View prompt = ratePrompt(inbox);
        ((RatingBar) prompt.findViewById(R.id.dialog_ratemyapp_ratingbar)).setRating(2);
        // A rating of 2 takes the low branch and swaps the dialog's text for the feedback offer.
        prompt.findViewById(R.id.dialog_ratemyapp_button_ok).performClick();
        assertTrue(AppStart.texts(prompt, new ArrayList<>()).containsAll(Arrays.asList("Bummer!", "Let us know how we can improve.")));
        prompt.findViewById(R.id.dialog_ratemyapp_button_sendfeedback).performClick();
        // The feedback button starts an intent that wraps the mail intent in EXTRA_INTENT, and the
        // mail's data holds the address as its scheme-specific part.
        Intent mail = Shadows.shadowOf(inbox).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@dating-app.invalid", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("App feedback"));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Username: anna"));
    }

    /** The intent that the home screen's drawer sends for the item. */
    private Intent fromTheDrawer(int item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Building HomeActivity can itself start activities. Clearing those first makes the next
        // one read the drawer item's.
        Shadows.shadowOf(app).clearNextStartedActivities();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** Signs the member in through the API, as another device would, and returns the member's id. */
    private String signInAs(String username) {
        // Each fixture's password is the username plus "-pass1", the same rule the tests follow
        // with Screens.signIn.
        api.execute(new LoginRequest(username, username + "-pass1")).blockingFirst();
        // The profile is requested under the session just created, so the id returned is that
        // member's.
        return api.execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                .blockingFirst().getData().getProfile().getEncodedMemberId();
    }

    /** The app started from the launcher, up to the home screen. */
    private HomeActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // AppStart.follow runs through the startup redirects to the last screen. The idle lets
        // prompts queued on the main thread appear, and the cast fails if that last screen is not
        // home.
        Activity screen = AppStart.follow(Robolectric.buildActivity(StartupActivity.class, launcher));
        ShadowLooper.idleMainLooper();
        return (HomeActivity) screen;
    }

    /** Scrolls the list to its last row and lets it come to rest, as a finger's fling does. */
    private static void scrollToTheEnd(ListView list) {
        // Jumps to the last row, then scrolls by one pixel. A second of idle time lets the scroll
        // and any load it starts finish before the count is read.
        list.setSelection(list.getCount() - 1);
        list.smoothScrollBy(1, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View ratePrompt(FragmentActivity activity) {
        return dialog(activity, "RateMyAppDialog");
    }

    private static View dialog(FragmentActivity activity, String tag) {
        // Idling first lets a pending fragment transaction commit, so a dialog shown just before
        // is found. A missing tag gives null, which the prompt checks rely on.
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** The top card of the deck: the last one drawn. */
    private static ViewGroup topCard(ImInterestedActivity interested) {
        // The cards sit in the first child of swipeContainer, not in the container itself.
        ViewGroup deck = (ViewGroup) ((ViewGroup) interested.findViewById(R.id.swipeContainer)).getChildAt(0);
        return (ViewGroup) deck.getChildAt(deck.getChildCount() - 1);
    }

    private static String topCardName(ImInterestedActivity interested) {
        // On an empty deck getChildAt(-1) gives null, so this would fail with a null pointer;
        // tests check the no-results text instead.
        return ((TextView) topCard(interested).findViewById(R.id.swipe_card_username)).getText().toString();
    }

    private static void decide(ImInterestedActivity interested, int button) {
        View card = topCard(interested);
        // A missing top card fails here with an assertion rather than a null pointer on the click.
        assertNotNull(card);
        card.findViewById(button).performClick();
        // One second of idle time lets the decided card leave and the next card take the top.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
