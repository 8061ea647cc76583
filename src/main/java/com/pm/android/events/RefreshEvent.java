package com.pm.android.events;

/**
 * EventBus event asking the screen in front to refresh itself (for example after a message was
 * sent and the rate-the-app prompt became due).
 */
public class RefreshEvent {

    /**
     * Carries no data; each subscriber decides what refreshing means.
     */
    public RefreshEvent() {
    }
}
