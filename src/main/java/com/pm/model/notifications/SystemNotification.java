package com.pm.model.notifications;

/**
 * A notice the member has to see, such as a changed privacy policy: its message, the path of
 * its page and the ids to accept it with.
 */
public class SystemNotification {

    private String systemNotificationVersionId;
    private String pendingSystemNotificationId;
    private String message;
    private String url;
    private String trackingGuid;
    private SystemNotificationType type;

    /**
     * Fields are set only here and no setters exist, so a notification keeps these values once
     * built.
     */
    public SystemNotification(String systemNotificationVersionId, String pendingSystemNotificationId, String message,
            String url, String trackingGuid, SystemNotificationType type) {
        // Arguments are stored as given, and nulls are not rejected.
        this.systemNotificationVersionId = systemNotificationVersionId;
        this.pendingSystemNotificationId = pendingSystemNotificationId;
        this.message = message;
        this.url = url;
        this.trackingGuid = trackingGuid;
        this.type = type;
    }

    public String getSystemNotificationVersionId() {
        return systemNotificationVersionId;
    }

    public String getPendingSystemNotificationId() {
        return pendingSystemNotificationId;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public SystemNotificationType getType() {
        return type;
    }
}
