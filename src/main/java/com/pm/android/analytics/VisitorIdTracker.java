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

import io.reactivex.d.i;
import io.reactivex.e_2;

/**
 * Process-wide singleton that reports the advertising id to the server each time the visitor id
 * changes.
 */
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
    long cachedVisitorId = storage.get("cachedVisitorId", 0L);

    Log.v(TAG, "currentVisitorId: " + currentVisitorId + " cachedVisitorId: " + cachedVisitorId);

    // The new id is cached before the request is sent, so a failed send is not retried until the
    // visitor id changes again.
    if (currentVisitorId != null && currentVisitorId.longValue() != cachedVisitorId) {
      Log.v(TAG, "caching new visitorId: " + currentVisitorId);
      storage.put("cachedVisitorId", currentVisitorId.longValue(), 0L);

      // The empty seed value is ignored; it only starts the chain that looks up the advertising id
      // and sends it.
      e_2.a("")
      .a((String x) -> fetchAdvertisingId(context))
      .a((i<String>) adId -> {
        // This drops only a null id; the empty string returned after a failed lookup still passes
        // through and is sent.
        return adId != null;
      })
      .b(adId -> {
        return new DeviceTrackingRequest(adId);
      })
      .a((DeviceTrackingRequest request) -> ApiClient.getInstance().send(request))
      .b(io.reactivex.g.a_2.b())
      .a(io.reactivex.g.a_2.b())
      .b(r -> {
        logResponse(r);
      });
    }
  }

  private void logResponse(ApiResponse<ApiResult> r) {
    Log.v(TAG, "response: " + r.getData());
  }

  private e_2<String> fetchAdvertisingId(final Context context) {
    e_2<String> result;
    try {
      // This lookup can block, which is why the chain runs it on a background scheduler.
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      result = e_2.a(adInfo.getId());
    } catch (Exception e) {
      Log.e(TAG, "Could not retrieve Google Advertising ID", e);
      Ioc.getInstance().get(ErrorReporter.class).report(e, null);
      result = e_2.a("");
    }
    return result;
  }
}
