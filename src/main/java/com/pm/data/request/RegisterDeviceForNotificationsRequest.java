/*
 * Registers this device for notifications with a device id and a notifications id, both set after
 * construction; it carries the same two fields as NotificationHeartbeatRequest but expects a
 * RegisterDeviceForNotificationsResponse.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.notifications.RegisterDeviceForNotificationsResponse;

/**
 * Registers the device id and push token with the server.
 */
public class RegisterDeviceForNotificationsRequest extends DataRequest<RegisterDeviceForNotificationsResponse> {

    private String deviceId;
    private String notificationsId;

    public RegisterDeviceForNotificationsRequest() {
        super(RegisterDeviceForNotificationsResponse.class);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNotificationsId(String notificationsId) {
        this.notificationsId = notificationsId;
    }
}
