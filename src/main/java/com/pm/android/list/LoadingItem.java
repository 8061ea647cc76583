package com.pm.android.list;

/**
 * The entry of a member list where the banner is shown once it has loaded.
 */
public class LoadingItem implements ListItem {
}
