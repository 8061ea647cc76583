package com.pm.android.events;

/**
 * EventBus event: the member's own profile was loaded again, so screens that show matches can
 * refresh.
 */
public class MatchEvent {
}
