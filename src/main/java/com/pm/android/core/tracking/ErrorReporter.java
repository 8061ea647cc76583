package com.pm.android.core.tracking;

/**
 * Reports errors and leaves a log of what happened before them.
 */
public interface ErrorReporter {

    void log(String message);

    void reportMessage(String message);

    /**
     * tags are labels that go with the reported exception.
     */
    void reportException(Throwable error, String[] tags);
}
