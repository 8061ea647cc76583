/*
 * Reads an InteractionType from the JSON value's integer code through forValue.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.interaction.InteractionType;

import java.lang.reflect.Type;

public class InteractionTypeDeserializer implements JsonDeserializer<InteractionType> {

    @Override
    public InteractionType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public InteractionType parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // With no catch, objects, arrays and non-numeric strings throw here instead of producing
        // null.
        return InteractionType.forValue(json.getAsJsonPrimitive().getAsInt());
    }

}
