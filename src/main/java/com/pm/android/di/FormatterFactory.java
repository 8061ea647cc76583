package com.pm.android.di;

import com.pm.android.core.tracking.ErrorReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for ErrorReporter. It delegates to provideFormatter and rejects a null result.
 */
@SuppressWarnings("unchecked")
public final class FormatterFactory implements Factory {
    private final AppModule module;

    public FormatterFactory(AppModule module) {  
        assert module != null;
        this.module = module;
    }

    @Override
    public ErrorReporter get() {
                return Preconditions.checkNotNull(
        module.provideFormatter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ErrorReporter> create(AppModule module) {
        return new FormatterFactory(module); 
    }
}
