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

/**
 * Wires every AppComponent binding. Providers are built once, in initialize.
 */
@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
    private Provider<Context> contextProvider;

    private Provider<AppCache> appStoreProvider;

    private Provider<KeyValueStore> settingsProvider;

    private Provider<AppMetrics> requestSorterProvider;

    private Provider<AnalyticsTracker> storageProvider;

    private Provider<ActivityCallbackRegistry> sessionManagerProvider;

    private Provider<AppInfo> timerProvider;

    private Provider<ExpiryStore> stringUtilsProvider;

    private Provider<StateRegistry> eventBusProvider;

    private Provider<DeleteConfirmKey> resourceProvider;

    private Provider<ErrorReporter> formatterProvider;

    private Provider<NetworkStatus> taskRunnerProvider;

    private Provider<ScreenTracker> featureFlagsProvider;

    private Provider<Gson> gsonProvider;

    private DaggerAppComponent(Builder builder) {  
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    // Context and ScreenTracker are provided unscoped; all other bindings are cached
    private void initialize(final Builder builder) {
        this.contextProvider = ContextFactory.create(builder.contextModule);
        this.appStoreProvider = DoubleCheck.provider(AppStoreFactory.create(builder.appModule));
        this.settingsProvider = DoubleCheck.provider(SettingsFactory.create(builder.appModule));
        this.requestSorterProvider = DoubleCheck.provider(DataLoaderFactory.create(builder.appModule, settingsProvider));
        this.storageProvider = DoubleCheck.provider(StorageFactory.create(builder.appModule, contextProvider));
        this.sessionManagerProvider = DoubleCheck.provider(SessionManagerFactory.create(builder.appModule, settingsProvider, appStoreProvider, requestSorterProvider, storageProvider));
        this.timerProvider = DoubleCheck.provider(TimerFactory.create(builder.appModule));
        this.stringUtilsProvider = DoubleCheck.provider(StringUtilsFactory.create(builder.appModule));
        this.eventBusProvider = DoubleCheck.provider(EventBusFactory.create(builder.appModule));
        this.resourceProvider = DoubleCheck.provider(ResourceProviderFactory.create(builder.appModule, contextProvider));
        this.formatterProvider = DoubleCheck.provider(FormatterFactory.create(builder.appModule));
        this.taskRunnerProvider = DoubleCheck.provider(TaskRunnerFactory.create(builder.appModule));
        // This is the only AppModule binding not passed through a_2.a, so its getter calls
        // provideFeatureFlags on every use.
        this.featureFlagsProvider = FeatureFlagsFactory.create(builder.appModule);
        this.gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.appModule)); 
    }
    
    @Override
    public Context getContext() {
        return this.contextProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.AppCache getAppStore() {
        return this.appStoreProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.ActivityCallbackRegistry getSessionManager() {
        return this.sessionManagerProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.AppMetrics getDataLoader() {
        return this.requestSorterProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.AppInfo getTimer() {
        return this.timerProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.KeyValueStore getSettings() {
        return this.settingsProvider.get();
    }
    
    @Override
    public ExpiryStore getStringUtils() {
        return this.stringUtilsProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.StateRegistry getEventBus() {
        return this.eventBusProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.DeleteConfirmKey getResourceProvider() {
        return this.resourceProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.ErrorReporter getFormatter() {
        return this.formatterProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.AnalyticsTracker getStorage() {
        return this.storageProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.NetworkStatus getTaskRunner() {
        return this.taskRunnerProvider.get();
    }
    
    @Override
    public com.pm.android.core.tracking.ScreenTracker getFeatureFlags() {
        return this.featureFlagsProvider.get();
    }
    
    @Override
    public Gson getGson() {
        return this.gsonProvider.get();
    }
    
    public static final class Builder {
        private ContextModule contextModule;
    
        private AppModule appModule;
        
        private Builder() {
        }

    
        /**
         * ContextModule is mandatory. AppModule defaults to a fresh instance when unset.
         */
        public AppComponent build() {
            if (contextModule == null) {
                throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
            }
          if (appModule == null) {
                 appModule = new AppModule();
             }
            return new DaggerAppComponent(this);
        }
      

        public Builder setAppModule(AppModule appModule) {
            // Setters reject null immediately, so build() never sees a null module that was
            // explicitly set.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
      
        public Builder setContextModule(ContextModule contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }
    }
}
