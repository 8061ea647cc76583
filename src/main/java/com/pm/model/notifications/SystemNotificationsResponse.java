/*
 * Built from a list that it keeps by reference, so getNotifications returns that same list and
 * later changes to it show through.
 */
package com.pm.model.notifications;

import com.pm.model.core.PublicItem;

import java.util.List;

/**
 * Answer of SystemNotificationsRequest: the notices pending for the member.
 */
public class SystemNotificationsResponse implements PublicItem {

    private List<SystemNotification> notifications;

    public SystemNotificationsResponse(List<SystemNotification> notifications) {
        this.notifications = notifications;
    }

    public List<SystemNotification> getNotifications() {
        return notifications;
    }
}
