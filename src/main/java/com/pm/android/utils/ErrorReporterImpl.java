/*
 * Sends plain messages to Crashlytics as breadcrumbs and to the info log. Sends errors to
 * Crashlytics as non-fatal exceptions and to the error log, with optional tags attached first.
 */
package com.pm.android.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pm.android.core.tracking.ErrorReporter;

import java.util.Arrays;

/**
 * Sends errors to crash reporting and the device log.
 */
public class ErrorReporterImpl implements ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public ErrorReporterImpl() {
    }

    @Override
    public void log(String message) {
        Crashlytics.log(message);
        Log.i(TAG, message);
    }

    @Override
    public void reportMessage(String message) {
        // Wraps the text in a RuntimeException so it goes through the same path as a real error,
        // with no tags.
        reportException(new RuntimeException(message), null);
    }

    @Override
    public void reportException(Throwable error, String[] tags) {
        if (tags != null) {
            // Sets the tags as a Crashlytics key before logException, so they are attached to this
            // report.
            Crashlytics.setString("tags", Arrays.toString(tags));
        }
        Crashlytics.logException(error);
        // When tags is null, the text ends in an empty suffix rather than "null".
        Log.e(TAG, "Reported error " + (tags != null ? Arrays.toString(tags) : ""), error);
    }
}
