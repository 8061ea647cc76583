package com.pm.model.datacollection;

/**
 * Data collection consent: the upper-cased default policy of DataCollectionResponse.
 */
public enum DataCollectionOptions {

    /**
     * These names must stay equal to the upper-cased policy strings.
     */
    ALLOW,
    DENY,
    NONE
}
