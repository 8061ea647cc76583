/*
 * Turns a JSON value into a MatchActionType by constant name, falling back to the integer code;
 * input matching neither returns null instead of an error.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.match.MatchActionType;

import java.lang.reflect.Type;

public class MatchActionTypeDeserializer implements JsonDeserializer<MatchActionType> {
    @Override
    public MatchActionType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public MatchActionType parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        MatchActionType t = null;
        try {
            // valueOf is case-sensitive and takes only exact names; a number such as 4 reaches it
            // as "4", fails, and goes to forValue.
            t = MatchActionType.valueOf(json.getAsString());
        } catch (Exception e) {
            try {
                // A second failure here is caught, so t stays null and nothing propagates.
                t = MatchActionType.forValue(json.getAsJsonPrimitive().getAsInt());
            } catch (Exception e2) {
                // leave value as null
            }
        }
        return t;
    }
}
