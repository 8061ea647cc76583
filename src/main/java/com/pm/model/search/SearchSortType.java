package com.pm.model.search;

/**
 * Order of search results (the server's own order, or the most recently active members first);
 * the values follow the sort spinner's positions.
 */
public enum SearchSortType {

    /**
     * Each value is a spinner position, so a new constant needs the next position as its value.
     */
    Default(0, "Default"),
    LastActive(1, "Last Active");

    private final int value;
    private final String displayName;

    SearchSortType(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public int getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * A position with no constant throws IllegalArgumentException.
     */
    public static SearchSortType forValue(int value) {
        for (SearchSortType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No SearchSortType with value " + value);
    }
}
