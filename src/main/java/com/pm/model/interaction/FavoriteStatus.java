/*
 * Codes 0 to 2 stand for None, Favorite and Mutual. MemberProfile stores one in its favorite
 * field, and forValue turns a code back into its constant or throws.
 */
package com.pm.model.interaction;

import com.pm.model.core.PublicItem;

/**
 * Favorite relation with a member; also the answer of ManageFavoriteRequest.
 */
public enum FavoriteStatus implements PublicItem {

    None(0),
    Favorite(1),
    Mutual(2);

    private final int value;

    FavoriteStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FavoriteStatus forValue(int value) {
        for (FavoriteStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No FavoriteStatus with value " + value);
    }
}
