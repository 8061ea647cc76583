package com.pm.android.core.tracking;

import com.pm.android.core.data.DevOverride;
import com.pm.data.request.SearchRequest;
import com.pm.model.profile.AutoLoginDetail;

/**
 * What the app keeps in memory for the running session: the developer override in use, the
 * member's auto-login detail and the last search criteria.
 */
public interface AppCache {

    /** The property name that dev override listeners are told of. */
    String PROPERTY_DEV_OVERRIDE = "propertyDevOverrid";

    DevOverride getDevOverride();

    void setDevOverride(DevOverride devOverride);

    /**
     * Listeners are told the changed property by name, such as PROPERTY_DEV_OVERRIDE.
     */
    void addDevOverrideListener(DevOverrideCallback callback);

    void saveAutoLoginDetail(AutoLoginDetail autoLoginDetail);

    SearchRequest getSearchRequest();

    void setSearchRequest(SearchRequest searchRequest);

    /** Whether this session began with a fresh start of the app. */
    void setFirstAppStart(boolean firstAppStart);

    /**
     * Drops the session values: override, auto-login detail and search request.
     */
    void clear();
}
