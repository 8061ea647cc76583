package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Sends the device's advertising id for visitor tracking.
 */
public class DeviceTrackingRequest extends DataRequest<ApiResult> {

    private String advertisingId;

    /**
     * The id is sent as passed; a null id is not checked here.
     */
    public DeviceTrackingRequest(String advertisingId) {
        super(ApiResult.class);
        this.advertisingId = advertisingId;
    }
}
