/*
 * Drives the member-profile screens end to end under Robolectric. Each test signs a member in and
 * builds a profile, pager, photos or photo-viewer activity from a real intent. It then clicks
 * through the screen and checks both the visible texts and what the server recorded. Server state
 * is read back through ApiClient with blocking calls, so assertions see stored data, not screen
 * state. After almost every action the main looper is idled so posted UI work and dialog
 * transactions finish before the next check. One test swaps the io scheduler for a TestScheduler
 * to hold network work while actions overlap.
 */
package com.pm.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.home.HomeActivity;
import com.pm.android.profile.pager.ProfilePagerRedesignActivity;
import com.pm.android.profile.photo.PhotoPagerFragment;
import com.pm.android.ui.components.SwipeCardView;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiClient;
import com.pm.data.request.CreateMemberRequest;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.SearchRequest;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.profile.Gender;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Member profiles: viewing a profile and the actions on it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * JUnit rule that provides the server for each test; here its server field marks a viewer as
     * paid and reads back filed reports.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The username on the first swipe card Home renders must be the member whose profile then
     * opens, showing the name, an age-and-place line and the about-me answer.
     */
    @Test
    public void homeCardOpensProfileWithNameAgeLocationPhotoAndAnswers() {
        Intent home = Screens.signIn("anna", "anna-pass1", null);
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Runs posted main-thread work so Home has built its cards before the view tree is
        // searched.
        ShadowLooper.idleMainLooper();
        // find walks the decor view depth-first and returns the first SwipeCardView; if none was
        // built it returns null and the next line throws.
        SwipeCardView card = find(homeActivity.getWindow().getDecorView(), SwipeCardView.class);
        String name = ((TextView) card.findViewById(R.id.swipe_card_username)).getText().toString();
        // Clicking the name starts the profile. The started intent is read from Home's shadow and
        // the profile activity is built from it.
        card.findViewById(R.id.swipe_card_username).performClick();
        Activity profile = AppStart.follow(Robolectric.buildActivity(ProfileActivity.class,
                Shadows.shadowOf(homeActivity).getNextStartedActivity()));

        List<String> texts = Screens.texts(profile);
        assertEquals("david", name);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("david", "41, Boise, ID", "About me:",
                "Fishing, camping and family reunions.")));
        Bitmap photo = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.photoThumb)).getDrawable()).getBitmap();
        // Only the pixel at (48, 48) is compared, between the shown thumbnail and the photo file
        // on disk, so the check passes when the shown bitmap has that file's colour at that point.
        // The path is resolved against the test's working directory.
        assertEquals(BitmapFactory.decodeFile("stubs/backend/data/photos/male.png").getPixel(48, 48), photo.getPixel(48, 48));
    }

    /**
     * A profile id the server has no member for must lead to the unavailable page, recognised by
     * its explanatory question text.
     */
    @Test
    public void memberTheServerDoesNotKnowShowsTheUnavailablePage() {
        Screens.signIn("anna", "anna-pass1", null);
        Intent intent = ProfileActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "no-such-member");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertTrue(Screens.texts(profile).toString().contains("What does 'unavailable' mean?"));
    }

    /**
     * Each action is checked on the server side: one flirt recorded, the primary photo marked
     * liked, and the favorite status toggled on and then off.
     */
    @Test
    public void flirtLikeAndFavouriteReachTheStandIn() {
        Activity profile = openProfile("anna", "ben");
        View root = profile.getWindow().getDecorView();

        click(root, "Flirt");
        assertTrue(Screens.texts(profile).contains(profile.getString(R.string.flirt_sent)));
        // After the first tap the button reads Flirted; tapping it again must not record a second
        // flirt, so the count stays at one.
        click(root, "Flirted");
        assertEquals(1, interactions(InteractionType.Flirt).size());

        root.findViewById(R.id.like_photo).performClick();
        // profileOf fetches a fresh full profile, so this checks that the server stored the like,
        // not only that the icon changed.
        assertTrue(profileOf("ben").getPrimaryPhoto().getIsLiked());

        // Favorite and Favorited are separate labels because collect compares the whole stripped
        // text; the second tap resets the status to None.
        click(root, "Favorite");
        assertEquals(FavoriteStatus.Favorite, profileOf("ben").getFavorite());
        click(root, "Favorited");
        assertEquals(FavoriteStatus.None, profileOf("ben").getFavorite());
    }

    /**
     * The member created here has no photo, so the profile offers Request Photo. The birthdate is
     * exactly thirty years before today, which makes today the member's birthday and turns the
     * flirt into a birthday flirt.
     */
    @Test
    public void memberWithoutPhotoGetsPhotoRequestAndBirthdayFlirt() {
        CreateMemberRequest create = new CreateMemberRequest();
        create.setUsername("tom_b");
        create.setPassword("tom-pass1");
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        create.setBirthdate(birthday.getTime());
        create.setZipCode("84601");
        create.setCountryCode("US");
        create.setGender(Gender.Male);
        create.setGenderSeeking(Gender.Female);
        // blockingFirst waits for the create call, so the member exists before the viewer signs in
        // and searches for it.
        ApiClient.getInstance().execute(create).blockingFirst();

        Activity profile = openProfile("anna", "tom_b");
        click(profile.getWindow().getDecorView(), "Request Photo");
        assertTrue(Screens.texts(profile).contains(profile.getString(R.string.picture_request_sent)));
        click(profile.getWindow().getDecorView(), "Flirt");
        assertTrue(Screens.texts(profile).contains(profile.getString(R.string.birthday_flirt_sent)));
        // The photo request and the birthday flirt are both recorded as outbound Flirt
        // interactions, hence two.
        assertEquals(2, interactions(InteractionType.Flirt).size());
    }

    /**
     * A free viewer's message is checked in two steps. OK with an empty field shows a prompt and
     * keeps the dialog; a real message then opens the upgrade screen carrying the text instead of
     * sending it.
     */
    @Test
    public void freeMembersMessageGoesToUpgradeAndEmptyMessageIsRefused() {
        Activity profile = openProfile("anna", "ben");
        click(profile.getWindow().getDecorView(), "Message");
        DialogFragment dialog = dialog(profile, "send_message");
        dialog.getDialog().findViewById(R.id.dialog_sendmessage_button_ok).performClick();
        // Lets the refusal prompt post before the texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(profile).contains("Please enter a message."));

        ((EditText) dialog.getDialog().findViewById(R.id.dialog_sendmessage_edittext_message)).setText("Hi Ben!");
        dialog.getDialog().findViewById(R.id.dialog_sendmessage_button_ok).performClick();
        ShadowLooper.idleMainLooper();
        Intent upgrade = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The typed text travels in the keyPendingMessage extra, and no Message interaction
        // reaches the server.
        assertTrue(upgrade.getStringExtra("keyPendingMessage").contains("Hi Ben!"));
        assertTrue(interactions(InteractionType.Message).isEmpty());
    }

    /**
     * Same flow as the free case, but the viewer is marked paid before signing in, so OK sends the
     * message and a success text appears.
     */
    @Test
    public void paidMembersMessageReachesTheStandIn() {
        standIn.server.markPaid("anna");
        Activity profile = openProfile("anna", "ben");
        click(profile.getWindow().getDecorView(), "Message");
        DialogFragment dialog = dialog(profile, "send_message");
        ((EditText) dialog.getDialog().findViewById(R.id.dialog_sendmessage_edittext_message)).setText("Hi Ben!");
        dialog.getDialog().findViewById(R.id.dialog_sendmessage_button_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(profile).contains("Message Sent"));
        assertEquals("Hi Ben!", interactions(InteractionType.Message).get(0).getText());
    }

    /**
     * Files a concern and then blocks the member. The test checks the report line the server
     * stored and that the blocked member's profile can no longer be fetched.
     */
    @Test
    public void reportAndBlockReachTheStandIn() {
        Activity profile = openProfile("anna", "ben");
        // Looked up before blocking; the final profile request uses this id directly.
        String ben = memberId("ben");
        click(profile.getWindow().getDecorView(), "Report");
        DialogFragment report = dialog(profile, "report_concern");
        ((Spinner) report.getDialog().findViewById(R.id.dialog_reportconcern_spinner_concern)).setSelection(2);
        ((EditText) report.getDialog().findViewById(R.id.dialog_reportconcern_edittext_comments)).setText("Asked for money");
        report.getDialog().findViewById(R.id.dialog_reportconcern_button_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(profile).toString().contains("Thank you, your concern is taken very seriously"));
        // Spinner position 2 is stored as the reason Other; a stored line reads viewer, about,
        // member, then reason and comments.
        assertEquals(Arrays.asList("anna about ben: Other, Asked for money"), standIn.server.reports());

        click(profile.getWindow().getDecorView(), "Block");
        DialogFragment block = dialog(profile, "block_member");
        block.getDialog().findViewById(R.id.dialog_blockmember_button_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(profile).contains("Member Blocked"));
        // A failed response, rather than an exception, is how the block shows for this viewer.
        assertFalse(ApiClient.getInstance().execute(new ProfileRequest(ben, ProfileDetailLevel.Everything))
                .blockingFirst().isSuccessful());
    }

    /**
     * Three pages: two known members and, from the null entry, an id the server lacks. Moving the
     * pager changes which fragment carries the visible hint, and pageTexts reads that fragment.
     */
    @Test
    public void pagerSwipesToTheNextProfileAndShowsAnUnknownOneAsUnavailable() {
        AppCompatActivity pager = openPager("anna", "ben", "david", null);
        assertTrue(pageTexts(pager).containsAll(Arrays.asList("ben", "38", "Orem, UT", "Engineer who cooks",
                "Weekend woodworker, weekday engineer.")));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(pageTexts(pager).containsAll(Arrays.asList("david", "41", "Boise, ID")));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
        // The unavailable page must show exactly one text, the profile_unavailable string, so the
        // whole list is compared.
        assertEquals(Arrays.asList(pager.getString(R.string.profile_unavailable)), pageTexts(pager));
    }

    /**
     * With a paid viewer, the redesigned page records a flirt. An empty send closes the message
     * dialog, and a typed message is then sent.
     */
    @Test
    public void redesignedProfileSendsFlirtAndPaidMembersMessage() {
        standIn.server.markPaid("anna");
        AppCompatActivity pager = openPager("anna", "ben");
        ((View) pager.findViewById(R.id.flirt_label).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, interactions(InteractionType.Flirt).size());

        // As with the flirt label, the label's parent is the view that takes the click.
        View message = (View) pager.findViewById(R.id.message_label).getParent();
        message.performClick();
        dialog(pager, "send_message").getDialog().findViewById(R.id.send).performClick();
        // After the empty send the dialog is gone, so the helper returns null; message is tapped
        // again to open a fresh dialog.
        assertNull(dialog(pager, "send_message"));
        message.performClick();
        DialogFragment dialog = dialog(pager, "send_message");
        ((EditText) dialog.getDialog().findViewById(R.id.message)).setText("Hello from the pager");
        dialog.getDialog().findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(pager).contains(pager.getString(R.string.message_sent)));
        assertEquals("Hello from the pager", interactions(InteractionType.Message).get(0).getText());
    }

    /**
     * From the classic profile, the title row's container opens the photos screen. There a like, a
     * flirt, a comment attempt by a free viewer and a block are each checked.
     */
    @Test
    public void photosScreenLikesFlirtsBlocksAndSendsAFreeCommenterToUpgrade() {
        Activity profile = openProfile("anna", "ben");
        String ben = memberId("ben");
        ((View) profile.findViewById(R.id.profile_title_row).getParent()).performClick();
        AppCompatActivity photos = (AppCompatActivity) Robolectric.buildActivity(ProfilePhotosActivity.class,
                Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The title counts photos; the member shown has a single photo.
        assertEquals("1 of 1", photos.getTitle().toString());

        photos.findViewById(R.id.fragment_profilephoto_like_button).performClick();
        assertTrue(Screens.texts(photos).contains("Liked"));
        assertTrue(profileOf("ben").getPrimaryPhoto().getIsLiked());
        photos.findViewById(R.id.fragment_profilephoto_flirt_button).performClick();
        assertTrue(Screens.texts(photos).contains("Flirt sent!"));
        assertEquals(1, interactions(InteractionType.Flirt).size());

        // Merely focusing the comment box is enough to send a free viewer to the upgrade screen.
        photos.findViewById(R.id.fragment_profilephoto_likecomment_edit).requestFocus();
        assertEquals(UpgradeActivity.class.getName(), Shadows.shadowOf(photos).getNextStartedActivity().getComponent().getClassName());

        // The gear opens an options dialog tagged concern. Its block choice opens the same
        // block_member confirmation used on the profile.
        photos.findViewById(R.id.fragment_profilephoto_icon_gear).performClick();
        dialog(photos, "concern").getDialog().findViewById(R.id.dialog_profile_photo_options_block).performClick();
        dialog(photos, "block_member").getDialog().findViewById(R.id.dialog_blockmember_button_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ApiClient.getInstance().execute(new ProfileRequest(ben, ProfileDetailLevel.Everything))
                .blockingFirst().isSuccessful());
    }

    /**
     * The redesigned page opens the photo viewer from the first child of the container that holds
     * photo_request.
     */
    @Test
    public void photoViewerCountsLikesAndSendsAFreeCommenterToUpgrade() {
        AppCompatActivity pager = openPager("anna", "ben");
        ((ViewGroup) pager.findViewById(R.id.photo_request).getParent()).getChildAt(0).performClick();
        Activity viewer = Robolectric.buildActivity(ProfilePhotoViewerActivity.class,
                Shadows.shadowOf(pager).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(viewer).contains("1 of 1"));

        viewer.findViewById(R.id.like).performClick();
        // Idle so the like request completes before the server is queried.
        ShadowLooper.idleMainLooper();
        assertTrue(profileOf("ben").getPrimaryPhoto().getIsLiked());
        // For a free viewer, tapping comment starts the upgrade screen rather than a message
        // dialog.
        viewer.findViewById(R.id.comment).performClick();
        assertEquals(UpgradeActivity.class.getName(), Shadows.shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A paid viewer opens both photo screens straight from their intents. A typed comment in the
     * photos screen and a message dialog in the viewer each record a PhotoComment, hence two.
     */
    @Test
    public void paidViewerCommentsOnPhotosInBothPhotoScreens() {
        standIn.server.markPaid("anna");
        Screens.signIn("anna", "anna-pass1", null);
        String ben = memberId("ben");
        AppCompatActivity photos = Robolectric.buildActivity(ProfilePhotosActivity.class,
                ProfilePhotosActivity.createIntent(RuntimeEnvironment.getApplication(), ben)).setup().get();
        ShadowLooper.idleMainLooper();
        photos.findViewById(R.id.fragment_profilephoto_like_button).performClick();
        ((EditText) photos.findViewById(R.id.fragment_profilephoto_likecomment_edit)).setText("Great smile");
        photos.findViewById(R.id.fragment_profilephoto_likecomments_button).performClick();
        assertTrue(Screens.texts(photos).contains("Comment sent!"));

        AppCompatActivity viewer = Robolectric.buildActivity(ProfilePhotoViewerActivity.class,
                ProfilePhotoViewerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), ben)).setup().get();
        ShadowLooper.idleMainLooper();
        viewer.findViewById(R.id.comment).performClick();
        DialogFragment dialog = dialog(viewer, "send_message");
        ((EditText) dialog.getDialog().findViewById(R.id.message)).setText("Nice view");
        dialog.getDialog().findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(viewer).contains(viewer.getString(R.string.message_sent)));
        assertEquals(2, interactions(InteractionType.PhotoComment).size());
    }

    /**
     * Recreating the viewer must leave exactly one PhotoPagerFragment; a second one added on
     * recreation would make the count two. Separately, a photos screen opened for an unknown id
     * shows an error on flirt and records nothing.
     */
    @Test
    public void photoViewerKeepsOnePagerWhenRecreatedAndPhotosScreenWithoutAProfileRefusesAFlirt() {
        Screens.signIn("anna", "anna-pass1", null);
        ActivityController<ProfilePhotoViewerActivity> viewer = Robolectric.buildActivity(ProfilePhotoViewerActivity.class,
                ProfilePhotoViewerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), memberId("ben"))).setup();
        // recreate destroys and rebuilds the activity, restoring its fragments from saved state.
        viewer.recreate();
        assertEquals(1, viewer.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PhotoPagerFragment).count());

        AppCompatActivity photos = Robolectric.buildActivity(ProfilePhotosActivity.class,
                ProfilePhotosActivity.createIntent(RuntimeEnvironment.getApplication(), "no-such-member")).setup().get();
        ShadowLooper.idleMainLooper();
        photos.findViewById(R.id.fragment_profilephoto_flirt_button).performClick();
        assertTrue(Screens.texts(photos).contains("Whoops, something went wrong..."));
        assertTrue(interactions(InteractionType.Flirt).isEmpty());
    }

    /**
     * The pager is torn down right after setup. Advancing the looper one second then runs any
     * delayed work, and the overlay must still be GONE, so a hint due later must not show after
     * destroy.
     */
    @Test
    public void swipeHintDueAfterThePagerIsLeftDoesNotStart() {
        Screens.signIn("anna", "anna-pass1", null);
        Intent intent = ProfilePagerRedesignActivity.Companion.createIntent(RuntimeEnvironment.getApplication(),
                new String[] {memberId("ben"), memberId("david")}, 0);
        ActivityController<ProfilePagerRedesignActivity> pager = Robolectric.buildActivity(ProfilePagerRedesignActivity.class, intent).setup();
        // pause, stop and destroy must run in that order, the order the activity lifecycle
        // requires.
        pager.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, pager.get().findViewById(R.id.overlay).getVisibility());
    }

    /**
     * A like is tapped while a flirt's network call is held back, then tapped again after the
     * flirt completes. The test must still end with one flirt and a liked photo.
     */
    @Test
    public void likeTappedWhileAFlirtIsSendingCanBeSentAfterIt() {
        Activity profile = openProfile("anna", "ben");
        View root = profile.getWindow().getDecorView();
        // Until triggerActions, work scheduled on the io scheduler waits in the TestScheduler, so
        // the flirt stays in flight while like is tapped.
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        click(root, "Flirt");
        root.findViewById(R.id.like_photo).performClick();
        // Swapped back before releasing, so io work started from here on runs at once on the
        // calling thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Runs the held actions, finishing the flirt and anything the first like tap scheduled.
        network.triggerActions();
        ShadowLooper.idleMainLooper();
        // This second like tap is the one that must reach the server after the flirt has finished.
        root.findViewById(R.id.like_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, interactions(InteractionType.Flirt).size());
        assertTrue(profileOf("ben").getPrimaryPhoto().getIsLiked());
    }

    // ----- helpers -----

    private static Activity openProfile(String viewer, String member) {
        // Passwords follow the pattern username plus -pass1, so a viewer named x signs in with
        // x-pass1. The activity goes through full setup and the looper is idled so its profile
        // load has landed before the caller inspects it.
        Screens.signIn(viewer, viewer + "-pass1", null);
        Intent intent = ProfileActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), memberId(member));
        Activity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the profile pager on these members (null: one the server does not know). */
    private static AppCompatActivity openPager(String viewer, String... members) {
        Screens.signIn(viewer, viewer + "-pass1", null);
        // Each null member becomes the id no-such-member, which the server does not know; the
        // pager opens at index 0.
        String[] ids = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            ids[i] = members[i] == null ? "no-such-member" : memberId(members[i]);
        }
        Intent intent = ProfilePagerRedesignActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), ids, 0);
        AppCompatActivity pager = Robolectric.buildActivity(ProfilePagerRedesignActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return pager;
    }

    /**
     * Resolves a username to its encoded member id by scanning the first search page of 20 for an
     * exact, case-sensitive match. A member who is absent or beyond that page throws an
     * AssertionError naming the username.
     */
    private static String memberId(String username) {
        SearchRequest search = new SearchRequest();
        search.setPage(1);
        search.setPageSize(20);
        for (MemberProfile member : ApiClient.getInstance().execute(search).blockingFirst().getData().getMembers()) {
            if (username.equals(member.getUsername())) {
                return member.getEncodedMemberId();
            }
        }
        throw new AssertionError("No member " + username);
    }

    /**
     * Asks the server for the full profile, so results reflect what was stored, not what a screen
     * shows; memberId runs a search first.
     */
    private static MemberProfile profileOf(String username) {
        return ApiClient.getInstance().execute(new ProfileRequest(memberId(username), ProfileDetailLevel.Everything))
                .blockingFirst().getData().getProfile();
    }

    /**
     * Lists the signed-in member's outbound interactions of one type, first page of 20 only, so
     * counts above 20 would be cut off.
     */
    private static List<Interaction> interactions(InteractionType type) {
        GetInteractionsRequest request = new GetInteractionsRequest();
        request.setDirection(InteractionDirection.Outbound);
        request.setType(type);
        request.setPage(1);
        request.setPageSize(20);
        return ApiClient.getInstance().getInteractions(request).blockingFirst().getData().getInteractions();
    }

    /** Clicks the visible view whose label (icon aside) is this text. */
    private static void click(View root, String label) {
        // Collects every visible match and fails with the label if there is none. It then clicks
        // the first match found depth-first and idles the looper so the click's effects settle.
        List<View> found = new ArrayList<>();
        collect(root, label, found);
        assertFalse("No view labelled " + label, found.isEmpty());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, String label, List<View> out) {
        // A view that is not VISIBLE hides its whole subtree, so a GONE or INVISIBLE parent cuts
        // off the search below it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Leading non-letter characters, such as an icon and a space, are stripped before an exact
        // compare: a text of "+ Flirt" matches Flirt, but Flirted does not.
        if (view instanceof TextView && ((TextView) view).getText().toString().replaceAll("^[^A-Za-z]+", "").equals(label)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), label, out);
            }
        }
    }

    /** The texts of the profile page the pager shows. */
    private static List<String> pageTexts(AppCompatActivity pager) {
        // Idles first so a page change made with setCurrentItem has taken effect. The fragment
        // whose user-visible hint is set is taken as the shown page, and its texts are collected
        // into a new list.
        ShadowLooper.idleMainLooper();
        for (android.support.v4.app.Fragment page : pager.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return AppStart.texts(page.getView(), new ArrayList<>());
            }
        }
        throw new AssertionError("No page shown");
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Idles first so a dialog shown by the preceding click is committed to the fragment
        // manager. It returns null when no fragment has the tag, which one test relies on after a
        // dialog closes. The cast requires an AppCompatActivity.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order depth-first search: checks the view itself before its children and returns the
        // first instance of the type, or null if the tree has none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
