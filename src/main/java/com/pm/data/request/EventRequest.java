package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;
import com.pm.model.event.EventType;

/**
 * Records member activity (a profile view, app activity, an email click) on the server.
 */
public class EventRequest extends DataRequest<ApiResult> {

    private String encodedMemberId;
    private EventType eventType;
    /**
     * Optional; it stays null unless setEmailGuid is called, as the constructor does not take it.
     */
    private String emailGuid;

    public EventRequest(String encodedMemberId, EventType eventType) {
        super(ApiResult.class);
        this.encodedMemberId = encodedMemberId;
        this.eventType = eventType;
    }

    public void setEmailGuid(String emailGuid) {
        this.emailGuid = emailGuid;
    }
}
