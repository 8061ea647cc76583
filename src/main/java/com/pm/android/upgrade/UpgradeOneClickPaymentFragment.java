/*
 * Shows the card from the host activity's last payment and lets the user confirm a one-click
 * upgrade, switch to full payment entry, or open the terms page in a browser. The host activity
 * must implement UpgradeManager: onCreateView casts it and caches its upgrade context, and every
 * later step reads both. Each onResume fills in the card fields, then fetches the full self
 * profile off the main thread. The profile response records the state or province in the upgrade
 * context, shows any state terms, and fills the price, fee and tax bullets.
 */
package com.pm.android.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.config.AppSession;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.ui.ResourceHelper;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Displays credit card information and allows users to edit their
 * payment information
 *
 */
public class UpgradeOneClickPaymentFragment extends PeopleMediaFragment {


    /**
     * Both fields are set only in onCreateView, so the other methods that read them rely on the
     * view having been created first.
     */
    private UpgradeManager upgradeManager;
	private UpgradeContext upgradeContext;

    /**
     * Takes no arguments because all of the data comes from the host activity through
     * UpgradeManager.
     */
    public static UpgradeOneClickPaymentFragment newInstance() {

        UpgradeOneClickPaymentFragment fragment = new UpgradeOneClickPaymentFragment();

        return fragment;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_upgradeoneclickpayment, container, false);

		// Throws ClassCastException if the host activity does not implement UpgradeManager.
		upgradeManager = (UpgradeManager)getActivity();
		upgradeContext = upgradeManager.getUpgradeContext();


