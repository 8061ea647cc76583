package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.notifications.SystemNotificationsResponse;

/**
 * Asks for the system notifications pending for the member.
 */
public class SystemNotificationsRequest extends DataRequest<SystemNotificationsResponse> {

    /**
     * Carries no fields; the answer is read as a SystemNotificationsResponse.
     */
    public SystemNotificationsRequest() {
        super(SystemNotificationsResponse.class);
    }
}
