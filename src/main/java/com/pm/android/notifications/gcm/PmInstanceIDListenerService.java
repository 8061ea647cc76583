package com.pm.android.notifications.gcm;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;
import com.pm.android.notifications.PeopleMediaNotificationManager;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.RegisterDeviceForNotificationsRequest;
import com.pm.model.notifications.RegisterDeviceForNotificationsResponse;

import io.reactivex.Observable;

import java.util.Date;

/**
 * Listens for token updates and registers them in the background
 */
@SuppressWarnings("Convert2Lambda")
public class PmInstanceIDListenerService extends FirebaseInstanceIdService {

    //region Events
    @Override
    public void onTokenRefresh() {
        // The returned token can be null if it is not yet available, and it is passed on
        // unchecked.
        String token = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(token);
    }
    //endregion

    /**
     * Saves new token to the store and then registers it.
     * @param token Firebase service token
     */
    private void sendRegistrationToServer(String token) {
        // The new token replaces the stored one before registration and is not registered yet,
        // so a failed registration is retried by the next GcmRegistrationService run.
        PeopleMediaNotificationManager.getInstance().setGcmToken(token);
        PeopleMediaNotificationManager.getInstance().setTokenRegisteredWithApi(false);

        registerTokenWithPmApi(token);
    }


    /**
     * Takes the push token and registers it with the API
     * @param token push token
     */
    private void registerTokenWithPmApi(String token) {
        // This duplicates GcmRegistrationService.registerTokenWithPmApi. Changes to the request or
        // its error handling must be made in both places.
        try {
            KeyValueStore store = Ioc.getInstance().get(KeyValueStore.class);
            String deviceId = store.getAndroidId();

            // With no device id the refreshed token is stored locally but never sent.
            if(!TextUtils.isEmpty(deviceId)) {
                RegisterDeviceForNotificationsRequest request = new RegisterDeviceForNotificationsRequest();
                request.setDeviceId(deviceId);
                request.setNotificationsId(token);
                Observable<ApiResponse<RegisterDeviceForNotificationsResponse>> observable = ApiClient.getInstance().execute(request);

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
        // On success the registered flag is set to true and the ping time is recorded in epoch
        // milliseconds.
        if(response != null && response.isSuccessful()) {
            PeopleMediaNotificationManager.getInstance().setTokenRegisteredWithApi(true);
            PeopleMediaNotificationManager.getInstance().setLastApiPing(new Date().getTime());
        } else {
            // This also runs for a null response, where getErrorMessage dereferences null.
            String message = response.getErrorMessage();
            if(TextUtils.isEmpty(message)) {
                message = "Unknown error";
            }
            Ioc.getInstance().get(ErrorReporter.class).log("Error registering device with API: " + message);
        }
    }
}
