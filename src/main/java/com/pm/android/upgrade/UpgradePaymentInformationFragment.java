/*
 * Collects credit-card details for an upgrade purchase and passes them to the host activity, which
 * is cast to UpgradeManager when the view is created. onCreateView takes the manager and its
 * UpgradeContext, then initViews wires the spinners, text fields and buttons. Each onResume
 * refills the fields from values the manager holds and starts two background requests. The profile
 * request fills in state-specific terms and the price, fee and tax bullets, while the promotions
 * request restarts the flow when the applied promotion no longer matches. Submitting, by button or
 * by a keyboard action on the CVN field, runs validateInputs before setPaymentInformation.
 */
package com.pm.android.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.android.ui.helpers.ListAdapterFactory;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class UpgradePaymentInformationFragment extends PeopleMediaFragment {
    private static final String TAG = UpgradePaymentInformationFragment.class.getSimpleName();

    private Spinner expirationMonthSpinner;
    private Spinner expirationYearSpinner;
    private EditText cardNumberEdit;
    private EditText cardHolderNameEdit;
    private EditText billingZipcodeEdit;
    private EditText cvnEdit;
    /**
     * Host activity seen as UpgradeManager. It holds the selected package, the promotion and the
     * payment values saved by a previous submit, and this fragment reads them from it rather than
     * keeping its own copies.
     */
    private UpgradeManager upgradeManager;
    private SelectionsProvider selectionsProvider;
    /**
     * Taken from the manager in onCreateView. onProfileLoaded writes the purchase state into it,
     * and hasSalesTax reads the tax rate from its upgrade details.
     */
    private UpgradeContext upgradeContext;

    /**
     * Takes no arguments, because every value the screen needs comes from the host activity.
     */
    public static UpgradePaymentInformationFragment newInstance() {
        UpgradePaymentInformationFragment fragment = new UpgradePaymentInformationFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgradepaymentinformation, container, false);

        // The cast throws ClassCastException if the host activity does not implement
        // UpgradeManager. It must run before initViews and onResume, which both read the manager.
        upgradeManager = (UpgradeManager) getActivity();
        upgradeContext = upgradeManager.getUpgradeContext();
        // Must exist before initViews, which builds both spinner adapters from its month and year
        // lists.
        selectionsProvider = new SelectionsProvider();

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so values saved by an earlier submit reappear. Empty or unset
        // values leave the field as it is.
        if (!TextUtils.isEmpty(upgradeManager.getCardNumber())) {
            cardNumberEdit.setText(upgradeManager.getCardNumber());
        }
        if (!TextUtils.isEmpty(upgradeManager.getCardHolderName())) {
            cardHolderNameEdit.setText(upgradeManager.getCardHolderName());
        }

        if (upgradeManager.getExpirationMonth() > 0) {
            // Turns the stored month into a spinner index: month 3 gives position 2. Month 1 gives
            // position 0, which the check below skips, so the spinner stays where it is.
            int position = upgradeManager.getExpirationMonth() - 1;
            if (position > 0) {
                expirationMonthSpinner.setSelection(position);
            }
        }

        if (upgradeManager.getExpirationYear() > 0) {
            // indexOf returns -1 when the stored year is not in the provider's list, and the check
            // below skips that case along with index 0.
            int position = selectionsProvider.getSelections(SelectionsProvider.SelectionType.CreditCardYear).indexOf(upgradeManager.getExpirationYear());
            if (position > 0) {
                expirationYearSpinner.setSelection(position);
            }
        }

        // A stored CVN of 0 counts as unset and leaves the field empty.
        if (upgradeManager.getCvn() > 0) {
            cvnEdit.setText(Integer.toString(upgradeManager.getCvn()));
        }

        if (!TextUtils.isEmpty(upgradeManager.getBillingZipcode())) {
            billingZipcodeEdit.setText(upgradeManager.getBillingZipcode());
        }

        // The promotions request runs only when a promotion is applied, since checkPromotionValid
        // compares against its id.
        if (upgradeManager.getPromotion() != null) {
            loadPromotions();
        }

        // Fetched on every resume, because the state terms and the price, fee and tax bullets are
        // all built from its result.
        loadSelfProfile();
    }

    private void loadSelfProfile() {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because onProfileLoaded changes views.
        addDisposable(ApiClient.getInstance().execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->
                        onProfileLoaded(response)));
    }

    private void loadPromotions() {
        addDisposable(ApiClient.getInstance().execute(new GetPromotionsRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->
                        checkPromotionValid(response)));

    }

    private void checkPromotionValid(ApiResponse<GetPromotionsResponse> response) {
        // Restarts the flow if the response is missing or failed, carries no promotion, or carries
        // a different id. For example, an applied promotion with id 5 against a server promotion
        // with id 7 restarts; matching ids do nothing.
        if (response == null || !response.isSuccessful() || response.getData().getPromotion() == null || response.getData().getPromotion().getId() != upgradeManager.getPromotion().getId()) {
            upgradeManager.restartUpgradeFlow();
        }
    }

    private void onProfileLoaded(ApiResponse<SelfProfileDetailResponse> profileDetailResponse) {
        // Does nothing unless the response succeeded. State terms are added only when the profile
        // has a non-empty state, but populateBullets runs for any successful response.
        if (profileDetailResponse != null && profileDetailResponse.isSuccessful()) {
            MemberProfile memberProfile = profileDetailResponse.getData().getProfile();
            if (memberProfile != null && memberProfile.getLocation() != null && !TextUtils.isEmpty(memberProfile.getLocation().getStateProvince())) {
                // Stores the state on the shared context as well as using it for the terms shown
                // here.
                upgradeContext.setPurchaseStateProvice(memberProfile.getLocation().getStateProvince());
                showAdditionalStateTerms(new UpgradeStateTerms(memberProfile.getLocation().getStateProvince()));
            }
            populateBullets(profileDetailResponse.getData().getProfile());
        }
    }

    private void showCvnDialog() {
        // The layout is inflated and handed to the dialog before it is shown. The views are then
        // filled through the same inflated object v, so filling them after show still changes what
        // the dialog shows.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage_with_image, null);
        android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("What is CVN?");
        dialog.setContentView(v);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        // The title string is also used as the fragment tag for this dialog.
        dialog.show(ft, "What is CVN?");

        ImageView image = (ImageView) v.findViewById(R.id.dialog_genericmessage_image);
        image.setImageResource(R.drawable.upgrade_cvn);
        v.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);

        TextView textTop = (TextView) v.findViewById(R.id.dialog_genericmessage_txt_content_top);
        textTop.setText(Html.fromHtml(ResourceHelper.getStringById(R.string.dialog_upgrade_what_is_cvn_text_top)));

        TextView textCenter = (TextView) v.findViewById(R.id.dialog_genericmessage_txt_content_center);
        textCenter.setText(Html.fromHtml(ResourceHelper.getStringById(R.string.dialog_upgrade_what_is_cvn_text_center)));

        TextView textBottom = (TextView) v.findViewById(R.id.dialog_genericmessage_txt_content_bottom);
        textBottom.setText(Html.fromHtml(ResourceHelper.getStringById(R.string.dialog_upgrade_what_is_cvn_text_bottom)));

        View okButton = v.findViewById(R.id.dialog_genericmessage_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void showLearnMoreDialog() {
        // Same pattern as showCvnDialog, using the single-text layout and a fixed string resource.
        // Opened from the Learn More span built in buildPriceText.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Additional Information");
        dialog.setContentView(v);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, "Additional Information");
        v.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);

        TextView content = (TextView) v.findViewById(R.id.dialog_genericmessage_txt_content);
        content.setText(Html.fromHtml(ResourceHelper.getStringById(R.string.dialog_upgrade_learn_more)));

        View okButton = v.findViewById(R.id.dialog_genericmessage_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the HTML terms text passed in. Only the state-terms button set up in
     * showAdditionalStateTerms opens it.
     */
    private void showCancelTermsDialog(String terms) {

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Cancel terms");
        dialog.setContentView(v);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, "Cancel terms");
        v.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);

        TextView content = (TextView) v.findViewById(R.id.dialog_genericmessage_txt_content);
        content.setText(Html.fromHtml(terms));

        View okButton = v.findViewById(R.id.dialog_genericmessage_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void submitPayment() {
        // Fields are read only after validateInputs passes. By then both spinners are off their
        // placeholder entries and the CVN is 3 to 4 digits, so the largest value, 9999, fits in a
        // short (maximum 32767).
        if (validateInputs()) {
            upgradeManager.setPaymentInformation(cardNumberEdit.getText().toString(),
                    cardHolderNameEdit.getText().toString(),
                    Short.parseShort(expirationMonthSpinner.getSelectedItem().toString()),
                    Short.parseShort(expirationYearSpinner.getSelectedItem().toString()),
                    Short.parseShort(cvnEdit.getText().toString()),
                    billingZipcodeEdit.getText().toString());
        }
    }

    private void initViews(View view) {
        expirationMonthSpinner = (Spinner) view.findViewById(R.id.upgradepaymentinformation_spinner_expirationmonth);
        expirationYearSpinner = (Spinner) view.findViewById(R.id.upgradepaymentinformation_spinner_expirationyear);

        // The placeholder string given here is the same resource that validateInputs compares the
        // selected item against to detect that no month was chosen.
        ArrayAdapter<String> arrayAdapterMonths = new ListAdapterFactory().createAdapterWithLayout(getActivity(), selectionsProvider.getSelections(SelectionsProvider.SelectionType.CreditCardMonths), R.layout.spinner_expiration_upgrade, R.layout.spinner_dropdown_upgrade, ResourceHelper.getStringById(R.string.spinner_default_select_month), null);
        expirationMonthSpinner.setAdapter(arrayAdapterMonths);

        // Year adapter is built the same way as the month adapter. onResume looks up the stored
        // year in the same provider list to find its position.
        ArrayAdapter<String> arrayAdapterYears = new ListAdapterFactory().createAdapterWithLayout(getActivity(), selectionsProvider.getSelections(SelectionsProvider.SelectionType.CreditCardYear), R.layout.spinner_expiration_upgrade, R.layout.spinner_dropdown_upgrade, ResourceHelper.getStringById(R.string.spinner_default_select_year), null);
        expirationYearSpinner.setAdapter(arrayAdapterYears);

        cardNumberEdit = (EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cardnumber);
        cardHolderNameEdit = (EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cardholdername);
        billingZipcodeEdit = (EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_billingzipcode);
        cvnEdit = (EditText) view.findViewById(R.id.upgradepaymentinformation_edittext_cvn);

        View btnSubmitPayment = view.findViewById(R.id.upgradepaymentinformation_button_continue);
        btnSubmitPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });


        View btnWhatIsCVN = view.findViewById(R.id.upgradepaymentinformation_button_whatsthiscvn);
        btnWhatIsCVN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCvnDialog();
            }
        });

        view.findViewById(R.id.upgradepaymentinformation_btn_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTermsUrl();
            }
        });

        // Done, Go or Next on the CVN keyboard hides the keyboard and submits. Returning true
        // consumes the action; any other action returns false and is left to the default handling.
        cvnEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardUtils.hideKeyboard(getContext(), getActivity().getCurrentFocus());
                    submitPayment();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public final void openTermsUrl() {
        // Builds the terms address from the brand domain in the session configuration and a path
        // from string resources, as http, www, the domain, then the path.
        String currentUrl = String.format("http://www.%1$s/%2$s",
                AppSession.getInstance().getConfiguration().getBrandConfig().getDomain(), ResourceHelper.getStringById(R.string.upgrade_terms_and_conditions_url));
        // When a promotion is applied, its code is added as a promocode query parameter so the
        // linked terms match that promotion.
        if (upgradeManager.getPromotion() != null) {
            currentUrl += "?promocode=" + upgradeManager.getPromotion().getCode();
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl)));
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is the only message shown.
     * The message is passed with a value of 3000. The ZIP code is only checked for being
     * non-empty.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        if (TextUtils.isEmpty(cardNumberEdit.getText())) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Please fill in your credit card number", 3000);
        } else if (!isNumeric(cardNumberEdit.getText().toString()) || (cardNumberEdit.length() < 14 || cardNumberEdit.length() > 16)) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Invalid credit card number, please try again", 3000);
        } else if (TextUtils.isEmpty(cardHolderNameEdit.getText())) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Please fill in the name on your credit card", 3000);
        } else if (expirationMonthSpinner.getSelectedItem().toString().equals(ResourceHelper.getStringById(R.string.spinner_default_select_month)) || expirationYearSpinner.getSelectedItem().toString().equals(ResourceHelper.getStringById(R.string.spinner_default_select_year))) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Please choose your credit card expiration", 3000);
        } else if (TextUtils.isEmpty(billingZipcodeEdit.getText())) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Please fill in your zip code", 3000);
        } else if (TextUtils.isEmpty(cvnEdit.getText())) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Please fill in your CVN", 3000);
        } else if (!isNumeric(cvnEdit.getText().toString()) || (cvnEdit.length() < 3 || cvnEdit.length() > 4)) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Invalid CVN format, please try again", 3000);
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Returns true only when Long.parseLong accepts the string and the value is above zero. For
     * example, "0000" and "-5" give false. Letters, empty input or too many digits throw
     * NumberFormatException, which the RuntimeException catch turns into false.
     */
    private boolean isNumeric(String s) {
        boolean isValidNumber = false;
        try {
            if (Long.parseLong(s) > 0) {
                isValidNumber = true;
            }
        } catch (RuntimeException e) {
            // Not a number
        }

        return isValidNumber;
    }

    private void showAdditionalStateTerms(UpgradeStateTerms stateTerms) {
        // Nothing is shown when the state has no terms. The display type chooses between a button
        // that opens a dialog and text shown at the bottom of the view. Both paths use getView(),
        // so this must run while the view exists.
        if (stateTerms.hasTerms()) {
            //Set the text
            if (stateTerms.getDisplayType() == AdditionalTermsDisplay.Dialog) {
                // Copied into a final local so the anonymous click listener can capture it.
                final String termText = stateTerms.getTerms();
                Button button = (Button) getView().findViewById(R.id.upgradepaymentinformation_btn_additionalstateTerms);
                // The button label contains the state name, for example "Additional XX Terms".
                button.setText(String.format("Additional %1$s Terms", stateTerms.getStateName()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCancelTermsDialog(termText);
                    }
                });
                button.setVisibility(View.VISIBLE);
            }
            if (stateTerms.getDisplayType() == AdditionalTermsDisplay.ViewBottom) {
                TextView text = (TextView) getView().findViewById(R.id.upgradepaymentinformation_text_additionalstateTerms_bottom);
                text.setText(stateTerms.getTerms());
                getView().findViewById(R.id.upgradepaymentinformation_text_additionalstateTerms_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    private void populateBullets(MemberProfile memberProfile) {
        // The first bullet gets whatever buildPriceText returns, which is null when no package is
        // selected.
        TextView view1 = (TextView) getView().findViewById(R.id.bullet1);
        view1.setText(buildPriceText());
        // LinkMovementMethod is needed for the ClickableSpan on "Learn More" to receive taps.
        // Without it, the span is drawn but not clickable.
        view1.setMovementMethod(new LinkMovementMethod());


        UpgradePackage upgradePackage = upgradeManager.getSelectedUpgradePackage();
        if (upgradePackage != null) {
            // The processing-fee bullet appears only when the manager says a service fee is
            // charged. Its text is formatted with the package's service fee.
            if (upgradeManager.getChargeServiceFee()) {
                TextView view2 = (TextView) getView().findViewById(R.id.bullet2);
                view2.setText(getString(R.string.upgrade_processing_fee, upgradePackage.getServiceFee()));
                getView().findViewById(R.id.bullet2Layout).setVisibility(View.VISIBLE);
            }

            // The tax bullet reads the profile's state. hasSalesTax checks only the upgrade
            // details, so a profile without a location or state shows the amount alone.
            if (hasSalesTax()) {
                TextView view3 = (TextView) getView().findViewById(R.id.bullet3);
                getView().findViewById(R.id.bullet3Layout).setVisibility(View.VISIBLE);
                view3.setText(getString(R.string.upgrade_tax,
                        memberProfile.getLocation() != null && memberProfile.getLocation().getStateProvince() != null ? memberProfile.getLocation().getStateProvince().toUpperCase() : "",
                        upgradePackage.getTaxAmountInitial()));
            }

        }
    }

    /**
     * Returns null when no package is selected. The string resource depends on whether a promotion
     * is applied, and the price passed in is null when no package detail has billing type 3.
     */
    private SpannableString buildPriceText() {
        SpannableString priceSpannable = null;
        UpgradePackage upgradePackage = upgradeManager.getSelectedUpgradePackage();
        if (upgradePackage != null) {
            String priceText = getString(upgradeManager.getPromotion() != null ? R.string.upgrade_package_price_with_promo : R.string.upgrade_package_price, getPackagePrice(upgradePackage), getPackageTermText(upgradePackage)) + " Learn More";
            priceSpannable = new SpannableString(priceText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showLearnMoreDialog();
                }
            };

            // " Learn More" is always the end of the text, so the span starts 10 characters before
            // the end. For example, a 40-character text gives a span from 30 to 40.
            int learnMoreStartIndex = priceSpannable.length()
                    - "Learn More".length();

            priceSpannable.setSpan(clickableSpan,
                    learnMoreStartIndex,
                    priceSpannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return priceSpannable;
    }

    /**
     * True only when upgrade details exist and the rate is non-null and above zero. A rate of 0
     * hides the tax bullet.
     */
    private boolean hasSalesTax() {
        return upgradeContext.getUpgradeDetails() != null &&
                upgradeContext.getUpgradeDetails().getSalesTaxRate() != null &&
                upgradeContext.getUpgradeDetails().getSalesTaxRate() > 0;
    }

    @Override
    public String getScreenName() {
        // Fixed name reported as this screen's name.
        return UpgradePaymentInformationFragment.class.getSimpleName();
    }

    /**
     * Returns the price of the first detail with billing type 3. Returns null when the package is
     * null or no detail has that type.
     */
    public BigDecimal getPackagePrice(UpgradePackage upgradePackage) {
        if (upgradePackage != null) {
            for (UpgradePackageDetail upgradePackageDetail : upgradePackage.getPackageDetails()) {
                if (upgradePackageDetail.getPackageTermBillingType() == 3) {
                    return upgradePackageDetail.getPackageTermPrice();
                }
            }
        }
        return null;
    }

    public String getPackageTermText(UpgradePackage upgradePackage) {
        if (upgradePackage != null) {
            for (UpgradePackageDetail upgradePackageDetail : upgradePackage.getPackageDetails()) {
                if (upgradePackageDetail.getPackageTermBillingType() == 3) {
                    // Uses the same type-3 detail as getPackagePrice. A term value of 1 gives "
                    // for 1 month" and 12 gives " for 12 months", with a leading space. An empty
                    // string is returned when no detail matches.
                    return " for " + upgradePackageDetail.getPackageTermValue() + " month" + ((upgradePackageDetail.getPackageTermValue() > 1) ? "s" : "");
                }
            }
        }
        return "";
    }
}
