package com.pm.android.networklib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.pm.android.notifications.PeopleMediaNotificationManager;

/**
 * The network library's state: the config in use (the default one, or an override), the app's
 * Gson, and the session that sign-in gives (the member's token, and the visitor id that the
 * server hands out), which is kept on the device across launches.
 */
public class NetworkState {

    private static final String PREFS = "NetworkState";
    private static final String KEY_TOKEN = "authToken";
    private static final String KEY_VISITOR = "visitorId";
    private static NetworkState instance;

    private Context context;
    private NetworkConfig defaultConfig;
    private NetworkConfig config;
    private Gson gson;
    /**
     * False until the stored session is read; reset clears it so the next read goes to the device.
     */
    private boolean loaded;
    private String authToken;
    private Long visitorId;

    private NetworkState() {
    }

    public static synchronized NetworkState getInstance() {
        if (instance == null) {
            instance = new NetworkState();
        }
        return instance;
    }

    /** Sets the default config and Gson, and reads the stored session. */
    public static void init(Context context, NetworkConfig config, Gson gson, boolean debug) {
        NetworkState state = getInstance();
        synchronized (state) {
            // The application context, so the state does not hold on to the caller's activity.
            state.context = context.getApplicationContext();
            state.defaultConfig = config;
            state.config = config;
            state.gson = gson;
            // Inside the lock, so no synchronized reader sees the new context before the session
            // is loaded.
            state.load();
        }
    }

    /** Reads the stored session again if it was reset. */
    public static void init() {
        getInstance().load();
    }

    /** Forgets the session held in memory, so that it is read again from the device. */
    public static void reset() {
        NetworkState state = getInstance();
        synchronized (state) {
            state.loaded = false;
            state.authToken = null;
            state.visitorId = null;
        }
    }

    public static boolean hasGcmToken() {
        return PeopleMediaNotificationManager.getInstance().getGcmToken() != null;
    }

    /** True while no member is signed in. */
    public static boolean isLoginRequired() {
        return getInstance().getAuthToken() == null;
    }

    public static boolean isOffline() {
        Context context = getInstance().context;
        if (context == null) {
            // Before init there is no context, so the app counts as offline.
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public static Long getVisitorId() {
        NetworkState state = getInstance();
        state.load();
        return state.visitorId;
    }

    public boolean isLoggedOut() {
        return getAuthToken() == null;
    }

    /** Uses the given config, or the default one when it is null. */
    public synchronized void setNetworkConfig(NetworkConfig networkConfig) {
        config = networkConfig != null ? networkConfig : defaultConfig;
    }

    public synchronized NetworkConfig getNetworkConfig() {
        return config;
    }

    public Gson getGson() {
        // Before init each call builds a plain Gson without the app's settings.
        return gson != null ? gson : new Gson();
    }

    public synchronized String getAuthToken() {
        load();
        return authToken;
    }

    /** Keeps the token that sign-in gave; null signs the member out. */
    public synchronized void setAuthToken(String token) {
        // Loads first, so saving after reset does not overwrite the stored visitor id with null.
        load();
        authToken = token;
        if (token == null) {
            // Signing out drops the visitor id too, in memory and on the device.
            visitorId = null;
        }
        save();
    }

    public synchronized void setVisitorId(Long id) {
        load();
        visitorId = id;
        save();
    }

    private synchronized void load() {
        // Without a context loaded stays false, so the first call after init reads the device.
        if (loaded || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        authToken = prefs.getString(KEY_TOKEN, null);
        // A missing key gives null rather than 0, so no id stays distinct from id 0.
        visitorId = prefs.contains(KEY_VISITOR) ? prefs.getLong(KEY_VISITOR, 0L) : null;
        loaded = true;
    }

    private void save() {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, authToken);
        if (visitorId != null) {
            editor.putLong(KEY_VISITOR, visitorId);
        } else {
            editor.remove(KEY_VISITOR);
        }
        editor.apply();
    }
}
