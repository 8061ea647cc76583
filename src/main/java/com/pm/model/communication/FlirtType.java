package com.pm.model.communication;

/**
 * Ready-made flirts; the value is the flirt id sent with SendFlirtRequest (0 means none).
 */
public enum FlirtType {

    /**
     * No constant has 0, since that id means no ready-made flirt.
     */
    BirthdayFeature(1),
    MissingPicture(2);

    private final int value;

    FlirtType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
