package com.pm.android.utils;

import android.util.Log;

import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;

/**
 * Writes a trace line to the app's error reporter (crash-report breadcrumbs and the device log);
 * falls back to the device log when no reporter is bound yet.
 */
public class Logger
{
    private static final String TAG = "PmLogger";

    public Logger()
    {
    }

    public void log(String message)
    {
        ErrorReporter reporter = null;

        try
        {
            // A lookup that throws is logged as a warning, and the message still goes to the
            // device log below.
            reporter = Ioc.getInstance().get(ErrorReporter.class);
        }
        catch (RuntimeException e)
        {
            Log.w(TAG, "No error reporter available", e);
        }

        if (reporter != null)
        {
            reporter.log(message);
        }
        else
        {
            Log.i(TAG, message);
        }
    }
}
