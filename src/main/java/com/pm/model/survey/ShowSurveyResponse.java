package com.pm.model.survey;

import com.pm.model.core.PublicItem;

/**
 * Answer of ShowSurveyRequest: whether the member should be shown the survey.
 */
public class ShowSurveyResponse implements PublicItem {

    private boolean showSurvey;

    public ShowSurveyResponse(boolean showSurvey) {
        this.showSurvey = showSurvey;
    }

    /**
     * This returns showSurvey; the getter's name differs from the field's name.
     */
    public boolean getShow() {
        return showSurvey;
    }
}
