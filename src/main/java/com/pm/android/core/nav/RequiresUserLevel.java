package com.pm.android.core.nav;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Who may open a screen: anyone, a signed-in member, or a paid subscriber (IntentRouter checks it).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresUserLevel {

    /**
     * Runtime retention lets IntentRouter read it from the screen's class. The levels go from
     * least to most restricted.
     */
    Level level();

    enum Level {
        Open,
        Authenticated,
        Subscribed
    }
}
