/*
 * Runs a multi-screen membership upgrade flow. It reads launch extras into an UpgradeContext and
 * checks the member's status with a self-profile request. It then shows either a package-selection
 * screen or a premium-feature screen. Screens of the flow call back through the UpgradeManager
 * overrides to record the chosen package and card details in this activity's fields. Those fields
 * are copied into billing-validation or upgrade requests that ApiClient runs on an IO thread, with
 * results handled on the main thread. A successful upgrade replaces the back stack with a receipt
 * screen and dispatches analytics, and the context and completion flag survive recreation as Gson
 * JSON in the saved-state bundle.
 */
package com.pm.android.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.connect.ConnectFilterState;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.di.Ioc;
import com.pm.android.home.HomeActivity;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.todays_matches.TodaysMatchesActivity;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.data.request.UpgradeMemberRequest;
import com.pm.data.request.ValidateBillingRequest;
import com.pm.model.Upn;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.upgrade.CreditCardType;
import com.pm.model.upgrade.OrderDetails;
import com.pm.model.upgrade.PaymentDetails;
import com.pm.model.upgrade.PaymentType;
import com.pm.model.upgrade.Promotion;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;
import com.pm.model.upgrade.UpgradeMemberResponse;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;
import com.pm.model.upgrade.UpgradePackageType;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds all state of the upgrade flow and exposes it through the UpgradeManager overrides. Every
 * payment field below is private and is written only by the private setters, which are called from
 * setPackageOnly, setPaymentInformation and handleUpgradeResponse.
 */
@NavLevel(level = NavLevel.Level.Descendant)
public class UpgradeActivity extends PeopleMediaActivity implements UpgradeManager {

	private static final String TAG = UpgradeActivity.class.getSimpleName();

	/**
	 * Built in onCreate only when restoreSavedState did not already deserialize one, so a
	 * recreated activity keeps its earlier context.
	 */
	private UpgradeContext upgradeContext;
	private Upn upn;
	private String upnEncodedMemberId;
	private PaymentDetails lastPayment;
	private UpgradePackage selectedPackage;
	private UpgradePackageType preferredPackageType;
	private Promotion promotion;
	private String pendingMessage;
	/**
	 * Becomes true only when setPackageOnly receives a last payment. It chooses which payment
	 * screen showPaymentInformation and setPaymentInformation open.
	 */
	private boolean oneClick = false;
	/**
	 * Set after a successful upgrade response and saved in the bundle, so a recreated activity
	 * does not leave the flow while the receipt is showing.
	 */
	private boolean upgradeComplete = false;

	private String cardNumber;
	private String cardHolderName;
	private short expirationMonth;
	private short expirationYear;
	private short cvn;
	private String billingZipcode;
	private int packageId;
	/**
	 * Starts at zero, so the UPGRADE_COMPLETE label has a value even when no package detail
	 * matched in setPackageOnly.
	 */
	private BigDecimal packageTotal = new BigDecimal(0);
	private OrderDetails receiptDetails;
	private boolean chargeServiceFee;
	private CreditCardType cardType;
	/**
	 * Guards upgrade and initServices, which throw without it. Nothing in this class sets it back
	 * to false.
	 */
	private boolean paymentInfoSet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the null check on upgradeContext below, so a context saved before recreation
		// replaces the fresh one that would otherwise be built.
		restoreSavedState(savedInstanceState);
		setContentView(R.layout.drawer_home);
		getIntentHandler().setTitleAndIcon("", getResources().getDrawable(ResourceHelper.DrawableResources.getActionBarLogoId()));

