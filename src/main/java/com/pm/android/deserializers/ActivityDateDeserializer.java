/*
 * Turns a JSON value into an ActivityDate, first by constant name and then by numeric code; input
 * matching neither yields null rather than an exception.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.profile.ActivityDate;

import java.lang.reflect.Type;

public class ActivityDateDeserializer implements JsonDeserializer<ActivityDate> {
    @Override
    public ActivityDate deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public ActivityDate parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        ActivityDate t = null;
        try {
            // valueOf needs the exact constant name, so a JSON number such as 3 arrives as "3",
            // fails here and falls through to the code lookup.
            t = ActivityDate.valueOf(json.getAsString());
        } catch (Exception e) {
            try {
                // Non-numeric text makes getAsInt throw, and that is swallowed below.
                t = ActivityDate.forValue(json.getAsJsonPrimitive().getAsInt());
            } catch (Exception e2) {
                // leave value as null
            }
        }
        return t;
    }
}
