package com.pm.android.events;

/**
 * EventBus event: the member's session can't go on (the profile could not be loaded), so the
 * screen that gets it signs the member out.
 */
public class MessageEvent {
}
