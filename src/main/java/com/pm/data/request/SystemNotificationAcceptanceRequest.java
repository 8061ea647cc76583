/*
 * Records acceptance of one pending system notification, named by both the notification's version
 * id and the pending entry's id, each passed to the constructor and stored as given.
 */
package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Records that the member has accepted a system notification.
 */
public class SystemNotificationAcceptanceRequest extends DataRequest<ApiResult> {

    private String systemNotificationVersionId;
    private String pendingSystemNotificationId;

    public SystemNotificationAcceptanceRequest(String systemNotificationVersionId, String pendingSystemNotificationId) {
        super(ApiResult.class);
        this.systemNotificationVersionId = systemNotificationVersionId;
        this.pendingSystemNotificationId = pendingSystemNotificationId;
    }
}
