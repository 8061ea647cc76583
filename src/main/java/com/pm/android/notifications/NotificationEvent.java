package com.pm.android.notifications;

/**
 * The site event a push notification was raised for, as sent in the push JSON ("Event"); its Name
 * (for example "SendMessage" or "SendFlirt") decides the notification's type.
 */
public class NotificationEvent
{
    /**
     * Public and capitalised as in the push JSON.
     */
    public String Name;

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        this.Name = name;
    }
}
