/*
 * Shows a purchase screen for one premium add-on. On each resume it fetches the member's own
 * profile, which drives any state-specific terms, and the upgrade package list, which is cached
 * after the first successful load. Once both the package list and the upgrade detail are present,
 * it fills the card fields from values the host UpgradeManager holds and writes price, name,
 * description and renewal terms into the layout. The host activity must implement UpgradeManager,
 * which supplies the UpgradeContext, the stored card values and the upgrade calls. The upgrade
 * button runs either a one-click path that reuses the server's last payment or a form path that
 * validates card input first.
 */
package com.pm.android.upgrade;

import android.app.Activity;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.android.ui.helpers.ListAdapterFactory;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetUpgradePackagesRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.GetUpgradePackagesResponse;
import com.pm.model.upgrade.PaymentDetails;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeDetail;
import com.pm.model.upgrade.UpgradeManager;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the server's package data and the bound form views between lifecycle calls. Nothing here
 * runs until onCreateView has bound the views and onResume has started the two network loads.
 */
public class UpgradePremiumFeatureFragment extends PeopleMediaFragment{

    private UpgradeContext upgradeContext;
    private UpgradeManager upgradeManager;

    private UpgradeDetail upgradeDetail;
    /**
     * Last payment returned with the package list; when it is non-null the screen starts in
     * one-click mode.
     */
    private PaymentDetails lastPayment;
    /**
     * Null until the first successful package load; once set, later resumes redraw from this cache
     * instead of calling the server again.
     */
    private ArrayList<UpgradePackage> upgradePackages;
    private SelectionsProvider selectionsProvider;
    private Spinner expirationMonthSpinner;
    private Spinner expirationYearSpinner;
    private EditText cardNumberEdit;
    private EditText cardHolderNameEdit;
    private EditText billingZipcodeEdit;
    private EditText cvnEdit;
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    /**
     * Set true by showUpgradeData when a last payment exists, and forced back to false once the
     * user switches to the card form; the upgrade calls pass it to the manager.
     */
    private boolean hasLastPayment = false;
    private boolean chargeServiceFee = false;
    /**
     * Stays 0 until populatePackageViews runs, so findSelectedPackage finds nothing before
     * packages are drawn.
     */
    private int selectedPackageId = 0;


