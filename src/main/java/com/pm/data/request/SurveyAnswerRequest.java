package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;

/**
 * Sends the answer to one survey question: a star rating, a yes or no, a text, or that it was
 * skipped.
 */
public class SurveyAnswerRequest extends DataRequest<ApiResult> {

    private int questionId;
    private Integer rating;
    private Boolean yesNoAnswer;
    private String textAnswer;
    private Boolean skipped;

    /**
     * Only questionId is primitive. The boxed answer fields can be passed as null, so the answer
     * kinds that do not apply can be left out.
     */
    public SurveyAnswerRequest(int questionId, Integer rating, Boolean yesNoAnswer, String textAnswer, Boolean skipped) {
        super(ApiResult.class);
        this.questionId = questionId;
        this.rating = rating;
        this.yesNoAnswer = yesNoAnswer;
        this.textAnswer = textAnswer;
        this.skipped = skipped;
    }
}
