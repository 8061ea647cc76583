/*
 * Holds the Context given at construction and returns it unchanged from provideContext, even when
 * it is null.
 */
package com.pm.android.di;

import android.content.Context;

import dagger.Provides;

public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {this.context = context;}

    @Provides
    public Context provideContext() {
        return context;
    }
}