		upn = Upn.Unknown;
		// Without the extra, or with it empty, upn stays Unknown, so upn is never null when
		// upgradeFinished switches on it. Upn.valueOf throws IllegalArgumentException for a name
		// that is not in the enum.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("UPN"))) {
			upn = Upn.valueOf(getIntent().getStringExtra("UPN"));
		}
		upnEncodedMemberId = getIntent().getStringExtra("EncodedMemberProfileId");
		pendingMessage = getIntent().getStringExtra("keyPendingMessage");

		// The preferred type is not saved in the bundle, so it is re-read from the launch intent
		// on every onCreate.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("PreferedPackageType"))) {
			setPreferredPackageType(UpgradePackageType.valueOf(getIntent().getStringExtra("PreferedPackageType")));
		}
		// A missing type or None both become PrimaryPackage; for example, no extra leads
		// showFragments to the package-selection screen.
		if (getPreferredPackageType() == null || getPreferredPackageType() == UpgradePackageType.None) {
			setPreferredPackageType(UpgradePackageType.PrimaryPackage);
		}

		if (upgradeContext == null) {
			upgradeContext = new UpgradeContext();
			upgradeContext.setUpn(upn);
			upgradeContext.setOriginalActivity(getIntent().getStringExtra("OriginalActivity"));
		}

	    oneClick = false;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs on every resume, so the profile check repeats whenever the user returns here;
		// showFragments skips pushing a screen when content_frame is already filled.
		showNoConnection();
	}

    /**
     * Shows a progress dialog, loads the member's basic self profile and saves it to
     * LastKnownProfile, then either leaves the flow through upgradeFinished or shows the first
     * screen.
     */
    private void showNoConnection() {

        // show loading dialog
        getDialogHelper().showProgress((String)null);

        SelfProfileDetailRequest request = new SelfProfileDetailRequest(ProfileDetailLevel.Basics);

        addDisposable(ApiClient.getInstance()
                .getSelfProfile(request, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe (response -> {

                    // hide loading dialog
                    getDialogHelper().hideProgress();

                		// A failed or error response still shows the first screen, so the flow
                		// does not depend on the status check succeeding.
                		if (response.isSuccessful() && response.getData() != null && !response.getData().getIsError()) {
                    		LastKnownProfile.getInstance().save(response.getData().getProfile());
                    		// already a paid member and not buying a single feature: leave the upgrade flow
                    		if (MemberStatusExtensions.IsPaidMember(response.getData().getStatus()) && !stopTracking() && !upgradeComplete) {
                            // Because upgradeComplete is checked, resuming after a purchase goes
                            // to showFragments instead, which leaves the restored receipt in
                            // place.
                            upgradeFinished();
                    		}
                    		else
                    		{
                        // go to first screen
                        showFragments();
                    		}
                    } else {
                        showFragments();
                    }
                }, error -> {
	                // On a network error only a message is shown for 3000 ms; no screen is pushed.
	                String msg = getString(R.string.message_network_unavailable);
	                getDialogHelper().showBlackMessage(msg, 3000);
                }));
 }

	/**
	 * With 0 entries the activity finishes. With 1 entry the top screen is notified and the
	 * activity finishes. With more than 1, for example 3, the top screen is notified and popped,
	 * leaving 2.
	 */
	@Override
	public void onBackPressed() {
		final int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
		if (backStackCount == 0) {
			finish();
		} else {
			notifyFragmentBackPressed(backStackCount);
			if (backStackCount > 1) {
				getSupportFragmentManager().popBackStackImmediate();
			} else {
				finish();
			}
		}
	}

	private void notifyFragmentBackPressed(int backStackCount) {
		// Let the fragment know that we are backing out.
		try {
			// Index backStackCount - 1 is the top entry. Its name is the fragment tag, because
			// showFragmentReplacingStack passes the tag to addToBackStack, so findFragmentByTag
			// can locate the fragment.
			FragmentManager.BackStackEntry upcomingBackStackEntry = getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1);
			if (upcomingBackStackEntry != null) {
				Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(upcomingBackStackEntry.getName());
				if (existingFragment != null && existingFragment instanceof PeopleMediaFragment) {
					((PeopleMediaFragment) existingFragment).onBackPressed();
				}
			}
		} catch (Exception ex) {
			// Any failure is only logged so the back navigation in onBackPressed still proceeds.
			Log.v(TAG, "Unable to notify fragment of back press", ex);
		}
	}

	@Override
	protected void showNotifications() {
	    // intentionally empty
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // If serialization fails the key is absent, so after recreation onCreate builds a new
            // context from the intent extras.
            outState.putString("upgrageContextKey", Ioc.getInstance()
              .get(Gson.class)
              .toJson(upgradeContext));
        } catch (Exception ex) {
            Log.v(TAG, "Could not save UpgradeContext", ex);
        }
        // These keys must match the ones restoreSavedState reads, character for character.
        outState.putBoolean("upgragecompletekey", upgradeComplete);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onCreate, so the saved context is deserialized a second time
        // and replaces the copy made in onCreate with an equal one.
        restoreSavedState(savedInstanceState);
    }

	@Override
	public final UpgradeContext getUpgradeContext() {
		return upgradeContext;
	}

	@Override
	public final String getEncodedMemberId() {
		return upnEncodedMemberId;
	}

	@Override
	public final void showFragments() {
		// Once a package is selected, or a screen of the flow is showing (one the fragment manager
		// restored after a recreation), nothing is shown. This avoids pushing a selection screen
		// over a flow already in progress.
		if (selectedPackage == null && getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
			// Don't show package selection or premium features if we already have a package
			// selected.
			if (getPreferredPackageType() != UpgradePackageType.PrimaryPackage) {
				// Any preferred type other than PrimaryPackage, such as MessageHighlight, opens
				// the premium-feature screen.
				showFragment(UpgradePremiumFeatureFragment.newInstance(), UpgradePremiumFeatureFragment.class
				  .getSimpleName(), true);
			} else {
				showFragment(UpgradePackageSelectionFragment.newInstance(), UpgradePackageSelectionFragment.class
				  .getSimpleName(), true);
			}
		}
	}

	@Override
	public final void submitOneClick() {
		// The upsell screen is pushed first when the context asks for it; otherwise the stored
		// package and card data are charged at once.
		if (upgradeContext.shouldShowUpSell()) {
			// Should show upsell
			showFragment(UpgradePackageUpsellFragment.newInstance(), UpgradePackageUpsellFragment.class
			  .getSimpleName(), true);
		} else {
			// Directly upgrade
			upgradeOneClick();
		}
	}

	@Override
	public final void setPackageOnly(UpgradePackage upgradePackage, boolean hasLastPayment, boolean chargeServiceFee, PaymentDetails lastPayment) {
		// Records the package without navigating; setPackage calls this and then opens the payment
		// screen.
		this.selectedPackage = upgradePackage;

		// Set info from the newly selected package
		setPackageId(upgradePackage.getPackageId());
		setChargeServiceFee(chargeServiceFee);

		UpgradePackageDetail packageDetail = null;
		// Only the first detail whose billing type equals 2 sets the total. If none matches,
		// packageTotal keeps its previous value, which is zero on first use.
		for (UpgradePackageDetail curPackage : upgradePackage.getPackageDetails()) {
			// Take the first detail with billing type 2
			if (curPackage.getPackageTermBillingType() == 2) {
				packageDetail = curPackage;
				break;
			}
		}
		if (packageDetail != null) {
			setPackageTotal(packageDetail.getPackageTermPrice());
		}

		// Both the flag and a non-null payment are required; otherwise oneClick is left as it was.
		if (hasLastPayment && lastPayment != null) {
			setLastPayment(lastPayment);
			oneClick = true;
		}
	}

	@Override
	public final void setPackage(UpgradePackage upgradePackage, boolean hasLastPayment, boolean chargeServiceFee, PaymentDetails lastPayment) {
		setPackageOnly(upgradePackage, hasLastPayment, chargeServiceFee, lastPayment);
		// Initiate the next steps of the upgrade process
		showPaymentInformation();
	}

	@Override
	public UpgradePackage getSelectedUpgradePackage() {
		return selectedPackage;
	}

	@Override
	public final void showRegularPaymentInformation() {
		// Forces the card-entry path and records that choice in the context, even if a last
		// payment had enabled one-click.
		oneClick = false;
		upgradeContext.setOneClick(oneClick);
		showPaymentInformation();
	}

	@Override
	public final void showPaymentInformation() {
		// In the else branch oneClick is false, so addToBackStack is true and both screens go onto
		// the back stack.
		boolean addToBackStack = !oneClick;
		if (oneClick) {
			showFragment(UpgradeOneClickPaymentFragment.newInstance(), UpgradeOneClickPaymentFragment.class
			  .getSimpleName(), true);
		} else {
			showFragment(UpgradePaymentInformationFragment.newInstance(), UpgradePaymentInformationFragment.class
			  .getSimpleName(), addToBackStack);
		}
	}

	@Override
	public final void setPaymentInformation(String cardNumber, String cardHolderName, short expirationMonth, short expirationYear, short cvn,
	  String billingZipcode) {
		// Stores the card data, then takes one of three paths: validate billing before the upsell
		// screen, open the one-click screen, or charge at once.
		setCardNumber(cardNumber);
		setCardHolderName(cardHolderName);
		setExpirationMonth(expirationMonth);
		setExpirationYear(expirationYear);
		setCvn(cvn);
		setBillingZipcode(billingZipcode);
		setCardType(cardTypeFor(cardNumber));

		// Must be set before initServices or upgrade runs, since both throw IllegalStateException
		// without it.
		paymentInfoSet = true;

		if (upgradeContext.shouldShowUpSell()) {
		    initServices();
		} else if (oneClick) {
			showFragment(UpgradeOneClickPaymentFragment.newInstance(), UpgradeOneClickPaymentFragment.class
			  .getSimpleName(), true);
		} else {
			upgrade();
		}
	}

	private boolean stopTracking() {
		// True only for the four single-feature package types, letting a paid member continue in
		// showNoConnection instead of leaving the flow.
		return (getPreferredPackageType() == UpgradePackageType.MRC || getPreferredPackageType() == UpgradePackageType.MessageReadConfirmation || getPreferredPackageType() == UpgradePackageType.MessageHighlight || getPreferredPackageType() == UpgradePackageType.ProfileHighlight);
	}

	@Override
	public final void upgradeFinished() {
		// If we have an original activity to navigate too then take them there
		Intent intent;
		// The context stores a class name that is loaded by reflection; an unknown name falls back
		// to HomeActivity after printing the stack trace.
		if (!TextUtils.isEmpty(upgradeContext.getOriginalActivity())) {
			try {
				intent = new Intent(this, Class.forName(upgradeContext.getOriginalActivity()));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				intent = new Intent(this, HomeActivity.class);
			}
		} else {
			// Take them to a reasonable place
			intent = new Intent(this, HomeActivity.class);
			// upn values without a case keep the HomeActivity intent. For example,
			// TodaysMatches_Message opens TodaysMatchesActivity with the encoded member id as an
			// extra.
			switch (upn) {
				case Profile_Message:
					intent = ProfileActivity.Companion.createIntent(this, upnEncodedMemberId);
					break;
				case TodaysMatches_Message:
					intent = new Intent(this, TodaysMatchesActivity.class);
					intent.putExtra("EncodedMemberProfileId", upnEncodedMemberId);
					break;
				case ConnectList_WhoSaidYesToMe:
					intent = new Intent(this, ConnectActivity.class);
					intent.putExtra("EncodedMemberProfileId", upnEncodedMemberId);
					intent.putExtra("IntentInteractionTypeKey", ConnectFilterState.whoSaidYesToMe().interactionType.toString());
					break;
				case ConnectList_WhoFavoritedMe:
					intent = new Intent(this, ConnectActivity.class);
					intent.putExtra("EncodedMemberProfileId", upnEncodedMemberId);
					intent.putExtra("IntentInteractionTypeKey", ConnectFilterState.whoFavoritedMe().interactionType.toString());
					break;
			}
		}
		getIntentHandler().navigate(intent, null);
	}

	@Override
	public final void escapeUpgradeDueToError() {
		// Shows the message for 3000 ms and then navigates home, regardless of which screen is
		// showing.
		getDialogHelper().showBlackMessage("Unable to process your upgrade at this time.", 3000);

		Intent intent = new Intent(this, HomeActivity.class);
		getIntentHandler().navigate(intent, null);
	}

	@Override
	public void restartUpgradeFlow() {
		// The new intent carries no extras, so the new instance starts with upn Unknown,
		// PrimaryPackage and no original activity, which leads to the package-selection screen.
		startActivity(new Intent(this, UpgradeActivity.class));
		finish();
	}

	@Override
	public final void upgradeOneClick() {
		getDialogHelper().setDefaultStyle(DialogHelper.DialogStyle.Modal);
		getDialogHelper().showProgress("Processing your one click upgrade...");

		// Set up our request object
		UpgradeMemberRequest request = new UpgradeMemberRequest();
		request.setPackageId(getPackageId());
		request.setCreditCardNumber(getCardNumber());
		request.setCardholderName(getCardHolderName());
		request.setExpirationMonth(getExpirationMonth());
		request.setExpirationYear(getExpirationYear());
		// The short CVN is sent as text through String.valueOf; for example, 123 becomes "123".
		request.setCvnCode(String.valueOf(getCvn()));
		request.setZipPostalCode(getBillingZipcode());
		request.setPaymentType(PaymentType.CreditCard.getValue());
		request.setAttemptOneClickPurchase(true);
		request.setUpn(upn.getValue());
		request.setUpnEncodedMemberId(upnEncodedMemberId);
		request.setSiteInfo(getString(R.string.site_info));
		// A promotion is included only after setPromotion has stored one.
		if (promotion != null) {
			request.setPromotionId(promotion.getId());
		}
		addDisposable(ApiClient.getInstance()
		  .upgradeMember(request)
		  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
		  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		  .subscribe(response -> {
					  handleUpgradeResponse(response, this, true);
				  },
				  error -> {
					  PeopleMediaApplication.getInstance().handleGlobalError(error);

					  getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
				  }));
	}

	/**
	 * Validates the card with the server without upgrading and without upn or promotion data. On
	 * success the upsell screen opens; a failure shows the server's message or a default one for
	 * 4000 ms.
	 */
	public final void initServices() {
	  if (!paymentInfoSet) {
        throw new IllegalStateException("Cannot upgrade without information being set first.");
      }

      getDialogHelper().setDefaultStyle(DialogHelper.DialogStyle.Modal);
      getDialogHelper().showProgress("Processing your upgrade...");

      // Set up our request object
      ValidateBillingRequest request = new ValidateBillingRequest();
      request.setPackageId(getPackageId());
      request.setCreditCardNumber(getCardNumber());
      request.setCardholderName(getCardHolderName());
      request.setExpirationMonth(getExpirationMonth());
      request.setExpirationYear(getExpirationYear());
      request.setCvnCode(String.valueOf(getCvn()));
      request.setZipPostalCode(getBillingZipcode());
      request.setPaymentType(PaymentType.CreditCard.getValue());
      request.setAttemptOneClickPurchase(false);
      request.setSiteInfo(getString(R.string.site_info));

      addDisposable(ApiClient.getInstance().validateBilling(request)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(response -> {
              getDialogHelper().hideProgress();

              // Success needs a non-null, successful response whose data is not flagged as an
              // error.
              if (response != null && response.isSuccessful() && !response.getData().getIsError()) {
                    showFragment(UpgradePackageUpsellFragment.newInstance(), UpgradePackageUpsellFragment.class
                      .getSimpleName(), true);
              } else if (response.getErrorMessage() != null) {
                  getDialogHelper().showBlackMessage(response.getErrorMessage(), 4000);
              } else {
                  String msg = "There was a problem processing your credit card, please confirm your information and try again";
                  getDialogHelper().showBlackMessage(msg, 4000);
              }
          }, error -> {
              PeopleMediaApplication.getInstance().handleGlobalError(error);

              getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
          }));

    }

	@Override
	public final void upgrade() {
		if (!paymentInfoSet) {
			throw new IllegalStateException("Cannot upgrade without information being set first.");
		}

		getDialogHelper().setDefaultStyle(DialogHelper.DialogStyle.Modal);
		getDialogHelper().showProgress("Processing your upgrade...");

		// Set up our request object
		UpgradeMemberRequest request = new UpgradeMemberRequest();
		request.setPackageId(getPackageId());
		request.setCreditCardNumber(getCardNumber());
		request.setCardholderName(getCardHolderName());
		request.setExpirationMonth(getExpirationMonth());
		request.setExpirationYear(getExpirationYear());
		request.setCvnCode(String.valueOf(getCvn()));
		request.setZipPostalCode(getBillingZipcode());
		request.setPaymentType(PaymentType.CreditCard.getValue());
		request.setAttemptOneClickPurchase(false);
		request.setUpn(upn.getValue());
		request.setUpnEncodedMemberId(upnEncodedMemberId);
		request.setSiteInfo(getString(R.string.site_info));
		if (promotion != null) {
			request.setPromotionId(promotion.getId());
		}
		addDisposable(ApiClient.getInstance()
		  .upgradeMember(request)
		  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
		  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		  .subscribe(response -> {
					  // false selects the credit-card wording for the default error message in
					  // handleUpgradeResponse.
					  handleUpgradeResponse(response, this, false);
				  },
				  error -> {
					  PeopleMediaApplication.getInstance().handleGlobalError(error);
					  getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
				  }));
	}

	/**
	 * Called from both onCreate and onRestoreInstanceState, and reads each key only if present.
	 * JSON that fails to parse is logged and leaves the current context unchanged.
	 */
	public final void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("upgragecompletekey")) {
                upgradeComplete = savedInstanceState.getBoolean("upgragecompletekey", false);
            }
            if (savedInstanceState.containsKey("upgrageContextKey")) {
                try {
                    upgradeContext = Ioc.getInstance()
                      .get(Gson.class)
                      .fromJson(savedInstanceState.getString("upgrageContextKey"), UpgradeContext.class);
                } catch (Exception ex) {
                    Log.v(TAG, "Could not deserialize UpgradeContext", ex);
                }
            }
        }
	}

	private void showFragment(PeopleMediaFragment fragment, String tag, boolean addToBackStack) {
		// Shows a screen without clearing earlier back stack entries.
		showFragmentReplacingStack(fragment, tag, addToBackStack, false);
	}

	private void showFragmentReplacingStack(PeopleMediaFragment fragment, String tag, boolean addToBackStack, boolean resetStack) {
		// If a fragment with this tag already exists, the call does nothing, so repeated requests
		// for the same screen are ignored.
		Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (existingFragment == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			if (resetStack) {
				// Each popBackStack call is queued before this transaction commits, so the new
				// screen ends up as the only back stack entry.
				int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
				for (int index = 0; index < backStackCount; index++) {
					getSupportFragmentManager().popBackStack();
				}
			}

			// add is used rather than replace, so earlier screens stay in content_frame beneath
			// the new one.
			fragmentTransaction.add(R.id.content_frame, fragment, tag);
			if (addToBackStack) {
				// The back stack entry is named with the tag, which notifyFragmentBackPressed
				// depends on.
				fragmentTransaction.addToBackStack(tag);
			}
			fragmentTransaction.commit();
		}
	}

	private CreditCardType cardTypeFor(String cardNumber) {
		// Uses only the first digit: 4 gives VISA, 5 gives MC, 6 gives DISC, 3 gives AMEX, and
		// anything else gives NONE. A null or empty number is NONE; for example, "5500..." yields
		// MC.
		return TextUtils.isEmpty(cardNumber) ? CreditCardType.NONE : cardNumber.charAt(0) == '4' ? CreditCardType.VISA : cardNumber.charAt(0) == '5' ? CreditCardType.MC : cardNumber.charAt(0) == '6' ? CreditCardType.DISC : cardNumber.charAt(0) == '3' ? CreditCardType.AMEX : CreditCardType.NONE;
	}

	/**
	 * Handles three outcomes. A failed request dispatches UPGRADE_DECLINED and shows an error. A
	 * processed but declined payment shows the decline message. A completed upgrade shows the
	 * receipt and dispatches UPGRADE_COMPLETE.
	 */
	private void handleUpgradeResponse(ApiResponse<UpgradeMemberResponse> response, UpgradeActivity activity, boolean wasOneClick) {
		String errorMessage;
		// The default text depends on the path; the server's own message, when present, is
		// preferred below.
		if (wasOneClick) {
			errorMessage = "There was a problem processing your one-click order, please confirm your information and try again";
		} else {
			errorMessage = "There was a problem processing your credit card, please confirm your information and try again";
		}

		if (response == null || !response.isSuccessful() || response.getData().getIsError()) {
			// hide loading dialog
			getDialogHelper().hideProgress();
			// The label is the package id as text; for example, id 42 gives "42".
			TrackingEvent event = new EventBuilder().setEventType(EventType.UPGRADE_DECLINED).setLabel(new Integer(getPackageId())
			  .toString()).build();
			AnalyticsManager.getInstance().dispatchEvent(event);

			if (response.getErrorMessage() != null) {
				getDialogHelper().showBlackMessage(response.getErrorMessage(), 4000);
			} else {
				getDialogHelper().showBlackMessage(errorMessage, 4000);
			}
		} else {
			// Hide loading dialog
			getDialogHelper().hideProgress();
			if (!response.getData().getUpgraded()) {
				// Payment was declined so they can try a different method
				if (response.getData().getDeclineMessage() != null) {
					getDialogHelper().showBlackMessage(response.getData().getDeclineMessage(), 4000);
				} else {
					getDialogHelper().showBlackMessage(errorMessage, 4000);
				}
			} else {
				OrderDetails details = response.getData().getReceiptDetails();
				// Package was purchased and they can now see the receipt
				// Setup the receipt's information now
				setReceiptDetails(details);
				// Set before the receipt is shown so a later onSaveInstanceState records it.
				upgradeComplete = true;
				// resetStack clears earlier screens, leaving the receipt as the only entry, so
				// back on it finishes the activity through onBackPressed.
				showFragmentReplacingStack(UpgradeReceiptFragment.newInstance(), UpgradeReceiptFragment.class
				  .getSimpleName(), true, true);

				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("packageid", Integer.toString(getPackageId()));
				// The impression id comes from the UpgradeImpressionTracker singleton and is sent
				// as text.
				paramsMap.put("impressionId", String.valueOf(UpgradeImpressionTracker.getInstance().getImpressionId()));
				paramsMap.put("orderId", String.valueOf(details.getOrderNumber()));

				// The label is the package total as text; for example, a BigDecimal of 19.99 gives
				// "19.99".
				TrackingEvent event = new EventBuilder().setEventType(EventType.UPGRADE_COMPLETE).setParams(paramsMap).setLabel(getPackageTotal()
				  .toString()).build();

				AnalyticsManager.getInstance().dispatchEvent(event);
			}
		}
	}

	@Override
	public final UpgradePackageType getPreferredPackageType() {
		return preferredPackageType;
	}

	public final void setPreferredPackageType(UpgradePackageType preferredPackageType) {
		this.preferredPackageType = preferredPackageType;
	}

	@Override
	public final PaymentDetails getLastPayment() {
		return lastPayment;
	}

	private void setLastPayment(PaymentDetails lastPayment) {
		this.lastPayment = lastPayment;
	}

	@Override
	public final String getCardNumber() {
		return cardNumber;
	}

	private void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	@Override
	public final CreditCardType getCardType() {
		return cardType;
	}

	private void setCardType(CreditCardType creditCardType) {
		this.cardType = creditCardType;
	}

	@Override
	public final String getCardHolderName() {
		return cardHolderName;
	}

	private void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	@Override
	public final short getExpirationMonth() {
		return expirationMonth;
	}

	private void setExpirationMonth(short expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	@Override
	public final short getExpirationYear() {
		return expirationYear;
	}

	private void setExpirationYear(short expirationYear) {
		this.expirationYear = expirationYear;
	}

	@Override
	public final short getCvn() {
		return cvn;
	}

	private void setCvn(short cvn) {
		this.cvn = cvn;
	}

	@Override
	public final String getBillingZipcode() {
		return billingZipcode;
	}

	private void setBillingZipcode(String billingZipcode) {
		this.billingZipcode = billingZipcode;
	}

	@Override
	public final int getPackageId() {
		return packageId;
	}

	private void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	@Override
	public final BigDecimal getPackageTotal() {
		return packageTotal;
	}

	private void setPackageTotal(BigDecimal packageTotal) {
		this.packageTotal = packageTotal;
	}

	@Override
	public final boolean getChargeServiceFee() {
		return chargeServiceFee;
	}

	private void setChargeServiceFee(boolean chargeServiceFee) {
		this.chargeServiceFee = chargeServiceFee;
	}

	@Override
	public final OrderDetails getReceiptDetails() {
		return receiptDetails;
	}

	private void setReceiptDetails(OrderDetails receiptDetails) {
		this.receiptDetails = receiptDetails;
	}

	@Override
	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	@Override
	public Promotion getPromotion() {
		return promotion;
	}

	@Override
	public String getPendingMessageToSend() {
		return pendingMessage;
	}

	public static String toJson(SendMessageRequest message) {
		// Writes only the text and the recipient's encoded member id, the two fields
		// parsePendingMessageJson reads back.
		JsonObject json = new JsonObject();
		json.addProperty("text", message.getText());
		json.addProperty("recipient", message.getRecipient().getEncodedMemberId());
		return json.toString();
	}

	@Override
	public Observable<SendMessageRequest> parsePendingMessageJson() {
		// With no pending message an empty request is emitted. Otherwise text and recipient id are
		// parsed from JSON, and the recipient's site id comes from the current brand
		// configuration.
		SendMessageRequest message = new SendMessageRequest();
		if (pendingMessage != null) {
			JsonParser parser = new JsonParser();
			JsonObject json = parser.parse(pendingMessage).getAsJsonObject();
			message.setText(json.get("text").getAsString());
			MemberProfile recipient = new MemberProfile();
			recipient.setEncodedMemberId(json.get("recipient").getAsString());
			recipient.setSiteId(AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId());
			message.setRecipient(recipient);
		}
		// Observable.just emits this single request when subscribed, with no work deferred.
		return Observable.just(message);
	}

}
