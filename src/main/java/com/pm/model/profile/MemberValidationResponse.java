package com.pm.model.profile;

import com.pm.model.core.PublicItem;

import java.util.List;

/**
 * Answer of ValidateUsernameRequest and ValidatePasswordRequest: whether the value is valid, a
 * message for the member and suggested usernames.
 */
public class MemberValidationResponse implements PublicItem {

    private boolean isValid;
    private String message;
    /**
     * Nothing here assigns the list, so callers must allow for null as well as an empty list.
     */
    private List<String> suggestions;

    public boolean getIsValid() {
        return isValid;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
