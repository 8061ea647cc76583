/*
 * Supplies the event tracker list to the dependency graph. Each get() asks the ConfigModule to
 * build the list from a Context fetched from its provider at that moment.
 */
package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.eventTracking.EventTracker;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the event tracker list of a ConfigModule.
 */
public final class EventTrackersFactory implements Factory<List<EventTracker>> {
    private final ConfigModule module;
    private final Provider<Context> contextProvider;

    private EventTrackersFactory(ConfigModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public List<EventTracker> get() {
        // A null list from provideEventTrackers throws here with this message, so a caller never
        // receives null.
        return Preconditions.checkNotNull(module.provideEventTrackers(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<List<EventTracker>> create(ConfigModule module, Provider<Context> contextProvider) {
        return new EventTrackersFactory(module, contextProvider);
    }
}
