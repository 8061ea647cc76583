/*
 * Makes sure this device has a push token and that the token is registered with the API. When the
 * intent is handled, a missing stored token is first fetched from InstanceID with the sender id
 * and saved, then registered. A stored token that is not yet marked as registered is registered
 * directly. Registration sends the Android id with the token, and only a successful response sets
 * the registered flag and the last ping time on the shared notification manager. Failures go to
 * the ErrorReporter.
 */
package com.pm.android.notifications.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;
import com.pm.android.notifications.PeopleMediaNotificationManager;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.RegisterDeviceForNotificationsRequest;
import com.pm.model.notifications.RegisterDeviceForNotificationsResponse;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Date;

/**
 * Worker class for gcm registration.
 */
public class GcmRegistrationService extends IntentService {

    public GcmRegistrationService() {
        super(GcmRegistrationService.class.getSimpleName());
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected void onHandleIntent(Intent intent) {
        String gcmToken = PeopleMediaNotificationManager.getInstance().getGcmToken();

        // With no token, a new one is fetched. With a token that is not yet registered, only the
        // API call is repeated. With a registered token, the run does nothing.
        if(gcmToken == null) {
            registerWithGcm();
        } else if(!PeopleMediaNotificationManager.getInstance().isTokenRegisteredWithApi()) {
            registerTokenWithPmApi(gcmToken);
        }
    }

    private void registerWithGcm() {
        InstanceID instanceID = InstanceID.getInstance(this);
        String token;
        try {
            token = instanceID.getToken(getString(R.string.gcm_sender_id),
                "GCM", null);

            // The token is saved before the API call, so if registration fails the next run takes
            // the re-register branch instead of fetching again.
            PeopleMediaNotificationManager.getInstance().setGcmToken(token);
            registerTokenWithPmApi(token);
        } catch (IOException e) {
            Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
        }
    }

    /**
     * Takes the push token and registers it with the API
     * @param token push token
     */
    private void registerTokenWithPmApi(String token) {
        try {
            KeyValueStore store = Ioc.getInstance().get(KeyValueStore.class);
            String deviceId = store.getAndroidId();

            // With no Android id, no request is sent and the registered flag stays as it was, so a
            // later run can retry.
            if(!TextUtils.isEmpty(deviceId)) {
                RegisterDeviceForNotificationsRequest request = new RegisterDeviceForNotificationsRequest();
                request.setDeviceId(deviceId);
                request.setNotificationsId(token);
                Observable<ApiResponse<RegisterDeviceForNotificationsResponse>> observable = ApiClient.getInstance().execute(request);

                // Successful responses go to registrationComplete. Errors from the request are
                // reported with the method name as a tag.
                observable.subscribe(response -> registrationComplete(response, token),
                    error -> {
                        String [] tags = new String[]{"registerTokenWithPmApi"};
                        Ioc.getInstance().get(ErrorReporter.class).reportException(error, tags);
                    });
            }
        } catch (Exception e) {
            Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
        }
    }

    private void registrationComplete(ApiResponse<RegisterDeviceForNotificationsResponse> response, String registrationToken) {
        // Only a non-null, successful response marks the token registered and stores the current
        // time in milliseconds as the last ping.
        if(response != null && response.isSuccessful()) {
            PeopleMediaNotificationManager.getInstance().setTokenRegisteredWithApi(true);
            PeopleMediaNotificationManager.getInstance().setLastApiPing(new Date().getTime());
        } else {
            String message = response.getErrorMessage();
            if(TextUtils.isEmpty(message)) {
                message = "Unknown error";
            }
            Ioc.getInstance().get(ErrorReporter.class).log("Error registering device with API: " + message);
        }
    }
}
