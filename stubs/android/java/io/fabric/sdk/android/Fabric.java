// Stand-in for Fabric (io.fabric.sdk.android.Fabric, not served here): keeps the kits it was
// started with in this process; the first Fabric.with call wins, as a single start-up does.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static final String TAG = "Fabric";
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(kits);
    }

    public static Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        synchronized (Fabric.class) {
            if (singleton != null) {
                Log.d(TAG, "Fabric already started; ignoring the later kits.");
                return singleton;
            }
            Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            List<Kit> list = new ArrayList<>();
            if (kits != null) {
                for (Kit kit : kits) {
                    if (kit != null) {
                        kit.initialize(appContext);
                        list.add(kit);
                    }
                }
            }
            singleton = new Fabric(appContext, list);
            Log.d(TAG, "Fabric started with " + list.size() + " kit(s).");
            return singleton;
        }
    }

    /** The started kit of this type, or null when Fabric was not started with one. */
    public static <T extends Kit> T getKit(Class<T> type) {
        // Before Fabric.with this stub gives null, unlike the real Fabric, which throws
        // IllegalStateException.
        Fabric fabric = singleton;
        if (fabric == null) {
            return null;
        }
        for (Kit kit : fabric.kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
