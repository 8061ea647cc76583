/*
 * Reads a CountType from the JSON value's integer code through forValue.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.counts.CountType;

import java.lang.reflect.Type;

public class CountTypeDeserializer implements JsonDeserializer<CountType> {

    @Override
    public CountType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public CountType parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // No fallback or catch: an object, array or non-numeric string makes this line throw to
        // the caller.
        return CountType.forValue(json.getAsJsonPrimitive().getAsInt());
    }

}
