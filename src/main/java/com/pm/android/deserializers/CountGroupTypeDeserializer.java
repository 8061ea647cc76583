/*
 * Reads a CountGroupType from the JSON value's integer code through forValue.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.counts.CountGroupType;

import java.lang.reflect.Type;

public class CountGroupTypeDeserializer implements JsonDeserializer<CountGroupType> {

    @Override
    public CountGroupType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public CountGroupType parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Nothing is caught here: an object or array makes getAsJsonPrimitive throw, and
        // non-numeric text makes getAsInt throw, out of deserialize.
        return CountGroupType.forValue(json.getAsJsonPrimitive().getAsInt());
    }

}
