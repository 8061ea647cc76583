package com.pm.android.core.tracking;

/**
 * Service type that the rate card asks the Ioc for. The rate card only keeps the reference and
 * calls nothing on it, so the type declares no members.
 */
public interface PackageHelper {
}
