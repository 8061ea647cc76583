package com.pm.model.profile;

/**
 * Reason a member is reported, with the label the report dialog shows for it.
 */
public enum ReportConcernType {

    FakeProfile("Fake Profile"),
    Scammer("Scammer"),
    Other("Other");

    /**
     * Labels must stay distinct for forDisplayValue to find each constant.
     */
    private final String displayValue;

    ReportConcernType(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    /**
     * The label must match exactly, case included; a null or unknown label throws
     * IllegalArgumentException.
     */
    public static ReportConcernType forDisplayValue(String displayValue) {
        for (ReportConcernType item : values()) {
            if (item.displayValue.equals(displayValue)) {
                return item;
            }
        }
        throw new IllegalArgumentException("No ReportConcernType shown as " + displayValue);
    }
}