		view.findViewById(R.id.upgradepaymentconfirmation_button_upgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgradeManager.submitOneClick();
			}
		});

		view.findViewById(R.id.upgradepaymentconfirmation_button_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgradeManager.showRegularPaymentInformation();
			}
		});


        view.findViewById(R.id.upgradepaymentinformation_btn_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format("http://www.%1$s/%2$s",AppSession.getInstance().getConfiguration().getBrandConfig().getDomain(),
                        ResourceHelper.getStringById(R.string.upgrade_terms_and_conditions_url));

                if(upgradeManager.getPromotion() != null){
                    url  =  url + "?promocode=" + upgradeManager.getPromotion().getCode();
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        return view;
	}

	/**
	 * Uses the fragment's own fragment manager, while showTermsDialog uses the activity's support
	 * fragment manager. The dialog is shown before its content is filled, which works because the
	 * content views are set on the same inflated view object afterwards.
	 */
	private void showLearnMoreDialog() {

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        FragmentTransaction t = getFragmentManager()
                .beginTransaction();

        // The title string doubles as the transaction tag.
        final GenericDialog dialog = GenericDialog.newInstance("Additional Information");
        dialog.setContentView(dialogView);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dialog.show(t, "Additional Information");


        dialogView.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);
        TextView content = (TextView) dialogView.findViewById(R.id.dialog_genericmessage_txt_content);
        content.setText(Html.fromHtml(ResourceHelper.getStringById(R.string.dialog_upgrade_learn_more)));

        dialogView.findViewById(R.id.dialog_genericmessage_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Terms are HTML, so markup from UpgradeStateTerms is rendered rather than shown as raw text.
     */
    private void showTermsDialog(String terms) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_genericmessage, null);
        FragmentTransaction t = getActivity().getSupportFragmentManager()
                .beginTransaction();

        final GenericDialog dialog = GenericDialog.newInstance("Cancel terms");
        dialog.setContentView(dialogView);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dialog.show(t, "Cancel terms");


        dialogView.findViewById(R.id.dialog_genericmessage_txt_header).setVisibility(View.GONE);
        TextView content = (TextView) dialogView.findViewById(R.id.dialog_genericmessage_txt_content);
        content.setText(Html.fromHtml(terms));

        dialogView.findViewById(R.id.dialog_genericmessage_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
	public void onResume() {
		// The card views are looked up through the activity, which finds them because the
		// fragment's view is attached to the activity by this point. Billing name and account
		// number are always set, but expiration and card type are set only when non-null, so
		// otherwise the layout's text stays. getLastPayment() is called repeatedly and must not
		// return null.
		super.onResume();
        ((TextView)getActivity().findViewById(R.id.upgradepaymentconfirmation_textview_cardholdername)).setText(
                upgradeManager.getLastPayment().getBillingName());
        if(upgradeManager.getLastPayment().getExpirationDate() != null) {
            ((TextView) getActivity().findViewById(R.id.upgradepaymentconfirmation_textview_cardholderexpiration)).setText(
                    upgradeManager.getLastPayment().getExpirationDate().toString());
        }

        if(upgradeManager.getLastPayment().getCreditCardType() != null) {
            ((TextView) getActivity().findViewById(R.id.upgradepaymentconfirmation_textview_cardtype)).setText(
                    upgradeManager.getLastPayment().getCreditCardType().toString());
        }

        ((TextView)getActivity().findViewById(R.id.upgradepaymentconfirmation_textview_maskedcardnumber)).setText(
                upgradeManager.getLastPayment().getAccountNumber());

        // Runs on every resume, so state terms and bullets are rebuilt each time the user returns
        // to this screen.
        loadProfile();
    }


    private void loadProfile() {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because handleProfileResponse updates views. The subscription is handed to the base
        // class through addDisposable.
        addDisposable(ApiClient.getInstance().execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleProfileResponse));
    }

    private void handleProfileResponse(ApiResponse<SelfProfileDetailResponse> response) {
        // A null or unsuccessful response leaves all bullets and state terms untouched.
        if (null != response && response.isSuccessful()) {
            MemberProfile profile = response.getData().getProfile();
            // State terms are only looked up when the state or province is non-empty. The bullets
            // below are shown whether or not a location exists.
            if(profile != null && profile.getLocation() != null
                    && !TextUtils.isEmpty(profile.getLocation().getStateProvince())){
            upgradeContext.setPurchaseStateProvice(profile.getLocation().getStateProvince());
            showStateTerms(new UpgradeStateTerms(profile.getLocation().getStateProvince()));
            }
            showBulletPoints(response.getData().getProfile());
        }
    }

    /**
     * The two display types are checked separately. Dialog shows a button labelled, for a state
     * name S, "Additional S Terms" that opens the terms dialog. ViewBottom writes the terms into
     * the bottom text view. Without terms nothing is changed, and views keep their layout
     * visibility.
     */
    private void showStateTerms(UpgradeStateTerms upgradeStateTerms) {
        if(upgradeStateTerms.hasTerms()) {
            if (upgradeStateTerms.getDisplayType() == AdditionalTermsDisplay.Dialog) {
                ((Button) getView().findViewById(R.id.upgradepaymentinformation_btn_additionalstateTerms)).setText(
                        String.format("Additional %1$s Terms", upgradeStateTerms.getStateName())
                );
                // Captured as a final local so the click listener can use it after this method
                // returns.
                final String terms = upgradeStateTerms.getTerms();
                getView().findViewById(R.id.upgradepaymentinformation_btn_additionalstateTerms).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTermsDialog(terms);
                    }
                });
                getView().findViewById(R.id.upgradepaymentinformation_btn_additionalstateTerms).setVisibility(View.VISIBLE);

            }

            if (upgradeStateTerms.getDisplayType() == AdditionalTermsDisplay.ViewBottom) {
                ((TextView) getView().findViewById(R.id.upgradepaymentinformation_text_additionalstateTerms_bottom)).setText(
                        upgradeStateTerms.getTerms());

                getView().findViewById(R.id.upgradepaymentinformation_text_additionalstateTerms_bottom).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * bullet1 is always set, even to null when no package is selected. Fee and tax bullets need a
     * selected package, and their layouts are only ever made visible here, never hidden again.
     */
    private void showBulletPoints(MemberProfile profile) {
        TextView b1 = (TextView)getView().findViewById(R.id.bullet1);
        b1.setText(buildPriceText());
        // Needed so taps reach the ClickableSpan built in buildPriceText; without it the "Learn
        // More" text is inert.
        b1.setMovementMethod(new LinkMovementMethod());
        UpgradePackage upgradePackage = upgradeManager.getSelectedUpgradePackage();
        if(upgradePackage != null) {
            if (upgradeManager.getChargeServiceFee()) {
                TextView b2 = (TextView)getView().findViewById(R.id.bullet2);
                b2.setText(getString(R.string.upgrade_processing_fee, upgradePackage.getServiceFee()));
                getView().findViewById(R.id.bullet2Layout).setVisibility(View.VISIBLE);
            }

            if (hasSalesTax()) {
                TextView b3 = (TextView)getView().findViewById(R.id.bullet3);
                View vb3 = getView().findViewById(R.id.bullet3Layout);
                vb3.setVisibility(View.VISIBLE);
                // The state code is upper-cased for display next to the initial tax amount; a
                // profile without one shows the amount alone.
                String state = profile.getLocation() != null && profile.getLocation().getStateProvince() != null ? profile.getLocation().getStateProvince().toUpperCase() : "";
                b3.setText(getString(R.string.upgrade_tax, state, upgradePackage.getTaxAmountInitial()));
            }
        }
    }


    /**
     * Builds the price line from the promo or regular resource, appends " Learn More", and makes
     * the last ten characters clickable. If the formatted text is "$9.99 for 3 months" (18 chars),
     * the full text is 29 chars and the span covers 19 to 29, which is exactly "Learn More"
     * without the leading space. Returns null when no package is selected.
     */
    private SpannableString buildPriceText() {

        SpannableString bulletText = null;


        UpgradePackage upgradePackage = upgradeManager.getSelectedUpgradePackage();

        if(upgradePackage != null) {

            String priceText = getString(upgradeManager.getPromotion() != null ?
                    R.string.upgrade_package_price_with_promo :
                    R.string.upgrade_package_price,
                    getPackagePrice(upgradePackage)
                    , getPackageTermText(upgradePackage));

            priceText = priceText + " Learn More";
            bulletText = new SpannableString(priceText);

            bulletText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    showLearnMoreDialog();

                }
            }, bulletText.length() - "Learn More".length(), bulletText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return bulletText;

    }



    /**
     * Returns the price of the first detail that matches. It returns null when the package is null
     * or no detail matches, and getPackageDetails() must not be null.
     */
    public BigDecimal getPackagePrice(UpgradePackage upgradePackage) {
        if (upgradePackage != null) {
            for (UpgradePackageDetail packageDetail : upgradePackage.getPackageDetails()) {
                // only the package detail with billing type 3 is used for pricing
                if (packageDetail.getPackageTermBillingType() == 3) {
                    return packageDetail.getPackageTermPrice();
                }
            }
        }

        return null;
    }

    /**
     * Uses the same matching rule as getPackagePrice. A term value of 1 gives " for 1 month" and 6
     * gives " for 6 months". The leading space lets it follow the price directly. Returns an empty
     * string when nothing matches.
     */
    public String getPackageTermText(UpgradePackage upgradePackage) {

        if (upgradePackage != null) {
            for (UpgradePackageDetail packageDetail : upgradePackage.getPackageDetails()) {
                if (packageDetail.getPackageTermBillingType() == 3) {
                    return " for " + (packageDetail.getPackageTermValue() + " month" + (packageDetail.getPackageTermValue() > 1 ? "s" : ""));
                }
            }
        }

        return "";

    }

    /**
     * Tax is shown only when upgrade details exist and the rate is strictly above zero. A null or
     * zero rate hides the tax bullet.
     */
    private boolean hasSalesTax(){
        return upgradeContext.getUpgradeDetails() != null && upgradeContext.getUpgradeDetails().getSalesTaxRate() != null && upgradeContext.getUpgradeDetails().getSalesTaxRate() > 0.0F;
    }

	@Override
	public String getScreenName() {
		// Returns "UpgradeOneClickPaymentFragment", the simple class name.
		return UpgradeOneClickPaymentFragment.class.getSimpleName();
	}

}
