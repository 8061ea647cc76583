package com.pm.android.core.nav;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where a screen sits in the navigation: the root (home), a top-level screen of the drawer, or a
 * descendant that navigates up.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NavLevel {

    /**
     * Retained at runtime and placed on screen classes, so it can be read by reflection.
     */
    Level level();

    enum Level {
        Root,
        TopLevel,
        Descendant
    }
}
