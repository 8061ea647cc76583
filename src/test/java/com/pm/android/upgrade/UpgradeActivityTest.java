/*
 * Walks the purchase flow of UpgradeActivity under Robolectric against the StandIn rule's server,
 * checking screen texts, fragments and started intents. Tests sign in a seeded member and may let
 * the server accept purchases or mark the member paid. They then open the activity with extras
 * that name the entry point, a target member, a preferred package or a pending message. The
 * helpers chain in order: open builds the screen, choose taps a package row, Continue moves to the
 * card form, fillCard types the details and click presses a fragment button. top idles the looper
 * before returning the newest fragment, and LastKnownProfile is read afterwards to see whether the
 * purchase took effect.
 */
package com.pm.android.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.todays_matches.TodaysMatchesActivity;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The upgrade flow: rate card, card form, one-click, upsell, premium feature and receipt. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    /**
     * The card number used for purchases; a copy that differs only in its last digit is expected
     * to be refused.
     */
    private static final String CARD = "4111111111111111";

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Used to build explicit intents and to record activities started outside any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rateCardShowsWaitingMemberAndPromotionPricesAndNeedsAChoice() {
        // Signs in as the other member only to read its encoded id, then as the buyer, because the
        // id comes from whichever profile signed in last.
        String ben = encodedIdOf("ben", "ben-pass1");
        Screens.signIn("anna", "anna-pass1", null);
        // The UPN and member id extras make the rate card name that member as waiting to hear
        // back.
        UpgradeActivity activity = open(new Intent().putExtra("UPN", "Profile_Message").putExtra("EncodedMemberProfileId", ben));
        List<String> texts = Screens.texts(activity);
        assertTrue(texts.contains("ben is waiting to hear from you!"));
        assertTrue(texts.contains("$15.99 per month for 3 months"));
        assertTrue(texts.contains("(Billed in 1 payment of $47.98 plus tax)"));
        // Opening the rate card must log an impression on the shared tracker.
        assertTrue(UpgradeImpressionTracker.getInstance().isImpressionLogged());

        // Continuing with no package chosen shows the prompt and leaves package selection on top.
        activity.findViewById(R.id.upgradeselectplan_button_continue).performClick();
        assertTrue(Screens.texts(activity).contains("Please select a plan to continue"));
        assertTrue(top(activity) instanceof UpgradePackageSelectionFragment);

        // Index 1 counts only rows that hold a radio button, so it selects the second package.
        choose(activity, 1);
        activity.findViewById(R.id.upgradeselectplan_button_continue).performClick();
        assertTrue(top(activity) instanceof UpgradePaymentInformationFragment);
    }

    @Test
    public void cardFormChecksItsFieldsShowsChargesAndTheDecline() {
        Screens.signIn("anna", "anna-pass1", null);
        // Second package, continued to the card form with no extras.
        UpgradeActivity activity = cardForm(1);
        Fragment form = top(activity);
        List<String> texts = Screens.texts(activity);
        // The form states the promotional charge, a processing fee and the billing state's tax:
        // 47.98 plus 1.99 plus 2.42 makes the 52.39 that the receipt test shows.
        assertTrue(texts.contains("Your card will be charged the promotional price of $47.98 for 3 months. Learn More"));
        assertTrue(texts.contains("A processing fee of $1.99 applies."));
        assertTrue(texts.contains("UT sales tax of $2.42 applies."));

        // Each press reports the first bad field, in this order: empty number, then expiration,
        // then CVN format, then the card number itself, and finally the server's decline.
        click(form, R.id.upgradepaymentinformation_button_continue);
        assertTrue(Screens.texts(activity).contains("Please fill in your credit card number"));
        // Every field is filled, then the year spinner is set back to index 0, which counts as no
        // choice, so only the expiration is wrong.
        fillCard(form, CARD, "12");
        ((Spinner) form.getView().findViewById(R.id.upgradepaymentinformation_spinner_expirationyear)).setSelection(0);
        click(form, R.id.upgradepaymentinformation_button_continue);
        assertTrue(Screens.texts(activity).contains("Please choose your credit card expiration"));
        // A two-digit CVN with a valid expiration brings up the format message.
        fillCard(form, CARD, "12");
        click(form, R.id.upgradepaymentinformation_button_continue);
        assertTrue(Screens.texts(activity).contains("Invalid CVN format, please try again"));

        // A number one digit off the card above is refused before any charge.
        fillCard(form, "4111111111111112", "123");
        click(form, R.id.upgradepaymentinformation_button_continue);
        assertTrue(Screens.texts(activity).contains("Please check the card number."));
        fillCard(form, CARD, "123");
        click(form, R.id.upgradepaymentinformation_button_continue);
        // Without allowPurchases the server declines a valid card, so the form stays on top and
        // the member stays unpaid.
        assertTrue(Screens.texts(activity).contains("Your payment was declined."));
        assertTrue(top(activity) instanceof UpgradePaymentInformationFragment);
        assertTrue(!MemberStatusExtensions.IsPaidMember(LastKnownProfile.getInstance().getMemberStatus()));
    }

    @Test
    public void premiumFeatureThenOneClickWithTheCardOnFileAndTheUpsell() {
        Screens.signIn("anna", "anna-pass1", null);
        // Lets the server accept this member's purchases, so both flows below reach a receipt.
        standIn.server.allowPurchases("anna");
        // A preferred package type opens the premium feature screen for that add-on, which has its
        // own upgrade button.
        UpgradeActivity feature = open(new Intent().putExtra("UPN", "Inbox_Header_MRC")
                .putExtra("PreferedPackageType", "MessageReadConfirmation"));
        List<String> texts = Screens.texts(feature);
        assertTrue(texts.contains("Message Read Confirmation"));
        assertTrue(texts.contains("$4.99/month"));
        fillCard(top(feature), CARD, "123");
        click(top(feature), R.id.upgradepremiumfeature_btn_upgrade);
        assertTrue(top(feature) instanceof UpgradeReceiptFragment);
        texts = Screens.texts(feature);
        // Tax of 0.24 on the 4.99 price gives the 5.23 total.
        assertTrue(texts.contains("$0.24"));
        assertTrue(texts.contains("$5.23"));
        // The add-on turns on read confirmation but does not make the member a paid member.
        assertTrue(LastKnownProfile.getInstance().hasMessageReadConfirmation());
        assertTrue(!MemberStatusExtensions.IsPaidMember(LastKnownProfile.getInstance().getMemberStatus()));

        // Opened again with no extras, the rate card leads to the one-click screen, because a card
        // is now on file; that screen masks all but the last four digits.
        UpgradeActivity activity = open(new Intent());
        choose(activity, 0);
        activity.findViewById(R.id.upgradeselectplan_button_continue).performClick();
        assertTrue(top(activity) instanceof UpgradeOneClickPaymentFragment);
        assertTrue(Screens.texts(activity).contains("************1111"));
        // Upgrading first offers a six-month upsell at 11.99 a month; accepting it ends on a
        // receipt total of 73.94 and a paid member.
        click(top(activity), R.id.upgradepaymentconfirmation_button_upgrade);
        texts = Screens.texts(activity);
        assertTrue(texts.contains("6 month subscription"));
        assertTrue(texts.contains("Only $11.99 per month!"));
        click(top(activity), R.id.replacement_yesbutton);
        assertTrue(Screens.texts(activity).contains("$73.94"));
        assertTrue(MemberStatusExtensions.IsPaidMember(LastKnownProfile.getInstance().getMemberStatus()));
    }

    @Test
    public void allowedPurchaseEndsOnTheReceiptSendsTheQueuedMessageAndGoesBack() {
        String ben = encodedIdOf("ben", "ben-pass1");
        Screens.signIn("anna", "anna-pass1", null);
        standIn.server.allowPurchases("anna");
        // A queued message for the target member; only its text and the recipient's encoded id are
        // set before it is serialized into the pending-message extra.
        SendMessageRequest message = new SendMessageRequest();
        message.setText("Hello Ben");
        message.setRecipient(new MemberProfile());
        message.getRecipient().setEncodedMemberId(ben);
        UpgradeActivity activity = cardForm(1, new Intent().putExtra("UPN", "TodaysMatches_Message")
                .putExtra("EncodedMemberProfileId", ben).putExtra("keyPendingMessage", UpgradeActivity.toJson(message)));
        fillCard(top(activity), CARD, "123");
        // The purchase itself goes through here, because this member's purchases are allowed.
        click(top(activity), R.id.upgradepaymentinformation_button_continue);

        List<String> texts = Screens.texts(activity);
        assertTrue(texts.contains("Thank you for your purchase!"));
        // The 49.97 subtotal is 47.98 plus the 1.99 fee, and the 52.39 total adds the 2.42 tax
        // shown on the form.
        assertTrue(texts.contains("$49.97"));
        assertTrue(texts.contains("$52.39"));
        // The queued message is sent after the purchase succeeds, as the latest toast reports.
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        assertTrue(MemberStatusExtensions.IsPaidMember(LastKnownProfile.getInstance().getMemberStatus()));

        // Continuing from the receipt starts today's matches, matching the TodaysMatches entry
        // point, and passes the member id on.
        click(top(activity), R.id.upgradereceipt_button_continue);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TodaysMatchesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ben, next.getStringExtra("EncodedMemberProfileId"));
    }

    @Test
    public void paidMemberIsSentOnToTheScreenThatLedThere() {
        Screens.signIn("anna", "anna-pass1", null);
        // Starting the inbox from the application lets routing send a free member to the upgrade
        // screen; that routed intent is captured before the member becomes paid.
        Shadows.shadowOf(app).clearNextStartedActivities();
        app.startActivity(new Intent(app, InboxActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent routed = Shadows.shadowOf(app).getNextStartedActivity();
        standIn.server.markPaid("anna");

        // Built from the routed intent for a member who is now paid, the screen forwards straight
        // to the inbox and adds no fragments.
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, routed).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void receiptStaysOnTopWhenTheScreenIsRecreated() {
        Screens.signIn("anna", "anna-pass1", null);
        standIn.server.allowPurchases("anna");
        ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(app, UpgradeActivity.class)).setup();
        choose(controller.get(), 1);
        controller.get().findViewById(R.id.upgradeselectplan_button_continue).performClick();
        fillCard(top(controller.get()), CARD, "123");
        click(top(controller.get()), R.id.upgradepaymentinformation_button_continue);
        assertTrue(top(controller.get()) instanceof UpgradeReceiptFragment);
        // recreate tears down and rebuilds the activity, as a configuration change would; the
        // receipt must still be on top afterwards, not the rate card.
        controller.recreate();
        assertTrue(top(controller.get()) instanceof UpgradeReceiptFragment);
    }

    /**
     * Leaves this member signed in, so callers sign in again as the buyer afterwards.
     */
    private static String encodedIdOf(String username, String password) {
        Screens.signIn(username, password, null);
        return LastKnownProfile.getInstance().getEncodedMemberId();
    }

    private UpgradeActivity open(Intent extras) {
        // Merges the caller's extras into an explicit intent, and setup runs the lifecycle so that
        // the first screen is in place on return.
        Intent intent = new Intent(app, UpgradeActivity.class).putExtras(extras);
        return Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
    }

    /** Opens the rate card, chooses the package at the index and continues to the card form. */
    private UpgradeActivity cardForm(int index, Intent extras) {
        UpgradeActivity activity = open(extras);
        choose(activity, index);
        activity.findViewById(R.id.upgradeselectplan_button_continue).performClick();
        return activity;
    }

    private UpgradeActivity cardForm(int index) {
        return cardForm(index, new Intent());
    }

    /** Taps the row of the package at the index on the rate card. */
    private static void choose(UpgradeActivity activity, int index) {
        // Counts only children holding a radio button; because && short-circuits, row advances
        // only on such rows. For example, with a header followed by two packages, index 1 taps the
        // third child.
        ViewGroup list = activity.findViewById(R.id.upgradepackageselection_layout_packagelist);
        int row = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.list_upgradepackage_radiobutton) != null && row++ == index) {
                list.getChildAt(i).performClick();
            }
        }
    }

    /** The screen on top of the flow. */
    private static Fragment top(UpgradeActivity activity) {
        // Idling first commits pending fragment transactions, so the last fragment in the
        // manager's list is the one on top; an empty list would throw here.
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** Types the card details into the form on the screen, expiring in May of the year after next. */
    private static void fillCard(Fragment form, String number, String cvn) {
        // Year index 2 keeps the card unexpired, since index 0 counts as no choice, as the card
        // form test shows.
        View view = form.getView();
        ((EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cardnumber)).setText(number);
        ((EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cardholdername)).setText("Anna Smith");
        ((EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_billingzipcode)).setText("84601");
        ((EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cvn)).setText(cvn);
        ((Spinner) view.findViewById(R.id.upgradepaymentinformation_spinner_expirationmonth)).setSelection(5);
        ((Spinner) view.findViewById(R.id.upgradepaymentinformation_spinner_expirationyear)).setSelection(2);
    }
}
