/*
 * Builds the analytics object graph by hand: a Builder collects a ContextModule and an optional
 * ConfigModule, and the private constructor turns them into providers. The context provider feeds
 * the event-tracker factory, while the install-listener factory takes only the config. Both list
 * providers are wrapped in DoubleCheck, so each list is created on the first get and the same list
 * is returned afterwards. build throws unless a module was set.
 */
package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.di.ContextFactory;
import com.pm.android.di.ContextModule;

import dagger.internal.Preconditions;

import java.util.List;

public final class AnalyticsComponentImpl implements AnalyticsComponent {
  private javax.inject.Provider<Context> context;
  private javax.inject.Provider<List<EventTracker>> eventTrackers;
  private javax.inject.Provider<List<InstallListener>> trackers;

  private AnalyticsComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.context = ContextFactory.create(builder.module);
    this.eventTrackers = dagger.internal.DoubleCheck.provider(EventTrackersFactory.create(builder.config, context));
    this.trackers = dagger.internal.DoubleCheck.provider(InstallListenersFactory.create(builder.config));
  }

  @Override
  public List<EventTracker> getEventTrackers() {
    return eventTrackers.get();
  }

  @Override
  public List<InstallListener> getTrackers() {
    return trackers.get();
  }

  public static final class Builder {
    private ContextModule module;
    private ConfigModule config;

    private Builder() {
    }

    public AnalyticsComponent build() {
      if (module == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      // A missing config is replaced by a fresh default ConfigModule, so only the context module
      // is required.
      if (config == null) {
        this.config = new ConfigModule();
      }
      return new AnalyticsComponentImpl(this);
    }

    public Builder setConfig(ConfigModule config) {
      this.config = Preconditions.checkNotNull(config);
      return this;
    }

    public Builder setModule(ContextModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
