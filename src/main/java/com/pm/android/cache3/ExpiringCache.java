/*
 * Gives BaseCache a timeout of 300,000,000 ms, about 83 hours, for idle eviction and purge
 * spacing.
 */
package com.pm.android.cache3;

import android.content.Context;

import com.pm.android.core.tracking.DeleteConfirmKey;

public class ExpiringCache extends BaseCache implements DeleteConfirmKey {

  public ExpiringCache(Context context) {
    super(context);
  }

  @Override
  protected long getTimeoutMillis() {
    return 300000000L;
  }
}
