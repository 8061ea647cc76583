package com.pm.data.request;

/**
 * Tells a member that the signed-in member is interested in them (a yes swipe).
 */
public class SendImInterestedRequest extends SendCommunicationRequest {

    private FeatureSource featureSource;

    /**
     * The feature source is fixed here; there is no setter.
     */
    public SendImInterestedRequest(FeatureSource featureSource) {
        this.featureSource = featureSource;
    }
}
