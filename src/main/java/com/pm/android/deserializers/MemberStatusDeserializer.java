/*
 * Turns a JSON value into a MemberStatus, trying the constant name first and then the integer
 * code; anything matching neither yields null.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.member.MemberStatus;

import java.lang.reflect.Type;

public class MemberStatusDeserializer implements JsonDeserializer<MemberStatus> {
    @Override
    public MemberStatus deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public MemberStatus parse(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        MemberStatus t = null;
        try {
            // A numeric status such as 2 arrives as "2", matches no constant name, and falls
            // through to forValue.
            t = MemberStatus.valueOf(json.getAsString());
        } catch (Exception e) {
            try {
                // Objects, arrays and non-numeric text make this line throw too; the catch leaves
                // t null.
                t = MemberStatus.forValue(json.getAsJsonPrimitive().getAsInt());
            } catch (Exception e2) {
                // leave value as null
            }
        }
        return t;
    }
}
