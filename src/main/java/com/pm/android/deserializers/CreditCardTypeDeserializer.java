/*
 * Turns a JSON value into a CreditCardType, trying the constant name first and then the numeric
 * id; input matching neither leaves the result null.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.upgrade.CreditCardType;

import java.lang.reflect.Type;

public class CreditCardTypeDeserializer implements JsonDeserializer<CreditCardType> {

    @Override
    public CreditCardType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public CreditCardType parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        CreditCardType t = null;
        try {
            // A numeric id such as 2 is read as the string "2", which no constant name matches, so
            // it moves on to fromId.
            t = CreditCardType.valueOf(json.getAsString());
        } catch (Exception e) {
            try {
                // Lookup here goes through fromId rather than forValue; any failure is caught and
                // the result stays null.
                t = CreditCardType.fromId(json.getAsJsonPrimitive().getAsInt());
            } catch (Exception e2) {
                // leave value as null
            }
        }
        return t;
    }
}
