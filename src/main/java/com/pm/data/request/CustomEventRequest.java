package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Records a named app event (such as SWIPE_VOTE_YES) with a label and its data as JSON.
 */
public class CustomEventRequest extends DataRequest<ApiResult> {

    private String action;
    private String label;
    /**
     * data is already a JSON string, so it goes out as a quoted string, not a nested object.
     */
    private String data;

    public CustomEventRequest(String action, String label, String data) {
        super(ApiResult.class);
        this.action = action;
        this.label = label;
        this.data = data;
    }
}
