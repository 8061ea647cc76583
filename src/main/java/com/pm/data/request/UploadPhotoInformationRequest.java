/*
 * Asks for photo upload information, passing the device type and site id fixed at construction;
 * the answer is an UploadPhotoInformationResponse.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.UploadPhotoInformationResponse;

/**
 * Asks where to upload a photo of the member.
 */
public class UploadPhotoInformationRequest extends DataRequest<UploadPhotoInformationResponse> {

    private String deviceType;
    private int siteId;

    public UploadPhotoInformationRequest(String deviceType, int siteId) {
        super(UploadPhotoInformationResponse.class);
        this.deviceType = deviceType;
        this.siteId = siteId;
    }
}
