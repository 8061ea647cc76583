package com.pm.data.request;

/**
 * The app feature a request was sent from (such as the screen of a swipe), sent with
 * SendImInterestedRequest.
 */
public class FeatureSource {

    private String source;

    /**
     * No setter, so the source is fixed once built.
     */
    public FeatureSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
