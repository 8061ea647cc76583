package com.pm.android.core.tracking;

/**
 * The app's build number, version name and version code.
 */
public abstract class AppInfo {

    public abstract String getBuildNumber();

    public abstract String getVersionName();

    /**
     * An int, unlike the build number and version name, which are strings.
     */
    public abstract int getVersionCode();
}
