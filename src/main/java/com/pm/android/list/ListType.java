package com.pm.android.list;

/**
 * How a list of members is laid out: one row each, or cards in a two-column grid.
 */
public enum ListType {
    /**
     * LIST is one member per row; GRID puts two cards in each row.
     */
    LIST,
    GRID
}
