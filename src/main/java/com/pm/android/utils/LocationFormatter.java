package com.pm.android.utils;

import android.text.TextUtils;

import com.pm.model.core.Location;

/**
 * Formats a member's location for display, e.g. "Provo, UT".
 */
public final class LocationFormatter {

    private LocationFormatter() {
    }

    /**
     * City and state joined by a comma; when both are missing, the country code; for a null
     * location, or one with nothing set, an empty string.
     */
    public static String format(Location location) {
        if (location == null) {
            return "";
        }
        String city = location.getCity();
        String state = location.getStateProvince();
        // Empty strings count as missing, just like null.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
            return city + ", " + state;
        }
        if (!TextUtils.isEmpty(city)) {
            return city;
        }
        if (!TextUtils.isEmpty(state)) {
            return state;
        }
        // The country code is used only when neither city nor state is set, e.g. "US" for a
        // location with only a country.
        return location.getCountryCode() != null ? location.getCountryCode() : "";
    }
}
