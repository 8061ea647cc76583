package com.pm.model.profile;

/**
 * One answer to a profile question.
 */
public class ProfileQuestionResponse {

    /**
     * Nothing here assigns it, so it stays null unless parsing fills it.
     */
    private String text;

    public String getText() {
        return text;
    }
}
