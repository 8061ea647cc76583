package com.pm.android.notifications.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.notifications.DeviceNotificationBroker;

/**
 * Listens for push messages and dispatches them as device notifications
 */
public class PmGcmListenerService extends FirebaseMessagingService {
    /**
     * Intent extra for deleted messages event
     */
    public static final String EXTRA_SPECIAL_MESSAGE = "message_type";
    /**
     * Intent extra for number of deleted messages
     */
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";
    /**
     * Intent extra for sender
     */
    public static final String EXTRA_SENDER = "sender";
    /**
     * Intent extra for registration id.
     */
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    /**
     * Intent extra for unregistered event
     */
    public static final String EXTRA_UNREGISTERED = "unregistered";
    /**
     * Intent extra for registration error event
     */
    public static final String EXTRA_REGISTRATION_ERROR = "error";
    /**
     * Intent extra for the message content.
     */
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Intent extra for the application / activity pending intent
     */
    public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
    /**
     * Intent extra for the authentication token
     */
    public static final String EXTRA_AUTH_TOKEN = "token";
    /**
     * Intent extra for the "delete messages" event
     */
    public static final String EXTRA_VALUE_DELETE_MESSAGES = "deleted_messages";


    /**
     * Only the "message" entry of the data payload is read; the other EXTRA_ keys are not
     * consulted here.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String messageText = message.getData().get(EXTRA_MESSAGE);
        // This logs even when the text is null, so pushes without a message entry still leave a
        // trace.
        Ioc.getInstance().get(ErrorReporter.class).log("onMessageReceived: " + messageText);
        // Pushes without message text are dropped, not dispatched.
        if(messageText != null) {
            DeviceNotificationBroker.dispatch(this, messageText);
        }
    }
}
