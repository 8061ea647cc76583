package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Tells the server that the app with this device id and push token is alive.
 */
public class NotificationHeartbeatRequest extends DataRequest<ApiResult> {

    /**
     * Same fields as RegisterDeviceForNotificationsRequest, but the answer carries no model.
     */
    private String deviceId;
    private String notificationsId;

    public NotificationHeartbeatRequest() {
        super(ApiResult.class);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNotificationsId(String notificationsId) {
        this.notificationsId = notificationsId;
    }
}
