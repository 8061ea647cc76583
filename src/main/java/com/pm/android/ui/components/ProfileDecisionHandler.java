/*
 * Reacts to profile cards being shown and decided on. Showing a profile sends a tracker event and
 * a PROFILE_VIEWED analytics event. A decision removes the profile from the profile manager, logs
 * a SWIPE_VOTE, suppresses the member and, for a yes, posts a SendImInterestedRequest on the IO
 * scheduler. The constructor's source string labels every analytics event and becomes the
 * request's feature source. Request disposables are handed to the host so it can dispose them.
 */
package com.pm.android.ui.components;

import android.util.Log;

import com.pm.android.DisposableHost;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.JsonEncoder;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.di.Ioc;
import com.pm.android.home.ProfilesManager;
import com.pm.android.session.SuppressedMemberList;
import com.pm.data.ApiClient;
import com.pm.data.request.FeatureSource;
import com.pm.data.request.SendCommunicationRequest;
import com.pm.data.request.SendImInterestedRequest;
import com.pm.model.profile.MemberProfile;

import java.util.HashMap;
import java.util.Map;

public abstract class ProfileDecisionHandler implements DecisionListener {
	// ***** ********************************************************* *****
	// Properties
	// ***** ********************************************************* *****

	// region # # # # # # # # # # CONST / STATIC FIELDS # # # # # # # # # #
	private static final String TAG = ProfileDecisionHandler.class.getSimpleName();
	// endregion  # # # # # # # # CONST / STATIC FIELDS # # # # # # # #

	// region # # # # # # # # # # INSTANCE FIELDS # # # # # # # #
	private DisposableHost subscriptions;
	private String source;
	// endregion  # # # # # # # # INSTANCE FIELDS # # # # # # # #

	// ***** ********************************************************* *****
	// Ctor
	// ***** ********************************************************* *****

	/**
	 * Constructor
	 */
	public ProfileDecisionHandler(DisposableHost subscriptions, String source) {
		this.source = source;
		// May be null; then request disposables are not tracked anywhere.
		this.subscriptions = subscriptions;
	}

	// ***** ********************************************************* *****
	// Methods / Functions
	// ***** ********************************************************* *****

	// region # # # # # # # # # # PUBLIC METHODS # # # # # # # # #
	@Override
	public void onProfileDisplayed(MemberProfile profile) {
		Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("ProfileViewImInterested", "ImInterested", profile);

		EventBuilder eventBuilder = new EventBuilder();
		// The event label is the member's encoded id, the same value later used for removal and as
		// the vote label.
		AnalyticsManager.getInstance().dispatchEvent(eventBuilder.
				setEventType(EventType.PROFILE_VIEWED).
				setSource(source).
				setLabel(profile.getEncodedMemberId()).build());
	}

	@Override
	public void onDecisionMade(MemberProfile profile, boolean decision) {
		Log.v(TAG, "onDecisionMade: " + decision);
		//Remove from the home manager profile source
		ProfilesManager.getInstance().removeProfile(profile.getEncodedMemberId());
		// Removal, vote logging and suppression happen for both yes and no, before any request is
		// sent.
		logSwipeVote(decision, profile.getEncodedMemberId());
		//never show profile again
		SuppressedMemberList.getInstance().suppress(profile);

		//if true, send im interested to server
		if(decision){
			// The local name shadows the field, so the string field is read through this.source.
			FeatureSource source = JsonEncoder.toFeatureSource(this.source);
			SendCommunicationRequest json = new SendImInterestedRequest(source);
			// The recipient is a fresh profile carrying only the encoded member id and site id,
			// not the displayed profile itself.
			MemberProfile recipient = new MemberProfile();
			recipient.setEncodedMemberId(profile.getEncodedMemberId());
			recipient.setSiteId(profile.getSiteId());
			json.setRecipient(recipient);

			// Subscribing and observing both run on the IO scheduler, and subscribe() takes no
			// callbacks, so the response is not read here.
			io.reactivex.disposables.Disposable operation = ApiClient.getInstance().sendCommunication(json)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.schedulers.Schedulers.io())
					.subscribe();

			if (subscriptions != null) {
				subscriptions.addDisposable(operation);
			}
		}
	}
	// endregion  # # # # # # # # PUBLIC METHODS # # # # # # # #

	private void logSwipeVote(boolean action, String encodedMemberId) {
		// The vote goes out as the string "true" or "false", with the member id as the label.
		Map<String, String> props = new HashMap<>();
		props.put(TrackingEvent.KEY_VOTE, String.valueOf(action));
		props.put(TrackingEvent.KEY_LABEL, encodedMemberId);

		EventBuilder builder = new EventBuilder();
		TrackingEvent event = builder.setEventType(EventType.SWIPE_VOTE).setParams(props).setSource(source).build();
		AnalyticsManager.getInstance().dispatchEvent(event);
	}
}
