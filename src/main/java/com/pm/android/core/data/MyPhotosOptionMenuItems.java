package com.pm.android.core.data;

/**
 * The options-menu items of the My Photos screen, each with its menu item id.
 */
public enum MyPhotosOptionMenuItems {
    /**
     * The id is the menu item id, so it must stay unique within the menu.
     */
    Upload(1);

    private final int id;

    MyPhotosOptionMenuItems(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
