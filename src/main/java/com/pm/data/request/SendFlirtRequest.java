package com.pm.data.request;

import com.pm.model.communication.FlirtCallingFeature;

/**
 * Sends a flirt: a one-click flirt, or a ready-made one by its flirt id.
 */
public class SendFlirtRequest extends SendCommunicationRequest {

    private FlirtCallingFeature feature;
    /**
     * Ready-made flirt id as in FlirtType; it stays 0 unless set, and 0 means none.
     */
    private int flirtId;

    public FlirtCallingFeature getFeature() {
        return feature;
    }

    public void setFeature(FlirtCallingFeature feature) {
        this.feature = feature;
    }

    public int getFlirtId() {
        return flirtId;
    }

    public void setFlirtId(int flirtId) {
        this.flirtId = flirtId;
    }
}
