package com.pm.android.list;

/**
 * One entry of a member list: a member or the banner slot.
 */
public interface ListItem {
}
