/*
 * Pairs a question's text with its list of answers. Unlike the answer type, it has setters, so
 * code can build or change one after creation.
 */
package com.pm.model.profile;

import java.util.List;

/**
 * A profile question with the member's answers.
 */
public class ProfileQuestion {

    private String text;
    private List<ProfileQuestionResponse> responses;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ProfileQuestionResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<ProfileQuestionResponse> responses) {
        this.responses = responses;
    }
}
