package com.pm.model.profile;

import java.util.List;

/**
 * A category of profile questions ("About", "Interests", "Details", "Personality"...) with a
 * one-line summary of its answers.
 */
public class ProfileQuestionGroup {

    private String category;
    private List<ProfileQuestion> questions;
    /**
     * This is held as sent; nothing here builds it from the questions' answers.
     */
    private String responseSummary;

    public String getCategory() {
        return category;
    }

    public List<ProfileQuestion> getQuestions() {
        return questions;
    }

    public String getResponseSummary() {
        return responseSummary;
    }
}
