package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.geo.GetLocationResponse;

/**
 * Asks the server where the device is.
 */
public class LocationRequest extends DataRequest<GetLocationResponse> {

    /**
     * No fields, so the body is an empty JSON object.
     */
    public LocationRequest() {
        super(GetLocationResponse.class);
    }
}
