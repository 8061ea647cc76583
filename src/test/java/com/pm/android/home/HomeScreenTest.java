/*
 * Exercises the home screen under Robolectric: its counts and swipe deck, the ad and new-members
 * panel that replace an empty deck, the prompts shown after launches, the drawer, and the
 * registration and logout extras. Tests sign in with Screens.signIn, then run the launcher path
 * through StartupActivity with AppStart.follow, whose last screen is home. Decisions on cards are
 * clicks or synthetic touch events, each followed by a second of main-looper time. Tests that
 * first initialize AppSession with an AppConfig find a Swiper under swipeCards instead of the
 * SwipeCardHolderView deck, and use its child at index 1 as the active card.
 */
package com.pm.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.activities.StartupActivity;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.core.config.AppConfig;
import com.pm.android.core.config.AppSession;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.search.SearchActivity;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.components.SwipeCardHolderView;
import com.pm.android.ui.components.swipe.Swiper;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.apprating.RateTheAppManager;
import com.pm.data.ApiClient;
import com.pm.data.request.CreateMemberRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.model.Upn;
import com.pm.model.counts.CountType;
import com.pm.model.profile.Gender;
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

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The home screen, its swipe cards, banners, ad, post-login prompts and drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void homeShowsCountsAndCardsAndEachDecisionReachesStandIn() {
        Screens.signIn("ben", "ben-pass1", null);
        launch(); // ben's top card is anna: her profile is viewed
        Screens.signIn("anna", "anna-pass1", null);
        // launch returns the activity AppStart.follow ended on, and the instanceof check shows the
        // launcher path reached home.
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        assertEquals("anna", LastKnownProfile.getInstance().getUsername());
        List<String> texts = Screens.texts(home);
        // The count just before the "Views" label is 1, from ben's view of anna at the earlier
        // launch.
        assertEquals("1", texts.get(texts.indexOf("Views") - 1));
        assertEquals("ben", topCardName(home));

        topCard(home).findViewById(R.id.swipe_card_yes).performClick();
        idle();
        assertEquals("david", topCardName(home));
        // The first cached profile is taken as david, the card now on top, so the vote below can
        // be matched to his id.
        String david = ProfilesManager.getInstance().getProfilesFromCache().get(0).getEncodedMemberId();
        // A drag of 250 pixels to the left counts as a no, and the server then holds a
        // SWIPE_VOTE_NO event naming david.
        drag(topCard(home), -250);
        assertEquals("frank", topCardName(home));

        assertTrue(standIn.server.events().stream().anyMatch(e -> e.contains("SWIPE_VOTE_NO") && e.contains(david)));
        Screens.signIn("ben", "ben-pass1", null);
        // Signed in as ben again, his count of today's match yeses shows one new, from anna's yes.
        assertEquals(1, ApiClient.getInstance().execute(new MemberCountsRequest(), true).blockingFirst()
                .getData().getCounts().GetCount(CountType.TodaysMatchesYeses).getNewCount());
    }

    @Test
    public void noCardsLeftGivesWayToAdThenNewMembersWhoseBannerOpensUpgrade() {
        Screens.signIn("anna", "anna-pass1", null);
        Activity home = launch();
        // Yes, no, yes on ben, david and frank empties the deck.
        for (int i = 0; i < 3; i++) {
            topCard(home).findViewById(i == 1 ? R.id.swipe_card_no : R.id.swipe_card_yes).performClick();
            idle();
        }
        // The ad stand-in loads no ad, so the new members show at once.
        assertFalse(home.findViewById(R.id.ad).isShown());
        List<String> texts = Screens.texts(home);
        assertTrue(texts.containsAll(Arrays.asList("New Members", "frank", "david", "ben", "20")));
        // The new-members list is found by walking the view tree for its first RecyclerView.
        RecyclerView members = find(home.getWindow().getDecorView(), RecyclerView.class);
        ((View) members.findViewById(R.id.promo_discount).getParent()).performClick();
        // The banner is clicked through the parent of its promo_discount view.
        Intent upgrade = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(Upn.MobileHomeCtaUpgradeTimer.toString(), upgrade.getStringExtra("UPN"));

        // Decided members are not offered again.
        assertFalse(launch().findViewById(R.id.swipeCards).isShown());
    }

    @Test
    public void memberWithoutPhotoIsDealtAsACard() {
        CreateMemberRequest create = new CreateMemberRequest();
        create.setUsername("tom_b");
        create.setPassword("tom-pass1");
        Calendar birthdate = Calendar.getInstance();
        // Thirty years and one more month back makes the member 30 whatever today's date is.
        birthdate.add(Calendar.YEAR, -30);
        birthdate.add(Calendar.MONTH, -1);
        create.setBirthdate(birthdate.getTime());
        create.setZipCode("84601");
        create.setCountryCode("US");
        create.setGender(Gender.Male);
        create.setGenderSeeking(Gender.Female);
        // Created through the API with anna's postal code and a photo-less profile, the new member
        // joins the pool anna's deck draws from.
        ApiClient.getInstance().execute(create).blockingFirst();
        Screens.signIn("anna", "anna-pass1", null);
        Activity home = launch();
        // Three yeses clear ben, david and frank, so the fourth card is the new member.
        for (int i = 0; i < 3; i++) {
            topCard(home).findViewById(R.id.swipe_card_yes).performClick();
            idle();
        }
        assertEquals("tom_b", topCardName(home));
    }

    @Test
    public void surveyThenNoticeThenRatePromptOnLaterLaunches() {
        // Initializing AppSession with an AppConfig brings the Swiper deck and the survey.
        AppSession.getInstance().initialize(new AppConfig(RuntimeEnvironment.getApplication()));
        Screens.signIn("anna", "anna-pass1", null);
        FragmentActivity home = (FragmentActivity) launch();
        assertTrue(home.findViewById(R.id.swipeCards) instanceof Swiper); // the A/B test's arm
        ((RatingBar) home.findViewById(R.id.ratingBar)).setRating(4);
        // The survey's three steps take a rating, a yes, then free text, with idle time after each
        // continue so the next step's views exist.
        home.findViewById(R.id.q1_continue).performClick();
        idle();
        home.findViewById(R.id.q2_yes).performClick();
        home.findViewById(R.id.q2_continue).performClick();
        idle();
        ((EditText) home.findViewById(R.id.q3_text)).setText("More members near Provo");
        home.findViewById(R.id.q3_continue).performClick();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("survey"));
        ViewGroup swiper = home.findViewById(R.id.swipeCards);
        // In the Swiper the active card is the child at index 1.
        swiper.getChildAt(1).findViewById(R.id.yes).performClick();
        idle();
        assertEquals("david", ((TextView) swiper.getChildAt(1).findViewById(R.id.swipe_title)).getText().toString());

        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        // After a paid sign-in, the next launch shows the system notification and not the finished
        // survey.
        home = (FragmentActivity) launch();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("survey"));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("systemNotification"));

        // The rate prompt's own rules ask for a paid member with three launches this week.
        RateTheAppManager.getInstance().resetCounts();
        // resetCounts and two recorded launches, plus the launch below, make the three launches.
        RateTheAppManager.getInstance().recordLaunch();
        RateTheAppManager.getInstance().recordLaunch();
        home = (FragmentActivity) launch();
        // When the rate prompt is due, the notice is not shown on the same launch.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("systemNotification"));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("RateMyAppDialog"));
    }

    @Test
    public void surveyClosedWithoutAConnectionGoesAway() {
        AppSession.getInstance().initialize(new AppConfig(RuntimeEnvironment.getApplication()));
        Screens.signIn("anna", "anna-pass1", null);
        FragmentActivity home = (FragmentActivity) launch();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("survey"));
        // With the server stopped, closing the survey still removes it.
        standIn.server.stop();
        home.findViewById(R.id.close).performClick();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("survey"));
    }

    @Test
    public void swiperKeepsItsCardsOnANullListAndDecidesAndViewsEachMemberOnce() throws InterruptedException {
        AppSession.getInstance().initialize(new AppConfig(RuntimeEnvironment.getApplication()));
        Screens.signIn("anna", "anna-pass1", null);
        Swiper swiper = launch().findViewById(R.id.swipeCards);
        swiper.setProfiles(null); // keeps the cards
        // All touch events share one down time; the moves from 130 to 250 in steps of 30 carry ben
        // across.
        long start = SystemClock.uptimeMillis();
        touch(swiper, start, MotionEvent.ACTION_DOWN, 100);
        for (int x = 130; x <= 250; x += 30) {
            touch(swiper, start, MotionEvent.ACTION_MOVE, x);
        }
        touch(swiper, start, MotionEvent.ACTION_UP, 250); // ben dragged past the decision point
        idle();
        touch(swiper, start, MotionEvent.ACTION_DOWN, 100); // david held and let go unmoved
        Thread.sleep(250); // the card times presses by the wall clock
        touch(swiper, start, MotionEvent.ACTION_UP, 100);
        idle();
        // The held and released david stays on top: a press with no movement decides nothing.
        assertEquals("david", ((TextView) swiper.getChildAt(1).findViewById(R.id.swipe_title)).getText().toString());
        // Two yeses decide david and frank and leave the Swiper empty.
        for (int i = 0; i < 2; i++) {
            swiper.getChildAt(1).findViewById(R.id.yes).performClick();
            idle();
        }
        // ben, david and frank are each viewed once; the emptied deck reports no decided one again.
        List<String> views = standIn.server.events().stream().filter(e -> e.contains("AddProfileView")).collect(Collectors.toList());
        // A distinct count and a total both of 3 mean each member's view event was sent exactly
        // once; the event list is the failure message.
        assertEquals(views.toString(), 3, views.stream().distinct().count());
        assertEquals(views.toString(), 3, views.size());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutSignsOut() {
        Screens.signIn("anna", "anna-pass1", null);
        HomeActivity home = (HomeActivity) launch();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: the i-th drawer item has to start the i-th
        // screen.
        int[] items = {R.id.nav_search, R.id.nav_inbox, R.id.nav_connect, R.id.nav_interested, R.id.nav_photos,
                R.id.nav_upgrade, R.id.nav_logout};
        Class<?>[] screens = {SearchActivity.class, InboxActivity.class, ConnectActivity.class,
                ImInterestedActivity.class, MyPhotosActivity.class, UpgradeActivity.class, LoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            MenuItem item = drawer.getMenu().findItem(items[i]);
            // Each drawer icon is an IconDrawable.
            assertTrue(item.getIcon() instanceof IconDrawable);
            // onNavigationItemSelected is called directly instead of going through the menu.
            home.onNavigationItemSelected(item);
            Intent started = Shadows.shadowOf(home).getNextStartedActivity();
            // The inbox is for paid members: an unpaid one is sent to the upgrade on the way.
            String screen = started.hasExtra("OriginalActivity") ? started.getStringExtra("OriginalActivity")
                    : started.getComponent().getClassName();
            assertEquals(screens[i].getName(), screen);
        }
        // The last item, logout, finishes home and leaves the network state logged out.
        assertTrue(home.isFinishing());
        assertTrue(NetworkState.getInstance().isLoggedOut());
    }

    @Test
    public void registrationExtrasOpenUpgradeThenSearchAndLogoutExtraSignsOut() {
        Screens.signIn("anna", "anna-pass1", null);
        Intent registered = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("NewRegistrationUpgrade", true);
        // With NewRegistrationUpgrade set, creating home starts the upgrade.
        ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class, registered).setup();
        Intent upgrade = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The first resume after the upgrade starts the search screen; the next resume starts
        // nothing, and home shows its usual texts.
        home.pause().resume().postResume();
        assertEquals(SearchActivity.class.getName(),
                Shadows.shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        home.pause().resume().postResume();
        idle();
        assertNull(Shadows.shadowOf(home.get()).getNextStartedActivity());
        assertTrue(Screens.texts(home.get()).contains("Favorites"));

        // The Logout extra signs out on creation and starts LoginActivity.
        Intent logout = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Logout", true);
        HomeActivity out = Robolectric.buildActivity(HomeActivity.class, logout).setup().get();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertTrue(NetworkState.getInstance().isLoggedOut());
    }

    private static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return AppStart.follow(Robolectric.buildActivity(StartupActivity.class, launcher));
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The top card of the original swipe deck (drawn last). */
    private static View topCard(Activity home) {
        SwipeCardHolderView deck = home.findViewById(R.id.swipeCards);
        return deck.getChildAt(deck.getChildCount() - 1);
    }

    private static String topCardName(Activity home) {
        return ((TextView) topCard(home).findViewById(R.id.swipe_card_username)).getText().toString();
    }

    /** A finger drag by dx pixels, with a frame between moves as on a device. */
    private static void drag(View card, float dx) {
        // Five moves 20 ms apart, each followed by 16 ms of looper time, spread dx evenly. For
        // -250, x runs 50, 0, -50, -100, -150, and the up event lands at 100 + dx = -150.
        long start = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            card.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, MotionEvent.ACTION_MOVE, 100 + dx * i / 5, 100, 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        card.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        idle();
    }

    private static void touch(View view, long downTime, int action, float x) {
        // The event time is the current uptime, so the gap between down and up follows real
        // sleeps; y stays at 100.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself if it has the type, else the first match among its children
        // in order, else null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
