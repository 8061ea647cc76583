package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.survey.ShowSurveyResponse;

/**
 * Asks whether the member should be shown the survey.
 */
public class ShowSurveyRequest extends DataRequest<ShowSurveyResponse> {

    /**
     * Carries no fields; the answer is read as a ShowSurveyResponse.
     */
    public ShowSurveyRequest() {
        super(ShowSurveyResponse.class);
    }
}
