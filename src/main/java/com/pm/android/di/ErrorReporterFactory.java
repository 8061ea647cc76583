/*
 * DaggerAppComponent uses this factory behind DoubleCheck.provider, so provideErrorReporter
 * normally runs once per component. Called directly, get builds a new ErrorReporterImpl each time.
 */
package com.pm.android.di;

import com.pm.android.core.tracking.ErrorReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for ErrorReporter. It delegates to provideErrorReporter and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class ErrorReporterFactory implements Factory<ErrorReporter> {
    private final AppModule module;

    public ErrorReporterFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public ErrorReporter get() {
                // Throws NullPointerException with this message if the module ever returns null.
                return Preconditions.checkNotNull(
        module.provideErrorReporter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ErrorReporter> create(AppModule module) {
        return new ErrorReporterFactory(module); 
    }
}
