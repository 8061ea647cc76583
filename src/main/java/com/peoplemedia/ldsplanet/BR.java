package com.peoplemedia.ldsplanet;

/**
 * The data-binding variable and property ids that the app's bindings use. The bindings share ids
 * by role: 2 is the click handler variable of every layout, 7 its item or view-model variable.
 */
public class BR {
    public static final int _all = 0;
    public static final int selected = 1;
    public static final int handler = 2;
    public static final int sortType = 3;
    /**
     * Id 4 is unused; DataBinderMapper.convertBrIdToString returns null for it.
     */
    public static final int titleText = 5;
    public static final int viewState = 6;
    public static final int item = 7;
    /**
     * The largest id; it sets the size of DataBinderMapper's name table.
     */
    public static final int listType = 8;
}
