/*
 * Builds the rate card screen where a member picks an upgrade package, then hands the choice to
 * the hosting activity, which must implement UpgradeManager. On resume it fetches promotions, then
 * packages with any promo code applied, and keeps them in fields. It then renders one radio row
 * per visible package, wires the continue button and starts a countdown banner. Separately, a
 * ViewStub is filled once with either the profile of the member in the current context or an
 * unread inbox count. Continuing copies the selection, one-click state, service fee flag and any
 * upsell package into the shared UpgradeContext, which UpgradePackageUpsellFragment reads.
 */
package com.pm.android.upgrade;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.abtest.AbTestRequest2;
import com.pm.android.abtest.AbTestManager2;
import com.pm.android.ab.tests.ratecard.RateCardExperiment;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.tracking.PackageHelper;
import com.pm.android.di.Ioc;
import com.pm.android.drawer.CountsManager;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.android.utils.BannerTextUtils;
import com.pm.android.utils.UpgradeUtils;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.data.request.GetUpgradePackagesRequest;
import com.pm.data.request.LogUpgradeImpressionRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.model.counts.CountGroupType;
import com.pm.model.counts.CountsCollection;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.upgrade.GetUpgradePackagesResponse;
import com.pm.model.upgrade.LogUpgradeImpressionResponse;
import com.pm.model.upgrade.PaymentDetails;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpgradePackageSelectionFragment extends PeopleMediaFragment {

    /**
     * Every rate card radio button built by populatePackageList; each button sits in its own row
     * layout, so selectPackage walks this list to uncheck the others.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    private UpgradeManager upgradeManager;
    private UpgradeContext upgradeContext;
    /**
     * Null until the package request succeeds; loadPackages uses null to decide between fetching
     * and re-rendering on a later resume.
     */
    private ArrayList<UpgradePackage> packages;
    /**
     * Last payment returned with the packages; a non-null value switches the flow to one-click in
     * showPackages.
     */
    private PaymentDetails lastPayment;
    /**
     * Member id taken from the UpgradeManager; null means no member context, so the inbox count is
     * shown instead of a profile.
     */
    private String encodedMemberId;
    /**
     * Kept after the first successful profile load so loadProfile does not request it again.
     */
    private MemberProfile memberProfile;
    /**
     * Set to true once a last payment exists and not set back to false in this class; passed on to
     * UpgradeContext on continue.
     */
    private boolean oneClick = false;
    /**
     * Copied from the upgrade details each time the list is populated.
     */
    private boolean serviceFeeCharged = false;
    private TextView timerTextView;
    private TextView timerExpiresTextView;
    /**
     * Kept so updateTimer can dispose it once the countdown reports finished.
     */
    private Disposable timerSubscription;
    private ViewStub carrotsStub;
    /**
     * A ViewStub can be inflated only once, so this holds the inflated view and its null check
     * guards both showProfile and showInboxCount; whichever runs first decides the layout.
     */
    private View stubView;
    /**
     * Package id of the chosen row; 0 means nothing selected, so package ids are expected to be
     * positive.
     */
    private int selectedPackageId = 0;
    /**
     * A/B rate card variant whose price formatter picks each package's billing detail and builds
     * its price labels.
     */
    private RateCardExperiment experiment;

    private PackageHelper packageHelper;


    /**
     * Takes no arguments; all state comes from the hosting activity in onCreateView.
     */
    public static UpgradePackageSelectionFragment newInstance() {
        UpgradePackageSelectionFragment fragment = new UpgradePackageSelectionFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_upgradepackageselection, container, false);

        carrotsStub = (ViewStub) rootView.findViewById(R.id.stub_carrots);
        stubView = null;

        // The hosting activity must implement UpgradeManager or this cast throws
        // ClassCastException; the context and member id are read once here.
        upgradeManager = (UpgradeManager) getActivity();
        upgradeContext = upgradeManager.getUpgradeContext();
        encodedMemberId = upgradeManager.getEncodedMemberId();

        packageHelper = Ioc.getInstance().get(PackageHelper.class);

        timerTextView = (TextView) rootView.findViewById(R.id.timerTextView);
        timerExpiresTextView = (TextView) rootView.findViewById(R.id.timerTextViewExpires);

        AbTestRequest2 testRequest = new AbTestRequest2();

        // Resolves the rate card experiment now so populatePackageList can use its price
        // formatter; the AbTestRequest2 is sent with no fields set.
        experiment = AbTestManager2.getInstance().getTest(testRequest).getAssignment().getExperiment();

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Packages are fetched or re-rendered on every resume.
        loadPackages();
        // Picks the carrot: a null member id shows the inbox count, an id different from the last
        // known profile loads that profile, and a matching id shows neither.
        if (encodedMemberId == null || ! encodedMemberId.equals(LastKnownProfile.getInstance().getEncodedMemberId()) ) {
            if (encodedMemberId != null) {
                loadProfile();
            } else {
                showInboxCount();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadPackages() {
        if (packages == null) {
            // The progress dialog is hidden in the success callback of the chained request below.
            getPeopleMediaActivity().getDialogHelper().showProgress(null);

            final GetUpgradePackagesRequest request = new GetUpgradePackagesRequest();
            request.setPackageType(upgradeManager.getPreferredPackageType());
            request.setSiteInfo(getString(R.string.site_info));

            // Promotions are fetched first and the packages request waits on them, so any promo
            // code is on the request before it is sent; a failed or empty promotion still sends it
            // without a code.
            addDisposable(ApiClient.getInstance().getPromotions(new GetPromotionsRequest())

                    .map(promoRes -> {

                        if(promoRes != null && promoRes.isSuccessful() && promoRes.getData().getPromotion() != null) {
                            upgradeManager.setPromotion(promoRes.getData().getPromotion());
                            request.setPromocode(promoRes.getData().getPromotion().getCode());
                        }
                        return request;
                    })
                    .flatMap(upgradeRequest -> ApiClient.getInstance().getUpgradePackages(upgradeRequest))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Runs on the main thread because of observeOn, so views can be touched
                        // here.
                        getPeopleMediaActivity().getDialogHelper().hideProgress();
                        // getIsError lets the server report failure inside a successful response,
                        // which is handled like a network failure.
                        if (result != null && result.isSuccessful() && result.getData() != null && ! result.getData().getIsError()) {
                            getView().findViewById(R.id.content).setVisibility(View.VISIBLE);
                            getView().findViewById(R.id.progress).setVisibility(View.GONE);

                            GetUpgradePackagesResponse packageResponse = result.getData();
                            // Details must be stored before showPackages, which draws nothing
                            // while they are null.
                            upgradeContext.setUpgradeDetails(packageResponse.getUpgradeDetails());
                            packages = packageResponse.getUpgradePackages();
                            lastPayment = packageResponse.getLastPayment();
                            showPackages();
                            // Logged only after packages are set, since the impression request
                            // carries the package list.
                            logImpression();
                        }
                        else {
                            getPeopleMediaActivity().getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                        }
                    }, error -> {
                        // Errors go to the global handler and the member sees the same network
                        // message as a failed response.
                        PeopleMediaApplication.getInstance().handleGlobalError(error);
                        getPeopleMediaActivity().getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                    }));

        }
        else {
            // Packages from an earlier load are shown again without another request.
            showPackages();
        }
    }

    private void showPackages() {
        // Needs both packages and upgrade details; otherwise nothing is drawn.
        if (packages != null && upgradeContext.getUpgradeDetails() != null) {
            if (lastPayment != null) {
                oneClick = true;
            }
            // Each render rebuilds the rows, rewires continue and starts the countdown again.
            populatePackageList();
            setupContinueButton();
            startTimer();
        }
    }

    private void logImpression() {
        // Skipped when the shared tracker already reports an impression as logged.
        if (!UpgradeImpressionTracker.getInstance().isImpressionLogged()) {
            LogUpgradeImpressionRequest request = new LogUpgradeImpressionRequest(0, packages, null);
            // Both subscribing and observing use the io scheduler, so recordImpression runs off
            // the main thread and touches no views.
            addDisposable(ApiClient.getInstance().logUpgradeImpression(request)
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(res-> recordImpression(res), error -> PeopleMediaApplication.getInstance().handleGlobalError(error)));
        }
    }

    private void recordImpression(ApiResponse<LogUpgradeImpressionResponse> res) {
        if (res != null && res.isSuccessful() && res.getData() != null) {
            long impressionId = res.getData().getImpressionId();
            // Non-positive ids are ignored, leaving the tracker's current id in place;
            // onContinueClicked sends that id with its analytics event.
            if (impressionId > 0) {
                UpgradeImpressionTracker.getInstance().setImpressionId(impressionId);
            }
        }
    }


    private void loadProfile() {
        // The profile is requested at most once per fragment instance; later resumes with
        // memberProfile set do nothing.
        if (memberProfile == null) {
            getPeopleMediaActivity().getDialogHelper().showProgress(null);
            // Requests the Basics detail level; showProfile reads gender, primary photo and
            // username from it.
            ProfileRequest request = new ProfileRequest(encodedMemberId, ProfileDetailLevel.Basics);
            addDisposable(ApiClient.getInstance().getProfile(request).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        getPeopleMediaActivity().getDialogHelper().hideProgress();

                        if (result != null && result.isSuccessful() && result.getData() != null && ! result.getData().getIsError()) {
                            memberProfile = result.getData().getProfile();
                            showProfile();
                        } else {
                            getPeopleMediaActivity().getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                        }
                    }, error -> {

                        // Unlike the packages request, errors here bypass the global handler; the
                        // network message is shown either way.
                        getPeopleMediaActivity().getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                    }));
        }
    }

    private void showProfile() {
        if (memberProfile != null) {

            if (stubView == null) {
                // The waiting layout is used only if the stub was not already inflated by
                // showInboxCount.
                carrotsStub.setLayoutResource(R.layout.view_rate_card_carrots_user_waiting);
                stubView = carrotsStub.inflate();
            }

            // Male gets no_photo_m and any other gender no_photo_f; the same drawable is set at
            // once and passed to ImageLoader as the placeholder.
            int placeholderId = memberProfile.getGender() == Gender.Male ? R.drawable.no_photo_m : R.drawable.no_photo_f;

            ImageView image = (ImageView) stubView.findViewById(R.id.member_profile_image);
            image.setImageResource(memberProfile.getGender() == Gender.Male ? R.drawable.no_photo_m : R.drawable.no_photo_f);

            // A remote photo is loaded only when one exists, is not flagged missing and has a
            // thumbnail; otherwise the placeholder stays.
            if (memberProfile.getPrimaryPhoto() != null && ! memberProfile.getPrimaryPhoto().getIsMissingPhoto() && ! TextUtils.isEmpty(memberProfile.getPrimaryPhoto().getThumb())) {
                ImageLoader.load(image,
                        MediaUtils.buildProtocolUrl(memberProfile.getPrimaryPhoto().getRootUrl(), memberProfile.getPrimaryPhoto().getThumb()), placeholderId);
            }

            // Fills the xs_is_waiting pattern with the member's username.
            String waitingText = String.format(ResourceHelper.getStringById(R.string.xs_is_waiting), memberProfile.getUsername());
            TextView textView = (TextView)stubView.findViewById(R.id.member_waiting);
            textView.setText(waitingText);
        }
    }

    private void showInboxCount() {
        CountsCollection counts = CountsManager.getInstance().getCountsCollection();
        // Stays 0 when counts are unavailable, which leaves the carrot hidden.
        int newMessages = 0;
        if (counts != null) {
            newMessages = counts.GetGroupNewCount(CountGroupType.Inbox);
        }

        // Zero new messages leaves the stub uninflated.
        if (newMessages != 0) {
            if (stubView == null) {
                carrotsStub.setLayoutResource(R.layout.view_rate_card_carrots_inbox_count);
                stubView = carrotsStub.inflate();
            }

            // The count is both the plural selector and the format argument, so 1 and 5 pick
            // different plural forms.
            String plural = getResources().getQuantityString(R.plurals.xd_messages, newMessages, newMessages);
            TextView textView = (TextView) stubView.findViewById(R.id.message_count);
            textView.setText(plural);
        }
    }

    private void onContinueClicked() {

        // Stops here with a prompt when nothing is selected.
        if (hasSelection()) {

            // Upsell fields are cleared first so an earlier one-month choice cannot leave a stale
            // offer when a longer package is chosen now.
            upgradeContext.setAvailableUpsellPackage(null);
            upgradeContext.setAvailableUpsellPackageDetail(null);

            // Look up the selected package; a one-month selection gets the upsell package offered
            UpgradePackage selectedPackage = null;
            // If no package matches, selectedPackage stays null and is still passed to setPackage
            // below.
            for (UpgradePackage aPackage : packages) {
                if (aPackage.getPackageId() == selectedPackageId ) {
                    selectedPackage = aPackage;
                    break;
                }
            }

            if (selectedPackage != null && selectedPackage.isOneMonth()) {

                UpgradePackage upsellPackage = null;
                // The first package flagged as upsell, in the order the server returned them, is
                // offered.
                for (UpgradePackage aPackage : packages) {
                    if (aPackage.isUpsellPackage()) {
                        upsellPackage = aPackage;
                        break;
                    }
                }
                upgradeContext.setAvailableUpsellPackage(upsellPackage);

                // Reads back the package just stored and finds its first detail with billing type
                // 2; if none matches, the detail stays null and the upsell screen shows no prices.
                UpgradePackage availableUpsell = upgradeContext.getAvailableUpsellPackage();
                UpgradePackageDetail upsellDetail = null;
                if (availableUpsell != null) {
                    for (UpgradePackage up : packages) {
                        if (up.getPackageId() == availableUpsell.getPackageId()) {
                            for (UpgradePackageDetail rpud : up.getPackageDetails()) {
                                if (rpud.getPackageTermBillingType() == 2) {
                                    upsellDetail = rpud;
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    upgradeContext.setAvailableUpsellPackage(availableUpsell);
                    upgradeContext.setAvailableUpsellPackageDetail(upsellDetail);
                }
            }

            // These context copies let the upsell screen repeat setPackageOnly with the same
            // flags.
            upgradeContext.setOneClick(oneClick);
            upgradeContext.setChargeServiceFee(serviceFeeCharged);
            upgradeContext.setLastPayment(lastPayment);
            upgradeManager.setPackage(selectedPackage, oneClick, serviceFeeCharged, lastPayment);
            Map<String, String> params = new HashMap<>();
            // Sends whatever impression id the tracker holds at click time; the impression request
            // may still be pending.
            params.put("impressionId", String.valueOf(UpgradeImpressionTracker.getInstance().getImpressionId()));
            AnalyticsManager.getInstance().dispatchEvent(new EventBuilder().setEventType(EventType.RATE_CARD_CONTINUE_CLICKED).setParams(params).build());

        }
    }

    /**
     * Makes the separate rows behave as one radio group: every button and its tagged row view are
     * cleared, then the clicked button and row are marked.
     */
    private void selectPackage(View packageListItem, int packageId, BigDecimal packageTermPrice) {
        selectedPackageId = packageId;

        // The clicked view is the radio button, since row clicks are forwarded through
        // callOnClick.
        RadioButton radioButton = (RadioButton) packageListItem;

        for (RadioButton button : radioButtons) {
            button.setChecked(false);
            ((View)button.getTag()).setSelected(false);
        }

        radioButton.setChecked(true);
        ((View)radioButton.getTag()).setSelected(true);
    }

    /**
     * Populates the packages radio buttons and relevant text.
     */
    private void populatePackageList() {

        LinearLayout parentLayout = (LinearLayout) getView().findViewById(R.id.upgradepackageselection_layout_packagelist);
        // Existing rows are removed so a re-render on resume does not duplicate them.
        parentLayout.removeAllViews();

        serviceFeeCharged = upgradeContext.getUpgradeDetails().isChargeServiceFee();

        // Shared with the upsell screen, which appends it to its billed-in text, e.g. "(Billed in
        // 1 payment of $59.94 plus tax)".
        upgradeContext.setSalesTaxText(upgradeContext.getUpgradeDetails().isChargeSalesTax() ? " plus tax" : "");

        // An empty list asks the manager to leave the upgrade flow; the loop below then has
        // nothing to build.
        if (packages.size() <= 0) {
            upgradeManager.escapeUpgradeDueToError();
        }

        //adding data from all packages info to xml layout
        for (UpgradePackage up : packages) {

            // Packages hidden from the rate card get no row and cannot be selected.
            if (!up.isShowInRateCard()) {
                continue;
            }

            final int packageId = up.getPackageId();
            final UpgradePackageDetail packageDetail;

            // Inflated without a parent, then added to parentLayout at the end of the iteration.
            View packageView = getActivity().getLayoutInflater().inflate(R.layout.listitem_upgradepackage, null, false);

            TextView planText = (TextView) packageView.findViewById(R.id.upgrade_package_plan_text);

            //set up best value banner and bundle MRC
            if (up.isProfileHighlightBundle()){
                // Highlighted bundles are styled as best value and marked selected from the start.
                planText.setTypeface(planText.getTypeface(), Typeface.BOLD);
                packageView.setSelected(true);
                planText.setTextColor(getResources().getColor(R.color.theme_primary_text));
                // A running promotion replaces the savings text in the banner.
                if(upgradeManager.getPromotion() != null){
                    TextView promoBanner = (TextView) packageView.findViewById(R.id.best_value_banner);
                    promoBanner.setText(upgradeManager.getPromotion().getText());
                }
                else{
                    // Formats the savings of the first new package detail with no decimals, e.g.
                    // 24.6 becomes "25", before filling the HTML string.
                    DecimalFormat decimalFormat = new DecimalFormat("0");
                    String savingsText = decimalFormat.format(up.getNewPackageDetails().get(0).getSavingsOverOneMonth());
                    Spanned savingsToSpanned = Html.fromHtml(getString(R.string.upgrade_best_value, savingsText));
                    TextView savings = (TextView) packageView.findViewById(R.id.best_value_banner);
                    savings.setText(savingsToSpanned);
                }
                packageView.findViewById(R.id.best_value_banner).setVisibility(View.VISIBLE);
                TextView profileHighlightBundles = (TextView) packageView.findViewById(R.id.bundle_profile_highlight);
                profileHighlightBundles.setVisibility(View.VISIBLE);
                // MRC bundles also get the bundle text replaced and the MRC line shown.
                if (up.isMrcBundle()) {
                    profileHighlightBundles.setText(getString(R.string.upgrade_bundle_profile_highlight));
                    packageView.findViewById(R.id.bundle_mrc).setVisibility(View.VISIBLE);
                }
                packageView.setBackground(getResources().getDrawable(R.drawable.rate_card_highlight_selector));
                // The highlighted package becomes the default choice only if nothing is selected
                // yet.
                if (selectedPackageId == 0) {
                    selectedPackageId = packageId;
                }
            }

            // The experiment decides which billing detail applies; without one the flow is
            // abandoned and no further rows are built.
            packageDetail = experiment.getPriceFormatter().findBillingDetail(up);

            if (packageDetail == null) {
                upgradeManager.escapeUpgradeDueToError();
                break;
            }
            else{
                planText.setText(experiment.getPriceFormatter().getPriceLabel(up));
            }

            final RadioButton radioButton = (RadioButton) packageView.findViewById(R.id.list_upgradepackage_radiobutton);
            // The tag links the button to its row so selectPackage can toggle the row's selected
            // state.
            radioButton.setTag(packageView);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // packageId and packageDetail are final so the listener captures this
                    // iteration's values.
                    selectPackage(v, packageId, packageDetail.getPackageTermPrice());
                }
            });

            // Restores the check on re-render and applies the default highlight choice.
            if (selectedPackageId > 0 &&
                    selectedPackageId == packageId) {
                radioButton.setChecked(true);
            }

            radioButtons.add(radioButton);

            // The formatter receives the sales tax flag, so the price text can differ when tax is
            // charged.
            String paymentDetails = experiment.getPriceFormatter().getFormattedPrice(up, upgradeContext.getUpgradeDetails().isChargeSalesTax());
            ((TextView)packageView.findViewById(R.id.upgrade_payment_detail)).setText(paymentDetails);

            packageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row acts like tapping its radio button.
                    radioButton.callOnClick();
                }
            });

            parentLayout.addView(packageView);

            // Inflating with parentLayout as root attaches a separator after every row, including
            // the last.
            getActivity().getLayoutInflater().inflate(R.layout.listitem_profiledetail_seperator, parentLayout);
        }

    }

    /**
     * Hook up our continue button.
     */
    private void setupContinueButton() {

        // Reveals the list container and wires continue; called again on each render, replacing
        // the listener.
        getView().findViewById(R.id.upgradepackages_scrollview_container).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.upgradeselectplan_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });
    }

    public void startTimer() {
        // The countdown is initialized on every render before subscribing to it.
        UpgradeUtils.initCountdown();
        timerSubscription = UpgradeUtils.getCountdown().observeOn(AndroidSchedulers.mainThread()).subscribe(currentTime ->
                updateTimer(currentTime));
        addDisposable(timerSubscription);
    }

    private void updateTimer(Long currentTime) {
        // Falls back to fixed text when BannerTextUtils returns null.
        String bannerText = BannerTextUtils.getBannerText(currentTime);

        if (bannerText == null) {
            bannerText = "UPGRADE SPECIAL";
        }
        timerTextView.setText(bannerText);

        // The expiry label is shown only while time remains; 0 or less hides it.
        if(currentTime <= 0) {
            timerExpiresTextView.setVisibility(View.GONE);
        }
        else{
            timerExpiresTextView.setVisibility(View.VISIBLE);
        }

        // Once UpgradeUtils reports the countdown finished, the subscription is disposed and
        // cleared so later ticks are not handled.
        if (timerSubscription != null && !timerSubscription.isDisposed() && UpgradeUtils.isCountdownFinished()) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    private boolean hasSelection() {

        final boolean isValid;

        // 0 is the no-selection marker the field starts with.
        if (selectedPackageId == 0) {
            isValid = false;
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Please select a plan to continue", 3000);

        } else {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public String getScreenName() {
        // Reported as the simple class name.
        return UpgradePackageSelectionFragment.class.getSimpleName();
    }

    @Override
    public void onCancel() {
        super.onCancel();

        // Each cancel sends a rate card cancelled event after the parent handling.
        TrackingEvent trackingEvent = new EventBuilder()
                .setEventType(EventType.RATE_CARD_CANCELLED).build();

        AnalyticsManager.getInstance().dispatchEvent(trackingEvent);
    }

}
