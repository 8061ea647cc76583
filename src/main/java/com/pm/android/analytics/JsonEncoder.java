package com.pm.android.analytics;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pm.data.request.FeatureSource;

/**
 * Turns analytics data into JSON, and a screen's tag into the FeatureSource that requests carry.
 */
public class JsonEncoder {

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    private JsonEncoder() {
    }

    public static JsonElement encode(Object data) {
        return GSON.toJsonTree(data);
    }

    public static FeatureSource toFeatureSource(String source) {
        return new FeatureSource(source);
    }
}
