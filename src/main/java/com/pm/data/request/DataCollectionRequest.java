package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.datacollection.DataCollectionResponse;

/**
 * Asks for the default data collection policy of a locale.
 */
public class DataCollectionRequest extends DataRequest<DataCollectionResponse> {

    private String locale;
    private String eventType;

    /**
     * Both values are sent as given; a null locale or eventType is not checked here.
     */
    public DataCollectionRequest(String locale, String eventType) {
        super(DataCollectionResponse.class);
        this.locale = locale;
        this.eventType = eventType;
    }
}
