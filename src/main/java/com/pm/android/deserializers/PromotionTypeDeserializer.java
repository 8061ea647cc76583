/*
 * Maps a JSON string to a PromotionType by upper-casing it and matching the constant name;
 * unmatched or non-string input logs a verbose message and yields null.
 */
package com.pm.android.deserializers;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pm.model.upgrade.PromotionType;

import java.lang.reflect.Type;
import java.util.Locale;

public class PromotionTypeDeserializer implements JsonDeserializer<PromotionType> {

    private static final String TAG = PromotionTypeDeserializer.class.getSimpleName();


    @Override
    public PromotionType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public PromotionType parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PromotionType promotionType = null;
        try {
            // The root locale upper-cases the same way whatever the device's language settings.
            promotionType = PromotionType.valueOf(json.getAsString().toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            // Unlike the other enum deserializers there is no numeric fallback: a code such as 2
            // becomes "2", matches no name, and ends here as null; a lower-case name such as "abc"
            // is looked up as "ABC".
            Log.v(TAG, "Could not determine PromotionType");
        }
        return promotionType;
    }
}
