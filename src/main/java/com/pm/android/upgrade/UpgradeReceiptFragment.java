/*
 * Shows the purchase receipt after an upgrade and runs two background follow-ups. When its view is
 * created, it takes the hosting activity as the UpgradeManager, reads the upgrade context and
 * sends any message queued before the purchase. Each time it resumes, it fills the receipt fields
 * from the manager's receipt details and refreshes the saved profile of the current member. The
 * continue button hands control back to the manager. Network work runs through RxJava streams
 * registered with addDisposable.
 */
package com.pm.android.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.ResourceHelper;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.PaymentType;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.ObservableSource;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class UpgradeReceiptFragment extends PeopleMediaFragment {
	private static final String TAG = UpgradeReceiptFragment.class.getSimpleName();

	/**
	 * The hosting activity, set in onCreateView; all receipt data and the finish step come from
	 * it.
	 */
	private UpgradeManager upgradeManager;
	private UpgradeContext upgradeContext;
	
	public static UpgradeReceiptFragment newInstance() {
		return new UpgradeReceiptFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_upgradereceipt, container, false);
        
        // The host activity must implement UpgradeManager, otherwise this cast throws
        // ClassCastException and the screen cannot be created.
        upgradeManager = (UpgradeManager)getActivity();
        upgradeContext = upgradeManager.getUpgradeContext();

        // Send any pending message
        sendPendingMessage();
        
        //Continue button
        view.findViewById(R.id.upgradereceipt_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onContinueClicked();
            }
        });

        return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//Populate receipt
		if (upgradeManager.getReceiptDetails() != null) {
			// Views are found through the activity rather than this fragment's own view. Amounts
			// use the pattern $0.00, so 9.5 shows as $9.50, while the renewal amount is formatted
			// without the dollar sign before it goes into the autorenew format string. Dates use
			// M/d/yyyy, so single-digit months and days get no leading zero.
			Activity activity = getActivity();
			((TextView)activity.findViewById(R.id.upgradereceipt_referencenumber)).setText(upgradeManager.getReceiptDetails().getReferenceNumber());

            if(upgradeManager.getReceiptDetails().getPaymentType() != null) {
                ((TextView) activity.findViewById(R.id.upgradereceipt_paymenttype)).setText(upgradeManager.getReceiptDetails().getPaymentType().toString());
            }
            else { // fall back to credit card when no payment type is given
                ((TextView) activity.findViewById(R.id.upgradereceipt_paymenttype)).setText(PaymentType.CreditCard.toString());
            }

			((TextView)activity.findViewById(R.id.upgradereceipt_paymentamount)).setText(new DecimalFormat("$0.00").format(upgradeManager.getReceiptDetails().getOrderTotal()));
			((TextView)activity.findViewById(R.id.upgradereceipt_paymentamountsalestax)).setText(new DecimalFormat("$0.00").format(upgradeManager.getReceiptDetails().getSalesTaxAmount()));
			((TextView)activity.findViewById(R.id.upgradereceipt_paymentamounttotalwithsalestax)).setText(new DecimalFormat("$0.00").format(upgradeManager.getReceiptDetails().getOrderTotalWithSalesTax()));
			((TextView)activity.findViewById(R.id.upgradereceipt_autorenew)).setText(String.format(ResourceHelper.getStringById(R.string.upgrade_receipt_autorenew), new DecimalFormat("0.00").format(upgradeManager.getReceiptDetails().getRenewalAmount())));
			((TextView)activity.findViewById(R.id.upgradereceipt_paymentexpirationdate)).setText(new SimpleDateFormat("M/d/yyyy").format(upgradeManager.getReceiptDetails().getRenewalDate()));
			((TextView)activity.findViewById(R.id.upgradereceipt_paymentdate)).setText(new SimpleDateFormat("M/d/yyyy").format(upgradeManager.getReceiptDetails().getPaymentDate()));
			
			//Hide the base package and sales tax line items when there is no sales tax
			if (upgradeManager.getReceiptDetails().getSalesTaxAmount().signum() <= 0) {
				// A signum of zero or below hides both rows, which covers a negative amount as
				// well as zero tax.
				activity.findViewById(R.id.basepackage).setVisibility(View.GONE);
				activity.findViewById(R.id.salestax).setVisibility(View.GONE);
			}
			
			//State terms
            UpgradeStateTerms stateTerms = new UpgradeStateTerms(upgradeContext.getPurchaseStateProvice());
            // Of the codes UpgradeStateTerms handles, only WA has confirmation terms, so this text
            // appears only for Washington purchases; otherwise the view keeps its layout
            // visibility.
            if(stateTerms.hasConfirmationTerms()) {
                ((TextView)activity.findViewById(R.id.upgradereceipt_stateterms)).setText(stateTerms.getConfirmationTerms());
                activity.findViewById(R.id.upgradereceipt_stateterms).setVisibility(View.VISIBLE);
            }
		}
		
		//Refresh the current member's profile
		addDisposable(ApiClient.getInstance().getSelfProfile(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> {
                    // Runs on the io scheduler on every resume. The profile is saved only when the
                    // call succeeded, the payload has no error flag and it contains a profile; any
                    // other outcome is logged and the cached profile stays as it was.
                    if ((response.isSuccessful()) && (!response.getData().getIsError()) && (response.getData().getProfile() != null)) {
                        LastKnownProfile.getInstance().save(response.getData().getProfile());
                    } else {
                        Log.e(TAG, "Failed to update current member after upgrade");
                    }
                }, t -> {
                    // Stream errors go to the application's global handler and are also logged
                    // here.
                    PeopleMediaApplication.getInstance().handleGlobalError(t);
                    Log.e(TAG, "Failed to update current member after upgrade", t);
                }));
	}
	
	private void onContinueClicked() {
		// The manager decides what follows the receipt screen.
		upgradeManager.upgradeFinished();
	}

	@Override
	public String getScreenName() {
		return UpgradeReceiptFragment.class.getSimpleName();
	}

    private void sendPendingMessage(){
        // Queued requests with empty text are dropped by the filter, and each remaining one is
        // sent. The send runs on the io scheduler, but results come back on the main thread
        // because handleSendResult shows a Toast. This is called from onCreateView, so it runs
        // each time the view is created.
        addDisposable(upgradeManager.parsePendingMessageJson()
                        .filter((Predicate<SendMessageRequest>) request -> !TextUtils.isEmpty(request.getText()))
                        .flatMap((Function<SendMessageRequest, ObservableSource<ApiResponse<SendCommunicationResponse>>>) request -> ApiClient.getInstance().sendMessage(request))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            handleSendResult(response);
                        }, t -> PeopleMediaApplication.getInstance().handleGlobalError(t))
        );
    }

    private void handleSendResult(ApiResponse<SendCommunicationResponse> response) {
        // Only a fully successful send shows the toast and dispatches a MESSAGE_SENT event with
        // this class name as its source; null or failed responses are ignored without any message.
        if (response != null && response.isSuccessful() && response.getData() != null && response.getData().getSuccess()) {
            Toast.makeText(getContext(), "Message sent", Toast.LENGTH_LONG).show();
            TrackingEvent trackingEvent = new EventBuilder()
                    .setEventType(EventType.MESSAGE_SENT)
                    .setSource(TAG)
                    .build();
            AnalyticsManager.getInstance().dispatchEvent(trackingEvent);
        }
    }
}
