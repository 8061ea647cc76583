package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.di.ContextFactory;
import com.pm.android.di.ContextModule;

import dagger.a.c;

import java.util.List;

/**
 * Hand-wired component: the context comes from the required ContextModule, and the event trackers
 * and install listeners come from the ConfigModule.
 */
public final class AnalyticsComponentImpl implements AnalyticsComponent {
  private javax.a.a_2<Context> context;
  private javax.a.a_2<List<EventTracker>> eventTrackers;
  private javax.a.a_2<List<InstallListener>> trackers;

  private AnalyticsComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.context = ContextFactory.create(builder.module);
    // The list factories are wrapped so each list is created once per component and the same list
    // is returned on later calls.
    this.eventTrackers = dagger.a.a_2.a(EventTrackersFactory.create(builder.config, context));
    this.trackers = dagger.a.a_2.a(InstallListenersFactory.create(builder.config));
  }

  @Override
  public List<EventTracker> getEventTrackers() {
    return eventTrackers.b();
  }

  @Override
  public List<InstallListener> getTrackers() {
    return trackers.b();
  }

  public static final class Builder {
    private ContextModule module;
    private ConfigModule config;

    private Builder() {
    }

    public AnalyticsComponent build() {
      // A ContextModule is required, but a missing ConfigModule falls back to a default instance.
      if (module == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (config == null) {
        this.config = new ConfigModule();
      }
      return new AnalyticsComponentImpl(this);
    }

    public Builder setConfig(ConfigModule config) {
      this.config = c.a(config);
      return this;
    }

    public Builder setModule(ContextModule module) {
      this.module = c.a(module);
      return this;
    }
  }
}
