/*
 * Registers each instance on the default EventBus when constructed, so every posted PurgeEvent
 * runs the subclass's purge.
 */
package com.pm.android.cache3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class PurgeSubscriber {
  public abstract void purge();

  public PurgeSubscriber() {
    EventBus.getDefault().register(this);
  }

  @Subscribe
  public void onPurge(PurgeEvent event) {
    purge();
  }
}
