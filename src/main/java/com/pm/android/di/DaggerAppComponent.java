/*
 * Implements AppComponent by creating one provider per binding when the component is constructed
 * and answering each getter with that provider's get. Builder collects the two modules: it
 * requires ContextModule and creates a default AppModule if none was set, then the constructor
 * runs initialize. Factories receive other providers rather than values, so objects are built
 * lazily on the first getter call that needs them. DoubleCheck.provider makes cached bindings
 * return the same instance after that.
 */
package com.pm.android.di;

import android.content.Context;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.pm.android.core.tracking.ActivityCallbackRegistry;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.AppInfo;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.core.tracking.NetworkStatus;
import com.pm.android.core.tracking.ScreenTracker;
import com.pm.android.core.tracking.StateRegistry;
import com.pm.android.utils.ExpiryStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
    /**
     * Passed to the analytics tracker and expiring cache factories, which read it when they first
     * build their objects.
     */
    private Provider<Context> contextProvider;

    private Provider<AppCache> appCacheProvider;

    /**
     * Shared by appMetricsProvider and activityCallbackRegistryProvider, so both see the single
     * settings store that getSettings returns.
     */
    private Provider<KeyValueStore> settingsProvider;

    private Provider<AppMetrics> appMetricsProvider;

    private Provider<AnalyticsTracker> analyticsTrackerProvider;

    private Provider<ActivityCallbackRegistry> activityCallbackRegistryProvider;

    private Provider<AppInfo> appInfoProvider;

    private Provider<ExpiryStore> expiryStoreProvider;

    private Provider<StateRegistry> stateRegistryProvider;

    private Provider<DeleteConfirmKey> expiringCacheProvider;

    private Provider<ErrorReporter> errorReporterProvider;

    private Provider<NetworkStatus> networkStatusProvider;

    private Provider<ScreenTracker> screenTrackerProvider;

    private Provider<Gson> gsonProvider;

    /**
     * The builder has already checked contextModule and filled in appModule, so initialize can
     * read both directly.
     */
    private DaggerAppComponent(Builder builder) {  
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    // Context and ScreenTracker are provided unscoped; all other bindings are cached
    private void initialize(final Builder builder) {
        // Order matters here. A factory captures the provider field's value at create time, so
        // settingsProvider must be assigned before appMetricsProvider. The cache, settings,
        // metrics and tracker providers must all be assigned before
        // activityCallbackRegistryProvider. Reordering these lines would hand those factories
        // null.
        this.contextProvider = ContextFactory.create(builder.contextModule);
        // DoubleCheck.provider runs the wrapped factory at most once and returns that result on
        // later calls, even across threads.
        this.appCacheProvider = DoubleCheck.provider(AppCacheFactory.create(builder.appModule));
        this.settingsProvider = DoubleCheck.provider(SettingsFactory.create(builder.appModule));
        this.appMetricsProvider = DoubleCheck.provider(AppMetricsFactory.create(builder.appModule, settingsProvider));
        this.analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(builder.appModule, contextProvider));
        // Built from four cached providers, so the registry is wired to the same cache, settings,
        // metrics and tracker objects that the matching getters return.
        this.activityCallbackRegistryProvider = DoubleCheck.provider(ActivityCallbackRegistryFactory.create(builder.appModule, settingsProvider, appCacheProvider, appMetricsProvider, analyticsTrackerProvider));
        this.appInfoProvider = DoubleCheck.provider(AppInfoFactory.create(builder.appModule));
        this.expiryStoreProvider = DoubleCheck.provider(ExpiryStoreFactory.create(builder.appModule));
        this.stateRegistryProvider = DoubleCheck.provider(StateRegistryFactory.create(builder.appModule));
        this.expiringCacheProvider = DoubleCheck.provider(ExpiringCacheFactory.create(builder.appModule, contextProvider));
        this.errorReporterProvider = DoubleCheck.provider(ErrorReporterFactory.create(builder.appModule));
        this.networkStatusProvider = DoubleCheck.provider(NetworkStatusFactory.create(builder.appModule));
        // This is the only AppModule binding not passed through DoubleCheck.provider, so its getter
        // calls provideScreenTracker on every use.
        this.screenTrackerProvider = ScreenTrackerFactory.create(builder.appModule);
        this.gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.appModule)); 
    }
    
    @Override
    public Context getContext() {
        return this.contextProvider.get();
    }
    
    @Override
    public AppCache getAppCache() {
        return this.appCacheProvider.get();
    }
    
    @Override
    public ActivityCallbackRegistry getActivityCallbackRegistry() {
        return this.activityCallbackRegistryProvider.get();
    }
    
    @Override
    public AppMetrics getAppMetrics() {
        return this.appMetricsProvider.get();
    }
    
    @Override
    public AppInfo getAppInfo() {
        return this.appInfoProvider.get();
    }
    
    @Override
    public KeyValueStore getSettings() {
        return this.settingsProvider.get();
    }
    
    @Override
    public ExpiryStore getExpiryStore() {
        return this.expiryStoreProvider.get();
    }
    
    @Override
    public StateRegistry getStateRegistry() {
        return this.stateRegistryProvider.get();
    }
    
    @Override
    public DeleteConfirmKey getExpiringCache() {
        return this.expiringCacheProvider.get();
    }
    
    @Override
    public ErrorReporter getErrorReporter() {
        return this.errorReporterProvider.get();
    }
    
    @Override
    public AnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTrackerProvider.get();
    }
    
    @Override
    public NetworkStatus getNetworkStatus() {
        return this.networkStatusProvider.get();
    }
    
    @Override
    public ScreenTracker getScreenTracker() {
        return this.screenTrackerProvider.get();
    }
    
    @Override
    public Gson getGson() {
        return this.gsonProvider.get();
    }
    
    /**
     * build can be called more than once, and each call yields a separate component with its own
     * cached instances.
     */
    public static final class Builder {
        private ContextModule contextModule;
    
        private AppModule appModule;
        
        private Builder() {
        }

    
        public AppComponent build() {
            // ContextModule has no default because it needs a Context, so a missing one is
            // reported here rather than as a NullPointerException later.
            if (contextModule == null) {
                throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
            }
          // The default module is stored in the builder, so a later build reuses the same
          // AppModule object.
          if (appModule == null) {
                 appModule = new AppModule();
             }
            return new DaggerAppComponent(this);
        }
      

        public Builder setAppModule(AppModule appModule) {
            // checkNotNull rejects null at once with NullPointerException, so build's null check
            // only catches a module that was never set.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
      
        public Builder setContextModule(ContextModule contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }
    }
}