    /**
     * Takes no arguments; everything the screen needs comes from the host activity and the network
     * at runtime.
     */
    public static UpgradePremiumFeatureFragment newInstance() {
        UpgradePremiumFeatureFragment fragment = new UpgradePremiumFeatureFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upgradepremiumfeature, container, false);
        // The cast throws ClassCastException if the host activity does not implement
        // UpgradeManager, so only such activities can host this fragment.
        upgradeManager = (UpgradeManager)this.getActivity();
        this.upgradeContext = upgradeManager.getUpgradeContext();
        selectionsProvider = new SelectionsProvider();
        // Binds views and listeners before any network result arrives, so the load callbacks can
        // rely on the spinner and edit fields being set.
        bindViews(v);
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both loads run on every resume; the profile is always fetched again, while the package
        // load skips the network once packages are cached.
        loadSelfProfile();
        loadUpgradePackages();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }

    private void loadSelfProfile()
    {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // because the callback touches views; the disposable is registered with addDisposable.
        addDisposable(ApiClient.getInstance()
                .getSelfProfileDetail(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(selfProfileResponseApiResponse -> {
                    onProfileLoaded(selfProfileResponseApiResponse);
                }));
    }

    /**
     * A failed or null response is ignored without any message, so the state terms simply stay
     * hidden.
     */
    private void onProfileLoaded(ApiResponse<SelfProfileDetailResponse> data) {

        if (data != null && data.isSuccessful()) {
            MemberProfile profile = data.getData().getProfile();
            // Acts only when a non-empty state or province is known; it is stored in the upgrade
            // context before the matching terms are drawn.
            if(profile != null && profile.getLocation() != null && !TextUtils.isEmpty(profile.getLocation().getStateProvince())) {
                this.upgradeContext.setPurchaseStateProvice(profile.getLocation().getStateProvince());
                showStateTerms(new UpgradeStateTerms(profile.getLocation().getStateProvince()));
            }
        }

    }



    private void loadUpgradePackages() {

        // A cached list skips the request and goes straight to drawing, which keeps repeated
        // resumes from refetching.
        if(upgradePackages == null) {

            GetUpgradePackagesRequest request = new GetUpgradePackagesRequest();
            // The package type comes from the host manager and the site identifier from a string
            // resource, so which packages appear depends on the host.
            request.setPackageType(upgradeManager.getPreferredPackageType());
            request.setSiteInfo(this.getString(R.string.site_info));

            addDisposable(ApiClient.getInstance().getUpgradePackages(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {

                        // Success needs a successful transport, a body, and a body that does not
                        // flag an error; any other outcome shows the network message for 3000 ms
                        // and leaves the cache empty, so the next resume tries again.
                        if (response != null && response.isSuccessful() && response.getData() != null && !response.getData().getIsError()) {
                            GetUpgradePackagesResponse packagesResponse = response.getData();
                            this.upgradeDetail = packagesResponse.getUpgradeDetails();
                            this.upgradePackages = packagesResponse.getUpgradePackages();
                            this.lastPayment = packagesResponse.getLastPayment();
                            showUpgradeData();
                        } else {
                            getPeopleMediaActivity().getDialogHelper().showBlackMessage(
                                    getString(R.string.message_network_unavailable),
                                    3000
                            );
                        }
                    }, error -> {
                        // Thrown errors go to the application's global handler first and then show
                        // the same 3000 ms network message as a failed response.
                        PeopleMediaApplication.getInstance().handleGlobalError(error);
                        getPeopleMediaActivity().getDialogHelper().showBlackMessage(
                                getString(R.string.message_network_unavailable),
                                3000
                        );
                    }));
        } else {showUpgradeData();}
    }

    private void showUpgradeData(){

        // Both the package list and the upgrade detail are needed; a successful response that
        // lacks either draws nothing and shows no message.
        if(this.upgradePackages == null || this.upgradeDetail == null)
            return;

        // Only ever sets the flag to true here; showPaymentMode(false) is the path that clears it.
        if(this.lastPayment != null)
            hasLastPayment = true;

        populatePaymentFields();
        populatePackageViews();
    }

    /**
     * Linear scan by id that returns the first match, or null when no package has
     * selectedPackageId.
     */
    private UpgradePackage findSelectedPackage()
    {
        for (UpgradePackage up : upgradePackages)
        {
            if(up.getPackageId() == selectedPackageId){
                return up;
            }
        }
        return null;
    }

    /**
     * Hands the chosen package and the last-payment state to the manager, then asks it to run the
     * one-click upgrade; the order matters because the upgrade reads what setPackageOnly stored.
     */
    private void upgradeWithOneClick(){
        upgradeManager.setPackageOnly(findSelectedPackage(), hasLastPayment, chargeServiceFee, lastPayment);
        upgradeManager.upgradeOneClick();
    }


    /**
     * Rebinds the upgrade button each time it runs, so only the listener for the current mode
     * stays attached.
     */
    private void showPaymentMode(boolean isOneClick){
        getView().findViewById(R.id.premiumFeatureOneClickContainer).setVisibility(View.VISIBLE);

        if(isOneClick){
            getView().findViewById(R.id.premiumFeatureOneClick).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.premiumFeatureRegularPayment).setVisibility(View.GONE);
            ((TextView)getView().findViewById(R.id.premiumFeatureOneClickContainerTitle)).setText("One Click Upgrade");
            getView().findViewById(R.id.upgradepremiumfeature_btn_upgrade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    upgradeWithOneClick();
                }
            });
        }else {
            // Leaving one-click mode clears the flag, so later setPackageOnly calls pass false
            // even though lastPayment is still held.
            hasLastPayment = false;
            getView().findViewById(R.id.premiumFeatureOneClick).setVisibility(View.GONE);
            getView().findViewById(R.id.premiumFeatureRegularPayment).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.premiumFeatureOneClickContainerTitle)).setText("Payment Information");
            getView().findViewById(R.id.upgradepremiumfeature_btn_upgrade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validates before storing the package, then submitPaymentInformation
                    // validates again and passes the card values to the manager.
                    if(validatePaymentForm()) {
                        upgradeManager.setPackageOnly(findSelectedPackage(), hasLastPayment, chargeServiceFee, lastPayment);
                        submitPaymentInformation();
                    }
                }
            });
        }

    }

    /**
     * Fills the one-click summary from lastPayment, then restores any card values the manager
     * already holds into the form fields.
     */
    private void populatePaymentFields(){

        if(lastPayment != null) {
            // These summary views are looked up through the activity rather than through the
            // fragment's own view.
            Activity activity = this.getActivity();
            ((TextView) activity.findViewById(R.id.upgradepaymentconfirmation_textview_cardholdername)).setText(lastPayment.getBillingName());
            if (lastPayment.getExpirationDate() != null)
                ((TextView) activity.findViewById(R.id.upgradepaymentconfirmation_textview_cardholderexpiration)).setText(lastPayment.getExpirationDate().toString());
            if (lastPayment.getCreditCardType() != null)
                ((TextView) activity.findViewById(R.id.upgradepaymentconfirmation_textview_cardtype)).setText( lastPayment.getCreditCardType().toString());
            ((TextView) activity.findViewById(R.id.upgradepaymentconfirmation_textview_maskedcardnumber)).setText(lastPayment.getAccountNumber());
        }

        // Only non-empty stored values overwrite the fields, so empty or unset values leave what
        // is already in the form.
        if (!TextUtils.isEmpty(upgradeManager.getCardNumber()))
            cardNumberEdit.setText(upgradeManager.getCardNumber());

        if (!TextUtils.isEmpty(upgradeManager.getCardHolderName()))
            cardHolderNameEdit.setText(upgradeManager.getCardHolderName());

        // Months are 1-based while spinner positions are 0-based, so a stored month of 5 selects
        // position 4.
        if (upgradeManager.getExpirationMonth() > 0) {
            int position = upgradeManager.getExpirationMonth() - 1; // subtract so that it points to index starting with 0
            if (position > 0) {
                expirationMonthSpinner.setSelection(position);
            }
        }

        if (upgradeManager.getExpirationYear() > 0) {
            // Looks up the stored year as its decimal string in the same selection list the year
            // adapter was built from, and uses the index found as the spinner position.
            List<String> spinnerContent = this.selectionsProvider.getSelections(SelectionsProvider.SelectionType.CreditCardYear);
            String extractedYear = Short.toString(upgradeManager.getExpirationYear());
            int position = spinnerContent.indexOf(extractedYear);
            if (position > 0)
                expirationYearSpinner.setSelection(position);
        }

        // A CVN of 0 or below counts as unset; otherwise its short value is written back as text.
        if (upgradeManager.getCvn() > 0)
            cvnEdit.setText(Short.toString(upgradeManager.getCvn()));

        if (!TextUtils.isEmpty(upgradeManager.getBillingZipcode()))
            billingZipcodeEdit.setText(upgradeManager.getBillingZipcode());
    }

    /**
     * Draws price, name, description and terms for each package into shared views of this fragment
     * and records its id. The manager is told to leave the upgrade if no package has a monthly
     * detail or if the type code is unknown.
     */
    private void populatePackageViews() {

        boolean isTaxCharged = upgradeDetail.isChargeSalesTax();
        String taxBilling = isTaxCharged ? " plus tax" : "";

        // An empty list asks the manager to leave the upgrade; the loop below then has nothing to
        // draw.
        if(upgradePackages.size() <= 0)
        {
            upgradeManager.escapeUpgradeDueToError();
        }

        // One-click mode is chosen by whether the server returned a last payment.
        showPaymentMode(hasLastPayment);

        // Each pass writes into the same fragment views, so the texts and selectedPackageId left
        // at the end are those of the last package in the list.
        for (UpgradePackage upgradePackage: upgradePackages){

            int packageNumber = upgradePackage.getPackageId();
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View vi = inflater.inflate(R.layout.listitem_upgradepackage, null, false);

            UpgradePackageDetail monthlyPackageDetail = null;
            // Picks the detail that belongs to this package and has billing type 2; the first such
            // match wins.
            for (UpgradePackageDetail packageDetail : upgradePackage.getPackageDetails()) {
                if (packageDetail.getPackageId() == upgradePackage.getPackageId()
                    && packageDetail.getPackageTermBillingType() == 2) {
                    monthlyPackageDetail = packageDetail;
                    break;
                }
            }

            // Without a matching detail the manager is told to leave the upgrade, and any packages
            // after this one are not drawn.
            if (monthlyPackageDetail == null) {
                upgradeManager.escapeUpgradeDueToError();
                return;
            }

            String billedPrice;
            String months = "month";
            // Monthly price is the term price divided by the term length, for example 29.97 over 3
            // gives 9.99, shown as "$9.99/month".
            double baseMonthlyPrice = (monthlyPackageDetail.getPackageTermPrice().doubleValue() / monthlyPackageDetail.getPackageTermValue());
            DecimalFormat fmt = new DecimalFormat("0.00");
            double decimals = Math.pow(10, 2);
            //See if the division above caused us to have a repeating decimal that needs to be fixed.
            if (Math.round(baseMonthlyPrice * decimals) / decimals == 6.66){
                baseMonthlyPrice = 6.65;
            }
            String newPrice = fmt.format(baseMonthlyPrice);

            // intValue truncates, so any current term price below 1.00 counts as zero and leaves
            // the billed amount empty.
            if (monthlyPackageDetail.getCurrentTermPrice().intValue() != 0) {
                fmt = new DecimalFormat("0.00");
                billedPrice = fmt.format(monthlyPackageDetail.getCurrentTermPrice());
            }
            else {
                billedPrice = "";
            }

            String prorated = "";
            // Both prices are rounded to cents before comparing, so differences in scale alone,
            // such as 29.9 against 29.90, do not mark a payment as prorated.
            BigDecimal currentTermPrice = monthlyPackageDetail.getCurrentTermPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal packageTermPrice = monthlyPackageDetail.getPackageTermPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
            // For example, a current price of 19.98 against a package price of 29.97 makes the
            // label read "Billed in one prorated payment of $19.98", while equal prices give
            // "Billed in one payment of $29.97".
            if (currentTermPrice.compareTo(packageTermPrice) != 0)
                prorated = " prorated ";
            else
                prorated = " ";


            String packageDescription = "";
            String packageName = "";
            String packageTerms="";
            // The server's type code decides the texts; ERN and MRC share the same
            // read-confirmation wording.
            switch (upgradePackage.getPackageTypeDescription()) {
                case "ERN":
                case "MRC":
                    packageName = "Message Read Confirmation";
                    packageDescription = "Message Read Confirmation will alert you when your messages have been opened.";
                    packageTerms = "Message Confirmation automatically renews until cancelled. Once the purchased period expires, your Message Confirmation will automatically continue for an additional equivalent period, at the same price. By continuing, you authorize us to charge your credit or debit card now and at the beginning of each subsequent renewal period. You may cancel your Message Confirmation at any time by going to \"My Account\" and then to \"Account Status\" and terminating your subscription renewal.";
                    break;
                case "PM":
                    packageName = "Message Highlight";
                    packageDescription = "Add Message Highlight to make your messages stand out!";
                    packageTerms = "Message Highlight automatically renews until cancelled. Once the purchased period expires, your Message Highlight will automatically continue for an additional equivalent period, at the same price. By continuing, you authorize us to charge your credit or debit card now and at the beginning of each subsequent renewal period. You may cancel your Message Highlight at any time by going to \"My Account\" and then to \"Account Status\" and terminating your subscription renewal.";
                    break;

                case "PP":
                    packageName = "Profile Highlight";
                    packageDescription = "Add Profile Highlight and draw attention to your profile.";
                    // The renewal terms name Profile Highlight, the package being bought (the text
                    // named Message Confirmation before, a copy-paste slip).
                    packageTerms = "Profile Highlight automatically renews until cancelled. Once the purchased period expires, your Profile Highlight will automatically continue for an additional equivalent period, at the same price. By continuing, you authorize us to charge your credit or debit card now and at the beginning of each subsequent renewal period. You may cancel your Profile Highlight at any time by going to \"My Account\" and then to \"Account Status\" and terminating your subscription renewal.";
                    break;
                // An unknown code asks the manager to leave, yet the loop goes on and writes empty
                // name, description and terms.
                default:
                    upgradeManager.escapeUpgradeDueToError();
                    break;
            }

            String packageBaseMonthlyPriceText = String.format("$%1$s/%2$s", newPrice, months);
            // The placeholders fill in order as prorated word, billed amount and tax suffix, for
            // example "(Billed in one payment of $29.97 plus tax)".
            String packageProratedPrice = String.format("(Billed in one%1$spayment of $%2$s%3$s)", prorated, billedPrice, taxBilling);

            View premiumFeatureContainer = getView();
            ((TextView)premiumFeatureContainer.findViewById(R.id.premiumFeatureBaseMonthlyPrice)).setText(packageBaseMonthlyPriceText);
            ((TextView)premiumFeatureContainer.findViewById(R.id.premiumFeatureProratedPrice)).setText(packageProratedPrice);
            ((TextView)premiumFeatureContainer.findViewById(R.id.premiumFeatureTitle)).setText(packageName);
            ((TextView)premiumFeatureContainer.findViewById(R.id.premiumFeatureDescription)).setText(packageDescription);
            ((TextView)premiumFeatureContainer.findViewById(R.id.upgradepremiumfeature_text_terms)).setText(packageTerms);

            // Records this package as the one the upgrade button will buy, via
            // findSelectedPackage.
            selectedPackageId = packageNumber;
        }
    }




    /**
     * Nothing is shown when the state has no terms. The display type picks either a button that
     * opens the terms in a dialog or text placed at the bottom of the screen.
     */
    private void showStateTerms(UpgradeStateTerms stateTerms) {
        if (stateTerms.hasTerms()) {

            if (stateTerms.getDisplayType() == AdditionalTermsDisplay.Dialog)
            {
                ((Button) getView().findViewById(R.id.upgradepremiumfeature_btn_additionalstateTerms)).setText(String
                        .format("Additional %1$s Terms", stateTerms.getStateName()));
                // The terms are read once into a final local so the click listener can use them
                // later.
                final String terms = stateTerms.getTerms();

                getView().findViewById(R.id.upgradepremiumfeature_btn_additionalstateTerms)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTermsDialog(terms);
                            }
                        });
                getView().findViewById(R.id.upgradepremiumfeature_btn_additionalstateTerms).setVisibility(View.VISIBLE);
            }

            if (stateTerms.getDisplayType() == AdditionalTermsDisplay.ViewBottom)
            {
                ((TextView) getView().findViewById(R.id.upgradepremiumfeature_text_additionalstateTerms_bottom)).setText(stateTerms.getTerms());
                getView().findViewById(R.id.upgradepremiumfeature_text_additionalstateTerms_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the state terms as HTML in a generic dialog whose OK button dismisses it.
     */
    private void showTermsDialog(final String terms) {

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Cancel terms");
        dialog.setContentView(dialogView);
        dialog.setStyle(GenericDialog.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        // The dialog is shown before its content views are filled; the views are reached through
        // the inflated dialogView that was handed to it.
        dialog.show(fts, "Cancel terms");

        dialogView.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.dialog_genericmessage_txt_content))
                .setText(Html.fromHtml(terms));

        dialogView.findViewById(R.id.dialog_genericmessage_btn_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds the CVN help dialog from an image and three HTML string resources; unlike the terms
     * dialog, it uses the fragment's own fragment manager.
     */
    private void showCvnHelpDialog() {
        View dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_genericmessage_with_image, null);
        FragmentTransaction fts = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("What is CVN?");
        dialog.setContentView(dialogView);
        dialog.setStyle(GenericDialog.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dialog.show(fts, "What is CVN?");

        ((ImageView) dialogView.findViewById(R.id.dialog_genericmessage_image))
                .setImageResource(R.drawable.upgrade_cvn);

        dialogView.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);

        ((TextView) dialogView.findViewById(R.id.dialog_genericmessage_txt_content_top)).setText(Html.fromHtml(
                ResourceHelper.getStringById(R.string.dialog_upgrade_what_is_cvn_text_top)));
        ((TextView) dialogView.findViewById(R.id.dialog_genericmessage_txt_content_center)).setText(Html.fromHtml(
                ResourceHelper.getStringById(R.string.dialog_upgrade_what_is_cvn_text_center)));
        ((TextView) dialogView.findViewById(R.id.dialog_genericmessage_txt_content_bottom)).setText(Html.fromHtml(
                ResourceHelper.getStringById(R.string.dialog_upgrade_what_is_cvn_text_bottom)));

        dialogView.findViewById(R.id.dialog_genericmessage_btn_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Repeats validation so the CVN keyboard action, which comes straight here, also checks the
     * form. The month, year and CVN are parsed as short values, which relies on the selected
     * spinner items being numeric once the default prompt is ruled out.
     */
    private void submitPaymentInformation() {
        if (validatePaymentForm()) {
            upgradeManager.setPaymentInformation(
                    cardNumberEdit.getText().toString(),
                    cardHolderNameEdit.getText().toString(),
                    Short.parseShort(expirationMonthSpinner.getSelectedItem().toString()),
                    Short.parseShort(expirationYearSpinner.getSelectedItem().toString()),
                    Short.parseShort(cvnEdit.getText().toString()),
                    billingZipcodeEdit.getText().toString().toString()
            );
        }
    }

    /**
     * Binds the edit button, which switches to the card form, and sets up both expiry spinners,
     * the text fields and the CVN help and keyboard actions.
     */
    private void bindViews(View view) {
        view.findViewById(R.id.upgradepaymentconfirmation_button_edit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showPaymentMode(false);
                    }
                });

        expirationMonthSpinner =
                (Spinner) view.findViewById(R.id.upgradepaymentinformation_spinner_expirationmonth);
        expirationYearSpinner =
                (Spinner) view.findViewById(R.id.upgradepaymentinformation_spinner_expirationyear);
        // Each adapter gets a default prompt string; validatePaymentForm compares the selected
        // item against that same string to detect an unchosen month or year.
        expirationMonthSpinner.setAdapter(
                new ListAdapterFactory().createAdapter(
                        getActivity(),
                        selectionsProvider.getSelections(SelectionsProvider.SelectionType.CreditCardMonths),
                        ResourceHelper.getStringById(R.string.spinner_default_select_month),
                        null));
        expirationYearSpinner.setAdapter(
                new ListAdapterFactory().createAdapter(
                        getActivity(),
                        selectionsProvider.getSelections(SelectionsProvider.SelectionType.CreditCardYear),
                        ResourceHelper.getStringById(R.string.spinner_default_select_year),
                        null));

        this.cardNumberEdit = (EditText)view.findViewById(R.id.upgradepaymentinformation_edittext_cardnumber);
        this.cardHolderNameEdit = (EditText)view.findViewById(R.id.upgradepaymentinformation_edittext_cardholdername);
        this.billingZipcodeEdit = (EditText)view.findViewById(R.id.upgradepaymentinformation_edittext_billingzipcode);
        this.cvnEdit = (EditText)view.findViewById(R.id.upgradepaymentinformation_edittext_cvn);

        view.findViewById(R.id.upgradepaymentinformation_button_whatsthiscvn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCvnHelpDialog();
                    }
                });
        // Done, Go and Next on the CVN keyboard all hide the keyboard and submit, and report the
        // action as handled; other actions fall through to the default behaviour.
        cvnEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardUtils.hideKeyboard(getContext(), view);
                    submitPaymentInformation();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Checks run in order and only the first failure shows its 3000 ms message: empty fields, then
     * CVN format, then card number format.
     */
    private boolean validatePaymentForm() {
        boolean result = true;

        // A spinner still showing its default prompt counts as empty, just like a blank text
        // field.
        if (TextUtils.isEmpty(cardNumberEdit.getText().toString())
                || TextUtils.isEmpty(cardHolderNameEdit.getText().toString())
                || TextUtils.isEmpty(billingZipcodeEdit.getText().toString())
                || TextUtils.isEmpty(cvnEdit.getText().toString())
                || expirationMonthSpinner.getSelectedItem().toString().equals(
                ResourceHelper.getStringById(R.string.spinner_default_select_month))
                || expirationYearSpinner.getSelectedItem().toString().equals(
                ResourceHelper.getStringById(R.string.spinner_default_select_year))) {
            result = false;
        }
        // CVN must be 3 or 4 characters and parse to a positive number, so "000" fails. The card
        // number must be 14 to 16 characters and positive, which always fits in a long.
        if (!result) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Please fill in all form information to process your upgrade", 3000);
        } else if (!isPositiveNumber(cvnEdit.getText().toString()) || cvnEdit.length() < 3 || cvnEdit.length() > 4) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Invalid CVN format, please try again", 3000);
            result = false;

        } else if (!isPositiveNumber(cardNumberEdit.getText().toString()) || cardNumberEdit.length() < 14
                || cardNumberEdit.length() > 16) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Invalid credit card number, please try again", 3000);
            result = false;

        }

        return result;
    }



    /**
     * Returns true only for text that Long.parseLong accepts and that is greater than zero; empty
     * or non-numeric text, and values beyond the long range, give false.
     */
    private boolean isPositiveNumber(String element) {
        boolean result;
        try {
            result = Long.parseLong(element) > 0;
        } catch (ParseException pe) {
            // A ParseException is reported through the ErrorReporter obtained from Ioc before the
            // method returns false.
            ErrorReporter errorReporter = Ioc.getInstance().get(ErrorReporter.class);
            errorReporter.reportException(pe, null);
            result = false;
        } catch (NumberFormatException nfe) {
            // NumberFormatException covers empty, non-numeric or too-long input and returns false
            // without any report.
            result = false;
        }

        return result;
    }

    /**
     * Returns the class's simple name as the screen name.
     */
    @Override
    public String getScreenName() {
        return com.pm.android.upgrade.UpgradePremiumFeatureFragment.class.getSimpleName();
    }

}
