/*
 * Reports the device's advertising ID to the server whenever the visitor ID held by the network
 * layer differs from the one last persisted. The comparison uses a key-value store, and the new ID
 * is written before the request starts, so a later call with the same ID sends nothing. The
 * request chain runs on the RxJava io scheduler and only logs the response.
 */
package com.pm.android.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;
import com.pm.android.networklib.core.NetworkState;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.ApiResult;
import com.pm.data.request.DeviceTrackingRequest;

import io.reactivex.Observable;

public class VisitorIdTracker {

  private static final String TAG = VisitorIdTracker.class.getSimpleName();

  private VisitorIdTracker() {
  }

  private static class InstanceHolder {
    private static final VisitorIdTracker INSTANCE = new VisitorIdTracker();
  }

  public static VisitorIdTracker getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void trackVisitorId(final Context context) {
    Long currentVisitorId = NetworkState.getVisitorId();

    KeyValueStore storage = Ioc.getInstance().get(KeyValueStore.class);
    // A missing entry reads as 0, so the first non-null, non-zero visitor ID counts as new.
    long cachedVisitorId = storage.get("cachedVisitorId", 0L);

    Log.v(TAG, "currentVisitorId: " + currentVisitorId + " cachedVisitorId: " + cachedVisitorId);

    if (currentVisitorId != null && currentVisitorId.longValue() != cachedVisitorId) {
      Log.v(TAG, "caching new visitorId: " + currentVisitorId);
      storage.put("cachedVisitorId", currentVisitorId.longValue(), 0L);

      // Starting from a dummy item defers the advertising-ID lookup into flatMap, so it runs on
      // the io thread chosen by subscribeOn rather than on the caller's thread.
      Observable.just("")
      .flatMap((String x) -> fetchAdvertisingId(context))
      .filter(adId -> {
        return adId != null;
      })
      .map(adId -> {
        return new DeviceTrackingRequest(adId);
      })
      .flatMap((DeviceTrackingRequest request) -> ApiClient.getInstance().execute(request))
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.schedulers.Schedulers.io())
      .subscribe(r -> {
        logResponse(r);
      });
    }
  }

  private void logResponse(ApiResponse<ApiResult> r) {
    Log.v(TAG, "response: " + r.getData());
  }

  /**
   * Wraps the blocking lookup in an Observable; a failure is logged, reported and turned into an
   * empty-string item.
   */
  private Observable<String> fetchAdvertisingId(final Context context) {
    Observable<String> result;
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      result = Observable.just(adInfo.getId());
    } catch (Exception e) {
      Log.e(TAG, "Could not retrieve Google Advertising ID", e);
      Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
      result = Observable.just("");
    }
    return result;
  }
}
