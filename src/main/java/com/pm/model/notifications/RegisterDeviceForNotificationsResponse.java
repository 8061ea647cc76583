package com.pm.model.notifications;

import com.pm.model.core.PublicItem;

/**
 * Answer of RegisterDeviceForNotificationsRequest; it carries no data.
 */
public class RegisterDeviceForNotificationsResponse implements PublicItem {
}
