package com.pm.android.notifications;

/**
 * One notification as posted to the system tray: its id, the site notification it shows, and
 * whether it folds several of one type into an aggregate with a count. Stored as JSON in
 * NotificationCache.
 */
public class DeviceNotificationInfo
{
    /**
     * equals and hashCode use only this, so two infos with one id are equal whatever they hold.
     */
    public int Id;
    public SiteNotification SiteNotification;
    public boolean IsAggregate;
    public int AggregateCount;

    public DeviceNotificationInfo()
    {
    }

    /**
     * Two infos are the same tray notification when their ids match; the cache keeps ids unique,
     * and entries read back from JSON are new objects.
     */
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof DeviceNotificationInfo))
        {
            return false;
        }
        return Id == ((DeviceNotificationInfo) other).Id;
    }

    @Override
    public int hashCode()
    {
        // Matches equals: equal ids give equal hashes.
        return Id;
    }
}
