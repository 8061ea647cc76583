/*
 * Answers whether the member has acknowledged the safety notice, using a flag cached in
 * LastKnownProfile and otherwise asking the server. It also sends the acknowledgement to the
 * server in the background.
 */
package com.pm.android.inbox;

import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.SafetyAcknowledgementRequest;
import com.pm.data.request.SafetyInfoRequest;
import com.pm.model.SafetyInfoResponse;
import com.pm.android.session.LastKnownProfile;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class SafetyRepository {

    public static Observable<Boolean> isSafetyAcknowledged() {
        // Only a cached true skips the request; a cached false still asks the server on every
        // call.
        if (LastKnownProfile.getInstance().isSafetyInfoAcknowledged()) {
            return Observable.just(true);
        }

        return ApiClient.getInstance()
                .execute(new SafetyInfoRequest())
                .map(safetyInfoResponseApiResponse -> {
                    return storeAcknowledged(safetyInfoResponseApiResponse);
                });
    }

    private static boolean storeAcknowledged(ApiResponse<SafetyInfoResponse> response) {
        boolean acknowledged = false;

        // A null or failed response counts as not acknowledged, and that false is cached as well.
        if (response != null && response.isSuccessful()) {
            acknowledged = response.getData().isAcknowledged();
        }

        LastKnownProfile.getInstance().setSafetyInfoAcknowledged(acknowledged);

        return acknowledged;
    }

    public static void acknowledgeSafety() {
        // Fire-and-forget: subscription and result handling both run on the io scheduler and the
        // result is ignored, so the cached flag changes only through storeAcknowledged.
        ApiClient.getInstance()
                .execute(new SafetyAcknowledgementRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }
}
