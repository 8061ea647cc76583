/*
 * An empty marker event; PurgeSubscriber.onPurge responds by calling purge.
 */
package com.pm.android.cache3;

public class PurgeEvent {

	public PurgeEvent(){}
}
