/*
 * Keeps the override, auto-login detail, saved search request and first-start flag in fields
 * guarded by this object's lock. Each registered listener is told whenever the override is set.
 */
package com.pm.android.core;

import com.pm.android.core.data.DevOverride;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.DevOverrideCallback;
import com.pm.data.request.SearchRequest;
import com.pm.model.profile.AutoLoginDetail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory AppCache for the running process; the listeners hear of each override change.
 */
public class AppCacheImpl implements AppCache {

    /**
     * Copy-on-write, so listeners can be added while setDevOverride is notifying them.
     */
    private final List<DevOverrideCallback> listeners = new CopyOnWriteArrayList<>();
    private DevOverride devOverride;
    private AutoLoginDetail autoLoginDetail;
    private SearchRequest searchRequest;
    private boolean firstAppStart;

    public AppCacheImpl() {
    }

    @Override
    public synchronized DevOverride getDevOverride() {
        return devOverride;
    }

    @Override
    public void setDevOverride(DevOverride devOverride) {
        // Only the assignment is locked; listeners run outside the lock so other threads aren't
        // blocked by them, and a listener reading the override may already see a later value.
        synchronized (this) {
            this.devOverride = devOverride;
        }
        for (DevOverrideCallback listener : listeners) {
            // Every listener gets the same property name whether or not the value changed,
            // including when it is set to null.
            listener.onDevOverrideChanged(PROPERTY_DEV_OVERRIDE);
        }
    }

    @Override
    public void addDevOverrideListener(DevOverrideCallback callback) {
        // Null and duplicate listeners are ignored.
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    @Override
    public synchronized void saveAutoLoginDetail(AutoLoginDetail autoLoginDetail) {
        this.autoLoginDetail = autoLoginDetail;
    }

    @Override
    public synchronized SearchRequest getSearchRequest() {
        return searchRequest;
    }

    @Override
    public synchronized void setSearchRequest(SearchRequest searchRequest) {
        this.searchRequest = searchRequest;
    }

    @Override
    public synchronized void setFirstAppStart(boolean firstAppStart) {
        this.firstAppStart = firstAppStart;
    }

    /** Forgets the session's data; the override and its listeners stay. */
    @Override
    public synchronized void clear() {
        autoLoginDetail = null;
        searchRequest = null;
        firstAppStart = false;
    }
}
