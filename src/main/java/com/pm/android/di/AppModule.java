/*
 * Holds the recipe for each binding in the app graph: every @Provides method constructs a new
 * concrete implementation and returns it behind its interface. The module keeps no state and does
 * no caching. Sharing comes only from DaggerAppComponent, which wraps the generated factories that
 * call these methods. Four methods take dependencies as parameters: the callback registry,
 * metrics, expiring cache and analytics tracker. The component resolves those parameters from its
 * own providers, so each parameter type must be one the graph binds. provideGson assembles the
 * JSON configuration for the model classes.
 */
package com.pm.android.di;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pm.android.cache3.ExpiringCache;
import com.pm.android.core.ActivityCallbackRegistryImpl;
import com.pm.android.core.AppCacheImpl;
import com.pm.android.core.AppMetricsImpl;
import com.pm.android.core.NetworkConnectivity;
import com.pm.android.core.ScreenTrackerImpl;
import com.pm.android.core.StateRegistryImpl;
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
import com.pm.android.deserializers.ActivityDateDeserializer;
import com.pm.android.deserializers.CountGroupTypeDeserializer;
import com.pm.android.deserializers.CountTypeDeserializer;
import com.pm.android.deserializers.CreditCardTypeDeserializer;
import com.pm.android.deserializers.FavoriteStatusDeserializer;
import com.pm.android.deserializers.GenderDeserializer;
import com.pm.android.deserializers.InteractionDirectionDeserializer;
import com.pm.android.deserializers.InteractionTypeDeserializer;
import com.pm.android.deserializers.MatchActionTypeDeserializer;
import com.pm.android.deserializers.MemberStatusDeserializer;
import com.pm.android.deserializers.MessageFolderDeserializer;
import com.pm.android.deserializers.MessageGroupingDeserializer;
import com.pm.android.deserializers.MessageSortTypeDeserializer;
import com.pm.android.deserializers.PromotionTypeDeserializer;
import com.pm.android.deserializers.SearchSortTypeDeserializer;
import com.pm.android.deserializers.ShowSurveyResponseDeserializer;
import com.pm.android.deserializers.SortDirectionDeserializer;
import com.pm.android.deserializers.SystemNotificationsResponseDeserializer;
import com.pm.android.utils.AnalyticsTrackerImpl;
import com.pm.android.utils.AppVersionInfo;
import com.pm.android.utils.ErrorReporterImpl;
import com.pm.android.utils.ExpiryStore;
import com.pm.android.utils.SharedPrefsCache;
import com.pm.model.core.SortDirection;
import com.pm.model.counts.CountGroupType;
import com.pm.model.counts.CountType;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageGrouping;
import com.pm.model.interaction.MessageSortType;
import com.pm.model.match.MatchActionType;
import com.pm.model.member.MemberStatus;
import com.pm.model.notifications.SystemNotificationsResponse;
import com.pm.model.profile.ActivityDate;
import com.pm.model.profile.Gender;
import com.pm.model.search.SearchSortType;
import com.pm.model.survey.ShowSurveyResponse;
import com.pm.model.upgrade.CreditCardType;
import com.pm.model.upgrade.PromotionType;

import dagger.Provides;

public class AppModule {

    /**
     * This no-argument constructor lets DaggerAppComponent.Builder create a default module when
     * none was set.
     */
    public AppModule() {}

    /**
     * Each call returns a new AppCacheImpl. There is one shared cache only because AppCacheFactory
     * is wrapped in DoubleCheck.provider.
     */
    @Provides
    public AppCache provideAppCache() {
        return new AppCacheImpl();
    }

    /**
     * Receives the settings store, cache, metrics and tracker already resolved by the component,
     * so the registry shares those same objects with every other consumer.
     */
    @Provides
    public ActivityCallbackRegistry provideActivityCallbackRegistry(KeyValueStore settings, AppCache appCache, AppMetrics appMetrics, AnalyticsTracker analyticsTracker) {
        return new ActivityCallbackRegistryImpl(settings, appCache, appMetrics, analyticsTracker);
    }

