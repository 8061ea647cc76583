/*
 * Shows a confirmation dialog for blocking a named member and, on OK, sends a block request
 * through ApiClient on an IO thread, handling the reply on the main thread. newInstance stores its
 * values in the arguments. onCreateView reads them back, builds the view, and creates a
 * DialogHelper when the host is an AppCompatActivity. Both kinds of server reply, success or error
 * message, show a DialogHelper message and start a 4.1-second CountdownTimer whose finish
 * dismisses the dialog. Pausing or stopping halts that timer, and onResume dismisses at once if a
 * dismissal is still pending. Subscriptions live in a CompositeDisposable that onDestroyView
 * disposes.
 */
package com.pm.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.utils.CountdownTimer;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.BlockMemberRequest;
import com.pm.model.profile.BlockMemberResponse;
import com.pm.model.profile.MemberProfile;

import java.util.Date;

/**
 * Confirmation dialog for blocking a member
 */
public class BlockMemberDialog extends DialogFragment {
	private String encodedProfileId;
	private Integer siteId = null;
	private String username;
	private boolean modal;
	/**
	 * Set once a server reply arrives; it blocks further OK clicks and lets onResume finish a
	 * dismissal whose timer was stopped while paused.
	 */
	private boolean dismissPending = false;
	/**
	 * Created anew by each scheduleDismiss call; onPause and onStop stop it.
	 */
	private CountdownTimer dismissTimer;
	/**
	 * True only after a reply with no error message; like dismissPending, it makes OK a no-op.
	 */
	private boolean blocked = false;
	private DialogHelper dialogHelper;
	/**
	 * Created in onCreateView and disposed in onDestroyView, so a reply arriving after the view is
	 * gone is not delivered to the handlers.
	 */
	private io.reactivex.disposables.CompositeDisposable disposables;

	/**
	 * Delegates with modal false, so the user can cancel the dialog.
	 */
	public static BlockMemberDialog newInstance(String username, String encodedProfileId, int siteId) {
		return newInstance(username, encodedProfileId, siteId, false);
	}

	/**
	 * Stores the values under the keys readArguments reads back; modal true makes the dialog
	 * non-cancelable.
	 */
	public static BlockMemberDialog newInstance(String username, String encodedProfileId, Integer siteId, boolean modal) {
		BlockMemberDialog dialog = new BlockMemberDialog();
		Bundle args = new Bundle();
		args.putString("username", username);
		args.putString("encodedprofileid", encodedProfileId);
		args.putInt("siteid", siteId);
		args.putBoolean("modal", modal);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must be read before setCancelable so the modal flag is already set.
		readArguments();
		setCancelable(!modal);
		disposables = new io.reactivex.disposables.CompositeDisposable();

		// Dialog window features must be requested before the content is set, which happens after
		// this method returns the view.
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_blockmember, container, false);

		// DialogHelper stays null for other hosts, and every message call below checks for that.
		AppCompatActivity activity = getActivity() instanceof AppCompatActivity ? (AppCompatActivity) getActivity() : null;
		if (activity != null) {
			this.dialogHelper = new DialogHelper(activity);
		}

		bindViews(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A timer stopped by onPause never fires onFinish, so a pending dismissal is completed
		// here once the fragment is resumed.
		if (dismissPending) {
			dismissIfReady();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping the timer keeps onFinish from firing while the fragment cannot be dismissed;
		// dismissPending stays true for onResume.
		if (dismissTimer != null) {
			dismissTimer.stop();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (dismissTimer != null) {
			dismissTimer.stop();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (disposables != null && !disposables.isDisposed()) {
			disposables.dispose();
		}
	}

	/**
	 * Get our arguments and set our member fields
	 */
	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			encodedProfileId = args.getString("encodedprofileid");
			username = args.getString("username");
			// Leaves the Integer null when the key is absent; getInt alone would return 0.
			siteId = args.containsKey("siteid") ? args.getInt("siteid") : null;
			this.modal = args.getBoolean("modal", false);
		}
	}

	/**
	 * Bind our dialog views and handle clicks
	 */
	private void bindViews(View view) {
		Button okBtn = (Button)view.findViewById(R.id.dialog_blockmember_button_ok);
		Button cancelBtn = (Button)view.findViewById(R.id.dialog_blockmember_button_cancel);

		// OK click
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once a reply has arrived, further taps do nothing while the dialog waits to
				// close.
				if (blocked || dismissPending) {
					return;
				}

				sendBlockRequest();
			}
		});

		// Cancel click
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The username is inserted as given; a null username is formatted as the text "null".
		String message = String.format("Are you sure you want to block %1$s?", username);
		TextView header = (TextView)view.findViewById(R.id.dialog_blockmember_textview_header);
		header.setText(message);
	}

	/**
	 * Send the block request to the server
	 */
	private void sendBlockRequest() {
		// The analytics event is dispatched before the request, so it is sent whether or not the
		// block succeeds.
		AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
				.setEventType(EventType.MEMBER_BLOCKED)
				.build());

		// Setup our request
		BlockMemberRequest req = new BlockMemberRequest();
		// Only the encoded member id is filled in on the profile sent to the server.
		MemberProfile memberProfile = new MemberProfile();
		memberProfile.setEncodedMemberId(encodedProfileId);
		req.setMemberProfile(memberProfile);

		// Send our request via API
		io.reactivex.disposables.Disposable disposable = ApiClient.getInstance()
				.blockMember(req)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(resp -> {
							handleBlockResponse(resp);
						},
						error -> {
							// A network error leaves dismissPending false so the user can retry.
							if (dialogHelper != null) {
								dialogHelper.showBlackMessage(getString(R.string.message_network_unavailable), 3000);
							}
						});
		disposables.add(disposable);
	}

	private void handleBlockResponse(ApiResponse<BlockMemberResponse> response) {
		// A null error message means success; otherwise an error message is shown and the dialog
		// still closes on the same timer, with blocked left false.
		if (response.getErrorMessage() == null) {
			if (dialogHelper != null) {
				dialogHelper.showClearMessage("Member Blocked", 4000);
			}
			blocked = true;
			scheduleDismiss();
		} else {
			if (dialogHelper != null) {
				dialogHelper.showBlackMessage("Unable to block this member at this time.", 4000);
			}
			scheduleDismiss();
		}
	}

	private void scheduleDismiss() {
		dismissPending = true;
		// Counts down from the current time for 4100 ms, which is 100 ms longer than the 4000 ms
		// message shown in handleBlockResponse.
		dismissTimer = new CountdownTimer(this.getActivity(), new Date().getTime());
		dismissTimer.withDuration(4100L);
		dismissTimer.addListener(new CountdownTimer.Listener() {
			@Override
			public void onTick() {

			}

			@Override
			public void onFinish() {
				dismissIfReady();
			}
		});
		dismissTimer.start();
	}

	private void dismissIfReady() {
		// Calling dismiss() after the fragment's state is saved throws IllegalStateException, so
		// each lifecycle state is checked; if a check fails, onResume retries while dismissPending
		// stays true.
		if (dismissPending && isResumed() && !isRemoving() && isAdded() && !isDetached()) {
			this.dismiss();
		}
	}
}
