package com.pm.model.notifications;

/**
 * Kind of a system notification; the value is the "Type" string of its configuration.
 */
public enum SystemNotificationType {

    PRIVACY_POLICY("PrivacyPolicy"),
    TERMS_OF_SERVICE("TermsOfService");

    /**
     * There is no reverse lookup from the "Type" string here; match it against getValue.
     */
    private final String value;

    SystemNotificationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
