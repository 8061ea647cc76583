/*
 * Turns selected tracking events into server API requests and sends each one without waiting for
 * the result. handleEvent chooses the request by event type: profile views, heartbeats and
 * deep-link routes become EventRequest objects with different model event types. Swipe votes
 * become a CustomEventRequest, and app data collection becomes a DataCollectionEventRequest. Every
 * other type is ignored, and start has no work to do.
 */
package com.pm.android.analytics.server;

import android.content.Context;

import com.pm.android.analytics.JsonEncoder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.session.LastKnownProfile;
import com.pm.data.ApiClient;
import com.pm.data.DataRequest;
import com.pm.data.request.CustomEventRequest;
import com.pm.data.request.DataCollectionEventRequest;
import com.pm.data.request.EventRequest;

import java.util.List;

public class ServerEventTracker extends EventTracker {

  private final static String TAG = ServerEventTracker.class.getSimpleName();

  public ServerEventTracker(Context context, List<EventType> eventsToTrack) {
    super(context, eventsToTrack);
  }

  @Override
  public void start() {
  }

  @Override
  public void handleEvent(final TrackingEvent event) {
    switch (event.getType()) {
      case PROFILE_VIEWED:
        // Profile views and heartbeats are sent only when the event carries an encoded member id.
        if (event.getEncodedMemberId() != null) {
          String encodedId = event.getEncodedMemberId();
          EventRequest request = new EventRequest(encodedId, com.pm.model.event.EventType.AddProfileView);
          sendRequest(request);
        }
        break;
      case HEARTBEAT_SENT:
        if (event.getEncodedMemberId() != null) {
          String encodedMemberId = event.getEncodedMemberId();
          EventRequest request = new EventRequest(encodedMemberId, com.pm.model.event.EventType.AddActivity);
          sendRequest(request);
        }
        break;
      case DEEP_LINK_ROUTED:
        // Deep-link clicks are sent even with a null member id; when an emailGUID param is
        // present, it is attached to the request.
        if (event != null) {
          String encodedMemberId = event.getEncodedMemberId();
          EventRequest request = new EventRequest(encodedMemberId, com.pm.model.event.EventType.AddEmailClick);
          if (event.getParams() != null && event.getParams().containsKey("emailGUID")) {
            request.setEmailGuid((String) event.getParams().get("emailGUID"));
          }
          sendRequest(request);
        }
        break;
      case SWIPE_VOTE:
        if (event != null && event.getParams() != null && event.getParams().containsKey(TrackingEvent.KEY_VOTE)) {
          // parseBoolean accepts only "true" in any case, so a vote of "TRUE" gives action
          // SWIPE_VOTE_YES, and anything else, including "yes", gives SWIPE_VOTE_NO.
          boolean yesVote = Boolean.parseBoolean((String) event.getParams().get(TrackingEvent.KEY_VOTE));
          String action = event.getType().name() + (yesVote ? "_YES" : "_NO");
          CustomEventRequest request = new CustomEventRequest(action, (String) event.getParams().get(TrackingEvent.KEY_LABEL), JsonEncoder.encode(event.getData()).toString());
          sendRequest(request);
        }
        break;
      case APP_DATA_COLLECTION:
        if (event != null) {
          String encodedMemberId = event.getEncodedMemberId();
          // The site id comes from the last known profile, not from the event.
          int siteId = LastKnownProfile.getInstance().getSiteId();
          DataCollectionEventRequest request = new DataCollectionEventRequest(encodedMemberId, siteId, 5);
          sendRequest(request);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Runs the request on the io scheduler and discards the result.
   */
  private void sendRequest(DataRequest request) {
    ApiClient.getInstance()
        .execute(request)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe();
  }
}
