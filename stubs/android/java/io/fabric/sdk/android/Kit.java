// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served here): a library that
// Fabric.with(...) starts with the application context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context context;

    /** Called once by Fabric.with with the application context. */
    void initialize(Context context) {
        this.context = context;
        // In this stub this runs on the thread that called Fabric.with, while the real Fabric
        // starts its kits on a background executor.
        onInitialize(context);
    }

    protected void onInitialize(Context context) {
    }

    protected Context getContext() {
        return context;
    }
}
