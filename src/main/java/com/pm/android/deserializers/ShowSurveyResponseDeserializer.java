/*
 * Builds a ShowSurveyResponse from the showSurvey flag of a JSON object, reading the flag through
 * GsonUtil.optBoolean.
 */
package com.pm.android.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pm.android.networklib.core.auth.deserializer.GsonUtil;
import com.pm.model.survey.ShowSurveyResponse;

import java.lang.reflect.Type;

public class ShowSurveyResponseDeserializer implements JsonDeserializer<ShowSurveyResponse> {

    @Override
    public ShowSurveyResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }


    public ShowSurveyResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ShowSurveyResponse showSurveyResponse;

        if (json instanceof JsonObject) {
            JsonObject obj = (JsonObject)json;
            showSurveyResponse = new ShowSurveyResponse(GsonUtil.optBoolean(obj, "showSurvey"));

        } else {
            // Arrays, primitives and JSON null all reach this branch, so parse always returns a
            // response and never null.
            showSurveyResponse = new ShowSurveyResponse(false);
        }

        return showSurveyResponse;
    }
}
