/*
 * Turns a JSON value into a SortDirection, trying the constant name first and then the integer
 * code; input matching neither yields null.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.core.SortDirection;

import java.lang.reflect.Type;

public class SortDirectionDeserializer implements JsonDeserializer<SortDirection> {
    @Override
    public SortDirection deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public SortDirection parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        SortDirection t = null;
        try {
            // A numeric direction such as 1 arrives as "1", matches no constant name, and falls
            // through to forValue.
            t = SortDirection.valueOf(json.getAsString());
        } catch (Exception e) {
            try {
                // This second failure is swallowed too, so the method never throws.
                t = SortDirection.forValue(json.getAsJsonPrimitive().getAsInt());
            } catch (Exception e2) {
                // leave value as null
            }
        }
        return t;
    }
}
