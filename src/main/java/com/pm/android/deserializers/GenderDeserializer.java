/*
 * Turns a JSON value into a Gender, trying the constant name first and then the integer code;
 * input matching neither yields null.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.profile.Gender;

import java.lang.reflect.Type;

public class GenderDeserializer implements JsonDeserializer<Gender> {
    @Override
    public Gender deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public Gender parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        Gender t = null;
        try {
            // A JSON number such as 1 becomes "1", matches no constant name and drops to the
            // numeric lookup.
            t = Gender.valueOf(json.getAsString());
        } catch (Exception e) {
            try {
                // Failures of this second lookup are swallowed, so the method never throws.
                t = Gender.forValue(json.getAsJsonPrimitive().getAsInt());
            } catch (Exception e2) {
                // leave value as null
            }
        }
        return t;
    }
}
