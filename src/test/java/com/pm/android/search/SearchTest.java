/*
 * Drives the search screen under Robolectric against the server of the StandIn rule. Members are
 * signed in or created through ApiClient, then SearchActivity is built, and its texts and
 * SearchBinding views are read back to check results, paging, sort, list or grid layout, the
 * options round trip, card actions and the failure state. Each test reaches the views through
 * binding, which takes the first fragment the activity holds. The options helper plays the options
 * screen by hand: it builds SearchOptionsActivity from the intent the search screen started and
 * hands its result back between pause and resume.
 */
package com.pm.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.home.HomeActivity;
import com.pm.android.networklib.core.auth.LoginRequest;
import com.pm.android.profile.pager.ProfilePagerRedesignActivity;
import com.pm.data.ApiClient;
import com.pm.data.request.CreateMemberRequest;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.databinding.SearchBinding;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.profile.Gender;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Search: the results, their sort, list and grid, the options and the cards' actions. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Stopping this rule's server in the failure test is what makes the search request fail.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Text shown when the request fails; one test requires it, and another requires an empty
     * result to appear without it.
     */
    private static final String ERROR = "The search could not be run. Please try again.";

    @Test
    public void drawerSearchListsTheMembersOfTheSavedCriteria() {
        // Signs in before the home screen is built, so the drawer's search opens for a signed-in
        // member.
        Screens.signIn("anna", "anna-pass1", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clears intents recorded earlier, so the next one read is the one the drawer's search
        // item starts.
        Shadows.shadowOf(home.getApplication()).clearNextStartedActivities();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_search, 0);
        // Robolectric only records a started intent, so the intent the home screen started is
        // built into a fresh SearchActivity here.
        Activity search = Robolectric.buildActivity(SearchActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        List<String> texts = Screens.texts(search);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("frank", "Provo, UT", "ben", "Orem, UT")));
        // Only two members match the saved criteria; a member outside them must not appear, and
        // the adapter count rules out extra rows.
        assertFalse(texts.contains("david"));
        assertEquals(2, binding(search).resultsList.getAdapter().getItemCount());
    }

    @Test
    public void resultsPageInAsTheListScrolls() {
        // One member seeking women, then a hundred women seeking men, all with the password
        // pattern that the sign-in below uses.
        member("seeker", Gender.Male, Gender.Female);
        for (int i = 0; i < 100; i++) {
            member("woman" + i, Gender.Female, Gender.Male);
        }
        Screens.signIn("seeker", "seeker-pass1", null);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = binding(search).resultsList;
        // The first load is expected to give 101 adapter items, and scrolling to the last of them
        // must bring the count above that.
        assertEquals(101, list.getAdapter().getItemCount());
        list.scrollToPosition(100);
        // Idling runs the page load that the scroll triggered, and its adapter update, before the
        // count is read.
        ShadowLooper.idleMainLooper();
        assertTrue(list.getAdapter().getItemCount() > 101);
    }

    @Test
    public void sortPutsTheLastActiveFirstAndTheViewSwitchesToAGridThatStays() {
        // Signs in as the second seeded result and fetches its interactions directly through
        // ApiClient; the Last Active sort below expects this to move that member ahead.
        ApiClient.getInstance().execute(new LoginRequest("ben", "ben-pass1")).blockingFirst();
        ApiClient.getInstance().execute(new GetInteractionsRequest()).blockingFirst();
        Screens.signIn("anna", "anna-pass1", null);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        List<String> texts = Screens.texts(search);
        // In the default order the first seeded result leads; sort index 1 must be labelled Last
        // Active and reverse the two.
        assertTrue(texts.indexOf("frank") < texts.indexOf("ben"));
        binding(search).sortSpinner.setSelection(1);
        texts = Screens.texts(search);
        assertTrue(texts.toString(), texts.contains("Last Active") && texts.indexOf("ben") < texts.indexOf("frank"));

        binding(search).viewToggleButton.performClick();
        // Idling lets the layout change from the toggle take effect before the layout manager is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(binding(search).resultsList.getLayoutManager() instanceof GridLayoutManager);
        // Switching to the grid keeps the same two results.
        assertEquals(2, binding(search).resultsList.getAdapter().getItemCount());
        // A second, freshly built search screen must also open as a grid, so the choice outlives
        // the first activity.
        Activity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(binding(again).resultsList.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void optionsSearchElsewhereAnUnknownPlaceFindsNoneAndResetReturnsToTheSavedCriteria() {
        Screens.signIn("anna", "anna-pass1", null);
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        // Searching by another country, state and postal code replaces the saved criteria's
        // results with that place's member.
        options(search, "US", "ID", "83702", R.id.search_options_apply);
        List<String> texts = Screens.texts(search.get());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("david", "Boise, ID")));
        assertFalse(texts.contains("frank"));

        // An unknown place gives the empty state rather than the error text, so finding no match
        // does not count as a failure.
        options(search, "US", "ZZ", "00000", R.id.search_options_apply);
        texts = Screens.texts(search.get());
        assertTrue(texts.toString(), texts.contains("No members found"));
        assertFalse(texts.contains(ERROR));

        // Reset ignores the empty fields and brings back the saved criteria's members.
        options(search, "", "", "", R.id.search_options_reset);
        assertTrue(Screens.texts(search.get()).containsAll(Arrays.asList("frank", "ben")));
    }

    @Test
    public void aCardsFlirtReachesTheStandInAndACardOpensItsProfile() {
        Screens.signIn("anna", "anna-pass1", null);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The grid is switched on first, so child 0 is the first card in the default order.
        binding(search).viewToggleButton.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = binding(search).resultsList;
        grid.getChildAt(0).findViewById(R.id.flirt_container).performClick();
        // A second of the snackbar's long duration: time for a snackbar still up to slide away first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> texts = Screens.texts(search);
        // The flirt_sent string must be on screen once the snackbar has had time to appear.
        assertTrue(texts.toString(), texts.contains(search.getString(R.string.flirt_sent)));
        // Reads the signed-in member's outbound flirts, first page of twenty, straight from the
        // API to confirm that the tap reached the server for the first card's member.
        GetInteractionsRequest flirts = new GetInteractionsRequest();
        flirts.setDirection(InteractionDirection.Outbound);
        flirts.setType(InteractionType.Flirt);
        flirts.setPage(1);
        flirts.setPageSize(20);
        assertEquals("frank", ApiClient.getInstance().getInteractions(flirts).blockingFirst().getData()
                .getInteractions().get(0).getOtherMemberProfile().getUsername());

        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        // The tap on the second card's first child starts the profile pager, and the recorded
        // intent is built into that pager here.
        Activity pager = Robolectric.buildActivity(ProfilePagerRedesignActivity.class,
                Shadows.shadowOf(search).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The pager opens at index 1, the tapped card's position, and shows that member.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(Screens.texts(pager).contains("ben"));
    }

    @Test
    public void aSearchThatFailsShowsTheErrorState() {
        Screens.signIn("anna", "anna-pass1", null);
        // The server stops before the screen is built, so the first search request made by setup
        // fails.
        standIn.server.stop();
        List<String> texts = Screens.texts(Robolectric.buildActivity(SearchActivity.class).setup().get());
        assertTrue(texts.toString(), texts.contains(ERROR));
        // A failure must show only the error text, not the empty state as well.
        assertFalse(texts.contains("No members found"));
    }

    /** Opens the search options from the search bar, fills them in, presses the button and returns. */
    private static void options(ActivityController<SearchActivity> search, String country, String state, String zip, int button) {
        // The search bar's back button opens the options screen; the intent it starts is used to
        // build that screen and again as the request intent of the returned result.
        binding(search.get()).backButton.performClick();
        Intent intent = Shadows.shadowOf(search.get()).getNextStartedActivity();
        Activity options = Robolectric.buildActivity(SearchOptionsActivity.class, intent).setup().get();
        ((EditText) options.findViewById(R.id.search_options_country)).setText(country);
        ((EditText) options.findViewById(R.id.search_options_state)).setText(state);
        ((EditText) options.findViewById(R.id.search_options_zip)).setText(zip);
        // Apply or reset sets the options activity's result code and data, which are then read
        // from its shadow.
        options.findViewById(button).performClick();
        // Pausing, delivering the result and resuming follows the order in which Android delivers
        // a result before onResume, so the search screen handles it as it would on return.
        search.pause();
        Shadows.shadowOf(search.get()).receiveResult(intent, Shadows.shadowOf(options).getResultCode(),
                Shadows.shadowOf(options).getResultIntent());
        search.resume();
    }

    private static SearchBinding binding(Activity search) {
        // Takes the first fragment of SearchActivity as the SearchFragment; if another fragment
        // came first, this cast would fail.
        return ((SearchFragment) ((SearchActivity) search).getSupportFragmentManager().getFragments().get(0)).getMBinding();
    }

    /**
     * Creates a member through ApiClient and waits for it with blockingFirst, so the member exists
     * before any screen is built.
     */
    private static void member(String username, Gender gender, Gender seeking) {
        CreateMemberRequest create = new CreateMemberRequest();
        create.setUsername(username);
        // The password is the username followed by "-pass1", which is the pattern the sign-in
        // calls use.
        create.setPassword(username + "-pass1");
        Calendar birthday = Calendar.getInstance();
        // Thirty years back from today, so the age is the same whenever the test runs.
        birthday.add(Calendar.YEAR, -30);
        create.setBirthdate(birthday.getTime());
        // Every created member shares this US postal code.
        create.setZipCode("84601");
        create.setCountryCode("US");
        create.setGender(gender);
        create.setGenderSeeking(seeking);
        ApiClient.getInstance().execute(create).blockingFirst();
    }
}