    /**
     * The KeyValueStore passed in is the component's cached settings object, so metrics are built
     * over the same store that getSettings returns.
     */
    @Provides
    public AppMetrics provideAppMetrics(KeyValueStore settings) {
        return new AppMetricsImpl(settings);
    }

    /**
     * Each call makes a new AppVersionInfo, and the component caches the first one.
     */
    @Provides
    public AppInfo provideAppInfo() {
        return new AppVersionInfo();
    }

    /**
     * Binds KeyValueStore to a SharedPrefsCache, which the component exposes as getSettings.
     */
    @Provides
    public KeyValueStore provideSettings() {
        return new SharedPrefsCache();
    }

    @Provides
    public ExpiryStore provideExpiryStore() {
        return new ExpiryStore();
    }

    @Provides
    public StateRegistry provideStateRegistry() {
        return new StateRegistryImpl();
    }

    /**
     * Binds DeleteConfirmKey to an ExpiringCache built from the Context that ContextModule holds.
     * The component wraps this binding, so the cache is built once per component.
     */
    @Provides
    public DeleteConfirmKey provideExpiringCache(Context context) {
        return new ExpiringCache(context);
    }

    @Provides
    public ErrorReporter provideErrorReporter() {
        return new ErrorReporterImpl();
    }

    /**
     * Also Context-dependent. The same null-context rule applies as for provideExpiringCache.
     */
    @Provides
    public AnalyticsTracker provideAnalyticsTracker(Context context) {
        // The Context is the one stored in ContextModule, so the tracker is tied to that Context.
        return new AnalyticsTrackerImpl(context);
    }

    @Provides
    public NetworkStatus provideNetworkStatus() {
        return new NetworkConnectivity();
    }

    /**
     * This binding is not cached by DaggerAppComponent, so every ScreenTracker request reaches
     * this method and gets a new ScreenTrackerImpl.
     */
    @Provides
    public ScreenTracker provideScreenTracker() {
        return new ScreenTrackerImpl();
    }

    /**
     * Dates without a custom deserializer must match this pattern exactly: no time zone and no
     * fractional seconds. Each registerTypeAdapter call pairs one model class with its own
     * deserializer instance. Adding a model type means adding a pair here, or Gson falls back to
     * its default handling for that type.
     */
    @Provides
    public Gson provideGson() {
        // Every call runs the whole builder chain and creates eighteen new deserializer objects.
        // Because the component caches this binding, that happens once per component. A Gson is
        // immutable once created, which lets the component hand one instance to every caller.
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .registerTypeAdapter(MemberStatus.class, new MemberStatusDeserializer())
                .registerTypeAdapter(ActivityDate.class, new ActivityDateDeserializer())
                .registerTypeAdapter(FavoriteStatus.class, new FavoriteStatusDeserializer())
                .registerTypeAdapter(InteractionType.class, new InteractionTypeDeserializer())
                .registerTypeAdapter(InteractionDirection.class, new InteractionDirectionDeserializer())
                .registerTypeAdapter(Gender.class, new GenderDeserializer())
                .registerTypeAdapter(CountType.class, new CountTypeDeserializer())
                .registerTypeAdapter(CountGroupType.class, new CountGroupTypeDeserializer())
                .registerTypeAdapter(SearchSortType.class, new SearchSortTypeDeserializer())
                .registerTypeAdapter(MatchActionType.class, new MatchActionTypeDeserializer())
                .registerTypeAdapter(MessageFolder.class, new MessageFolderDeserializer())
                .registerTypeAdapter(MessageSortType.class, new MessageSortTypeDeserializer())
                .registerTypeAdapter(MessageGrouping.class, new MessageGroupingDeserializer())
                .registerTypeAdapter(SortDirection.class, new SortDirectionDeserializer())
                .registerTypeAdapter(CreditCardType.class, new CreditCardTypeDeserializer())
                .registerTypeAdapter(PromotionType.class, new PromotionTypeDeserializer())
                .registerTypeAdapter(SystemNotificationsResponse.class, new SystemNotificationsResponseDeserializer())
                .registerTypeAdapter(ShowSurveyResponse.class, new ShowSurveyResponseDeserializer())
                .create();
    }
}
