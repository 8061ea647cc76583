/*
 * Reports whether the device has a usable network by asking the Android connectivity service,
 * reached through the Context held in Ioc, about the active network.
 */
package com.pm.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pm.android.core.tracking.NetworkStatus;
import com.pm.android.di.Ioc;

public class NetworkConnectivity implements NetworkStatus {

    @Override
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Ioc.getInstance().get(Context.class)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network the service returns null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
