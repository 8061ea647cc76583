package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.UpdateProfileDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the member's answers to profile questions, each with the question, the answer and the
 * profile section it belongs to.
 */
public class UpdateProfileDetailRequest extends DataRequest<UpdateProfileDetailResponse> {

    private List<QuestionResponse> questionResponses;

    public UpdateProfileDetailRequest() {
        super(UpdateProfileDetailResponse.class);
        // Starts empty, never null, so addQuestionResponse can be called at once.
        questionResponses = new ArrayList<>();
    }

    /**
     * Appends in call order. Adding the same question twice keeps both entries; the first is not
     * replaced.
     */
    public void addQuestionResponse(String question, String answer, String section) {
        questionResponses.add(new QuestionResponse(question, answer, section));
    }

    /**
     * One answer to a profile question.
     */
    private static class QuestionResponse {

        private String question;
        private String answer;
        private String section;

        QuestionResponse(String question, String answer, String section) {
            this.question = question;
            this.answer = answer;
            this.section = section;
        }
    }
}
