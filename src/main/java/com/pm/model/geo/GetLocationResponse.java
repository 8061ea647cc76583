package com.pm.model.geo;

import com.pm.model.core.Location;
import com.pm.model.core.PublicItem;

/**
 * Answer of LocationRequest: where the server places the device.
 */
public class GetLocationResponse implements PublicItem {

    /**
     * Stays null if the answer carries no location, so check it before reading its fields.
     */
    private Location location;

    public Location getLocation() {
        return location;
    }
}
