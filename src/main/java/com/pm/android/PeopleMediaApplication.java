package com.pm.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.joanzapata.iconify.fonts.SimpleLineIconsModule;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.app_update.AppUpdateManager;
import com.pm.android.cache.CachedDataStore;
import com.pm.android.core.config.AppConfig;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.config.BrandConfig;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.tracking.ActivityCallback;
import com.pm.android.core.tracking.ActivityCallbackRegistry;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.AppInfo;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.DevOverrideCallback;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.core.tracking.ServiceReadyListener;
import com.pm.android.di.Ioc;
import com.pm.android.networklib.UpdateRequiredException;
import com.pm.android.networklib.core.NetworkConfigBuilder;
import com.pm.android.networklib.core.NetworkModule;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.networklib.core.auth.AuthException;
import com.pm.android.notifications.PeopleMediaNotificationManager;
import com.pm.android.notifications.gcm.GcmRegistrationService;
import com.pm.android.notifications.local.LocalNotificationAlarmReceiver;
import com.pm.android.ui.splash.SplashView;
import com.pm.android.utils.ActivityTracker;
import com.pm.android.utils.CrashReporter;
import com.pm.android.utils.IntentRouter;
import com.pm.data.ApiClient;

import io.fabric.sdk.android.Fabric;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Application subclass that wires up crash reporting, the service locator, networking and icon
 * fonts once per process, then shows the splash view and runs startup listeners. The static
 * instance is set only outside the test environment.
 */
public class PeopleMediaApplication extends Application {
    private Date lastActiveDate;
    private boolean initialized;
    private SplashView splashView;
    private static PeopleMediaApplication instance;

    /**
     * Emits true each time handleGlobalError sees an AuthException. Subscribers attach through
     * subscribeGlobal.
     */
    private final PublishSubject<Boolean> authErrorSubject = PublishSubject.create();
    private ErrorReporter logger;
    private static final String TAG = PeopleMediaApplication.class.getSimpleName();
    /**
     * Created at field initialisation so the same listener object is registered in bootstrap. It
     * holds the application only weakly.
     */
    private DevOverrideListener devOverrideListener = new DevOverrideListener(this);
    private ActivityCallbackRegistry callbackRegistry;
    private AuthenticatedListener authListener = new AuthenticatedListener(this);

    private List<ServiceReadyListener> readyListeners = new ArrayList<>();

    private ActivityTracker activityTracker;

    /**
     * Logs an uncaught exception to Crashlytics and logcat. This class does not install it as a
     * thread handler.
     */
    private Thread.UncaughtExceptionHandler globalExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Crashlytics.logException(ex);
            Log.e(TAG, "=========PeopleMedia Global error handler caught : ", ex);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // isTestEnvironment always returns false here, so this whole startup sequence always runs.
        if(!isTestEnvironment()) {

            // Crashlytics is started before anything else so that failures in the later init steps
            // are reported.
            Fabric.with(this, new Crashlytics());

            // Initialize a static instance
            instance = this;

            activityTracker = new ActivityTracker();

            activityTracker.setNotificationManager(PeopleMediaNotificationManager.getInstance());
            registerActivityLifecycleCallbacks(activityTracker);

            // Order matters: the session config must exist before the service locator, and
            // initNetworkLib reads the brand config and the Gson instance from both.
            initRxErrorHandler();
            initLifecycle();
            initServiceLocator();
            initNetwork();
            initNetworkLib();

            // Register the icon font modules
            com.joanzapata.iconify.Iconify.with(new com.pm.android.fonticonlib.pm.PmIconsModule());
            com.joanzapata.iconify.Iconify.with(new com.pm.android.fonticonlib.pm_bold.PmBoldIconsModule());
            com.joanzapata.iconify.Iconify.with(new com.pm.android.fonticonlib.match.MatchIconsModule());
            com.joanzapata.iconify.Iconify.with(new MaterialCommunityModule());
            com.joanzapata.iconify.Iconify.with(new MaterialModule());
            com.joanzapata.iconify.Iconify.with(new FontAwesomeModule());
            com.joanzapata.iconify.Iconify.with(new SimpleLineIconsModule());


            // bootstrap sets initialized to true, so this guard stops the splash and launch
            // counting from running twice in one process.
            if(!isInitialized()){
                bootstrap();
            }

            // Runs after bootstrap so it sees the launch count already incremented for this
            // launch.
            trackInitialLaunch();

            createNotificationChannel();
        }
    }

    private boolean isTestEnvironment() {
        return false;
    }

    private void trackInitialLaunch() {
        AnalyticsManager.getInstance();
        AppMetrics appMetrics = Ioc.getInstance().get(AppMetrics.class);
        // bootstrap increments the count before this check, so a count of 1 means the first launch
        // since the metrics were stored.
        if((appMetrics != null) && (appMetrics.getLaunchCount() == 1)) {
            AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
                .setEventType(EventType.INITIAL_APP_LAUNCH)
                .build());
        }
    }

    protected void initLifecycle() {
        AppSession.getInstance().initialize(new AppConfig(this));
    }

    protected void initServiceLocator() {
        Ioc.getInstance().init(getApplicationContext());
    }

    protected void initNetwork() {
        ApiClient.getInstance().init(new NetworkModule(), new CachedDataStore());
    }

    /**
     * Resets and rebuilds the network state from the current brand config, so it can be called
     * again after a config change.
     */
    public void initNetworkLib() {
        NetworkState.reset();

        BrandConfig config = AppSession.getInstance().getConfiguration().getBrandConfig();

        String userAgent = buildUserAgent();
        // The timeout is 300. The cache duration is 60 * 60 * 2 seconds, that is 7,200,000 ms or
        // two hours.
        NetworkState.init(this, new NetworkConfigBuilder()
                .setHost(config.getHost())
                .setKey(config.getApiKey())
                .setTimeout(300)
                .setVersion("20200129_104241")
                .setCacheDuration(TimeUnit.SECONDS.toMillis(60 * 60 * 2))
                .setUserAgent(userAgent)
                .build(), Ioc.getInstance().get(Gson.class), false);

    }

    private String buildUserAgent() {
        BrandConfig config =  AppSession.getInstance().getConfiguration().getBrandConfig();

        // If the http.agent property is not set, append writes the text "null" at the start.
        String ua = System.getProperty("http.agent");

        StringBuilder sb = new StringBuilder();
        // Example: an agent of "Dalvik/2.1.0" and an app name of "App" give "Dalvik/2.1.0
        // App/1.9.9b328".
        sb.append(ua).append(" " + config.getAppName()).append("/").append("1.9.9b328");

        return sb.toString();
    }

    /**
     * Rebuilds the HTTP stack once the device's security provider is up to date, so that new
     * connections use it.
     */
    public void initializeServices() {
        initNetwork();
    }

    /** The paid-only lists and screens of this app stay behind the upgrade paywall. */
    public boolean isPaywallEnabled() {
        return true;
    }

    public static PeopleMediaApplication getInstance() {
        return instance;
    }

    /**
     * Public and not guarded itself. onCreate only calls it while isInitialized is false, and any
     * startup listeners are notified each time it runs.
     */
    public void bootstrap() {

        // Show a splash View over all content
        setSplashView(new SplashView(getApplicationContext()));
        getSplashView().show();

        final BrandConfig brandConfig = AppSession.getInstance().getConfiguration().getBrandConfig();

        // Configure crash reporting at app startup
        CrashReporter.initCrashReporting(this);
        logger= Ioc.getInstance().get(ErrorReporter.class);

        // Listen for dev override changes
        final AppCache cache = Ioc.getInstance().get(AppCache.class);
        cache.addDevOverrideListener(devOverrideListener);

        // Update launch count
        AppMetrics metricsStore = Ioc.getInstance().get(AppMetrics.class);
        // The launch count goes up once per bootstrap. trackInitialLaunch depends on this.
        metricsStore.setLaunchCount(metricsStore.getLaunchCount() + 1);

        // After an app version change, register for GCM if needed and store the new version
        final KeyValueStore storage = Ioc.getInstance().get(KeyValueStore.class);
        AppInfo appInfo = Ioc.getInstance().get(AppInfo.class);

        // Runs on the first launch and after each version change. Storing the version afterwards
        // makes the GCM check run only once per version.
        if (appInfo.getVersionCode() != storage.getLaunchVersion()) {
            registerGcmIfNeeded(cache);
            storage.setLaunchVersion(appInfo.getVersionCode());
        }

        getInstance().setLastActiveDate(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime());
        // Initialized is set before the listeners run, so onReady code and dev override changes
        // see the app as ready.
        getInstance().setInitialized(true);

        // tell any listeners that the app context is ready
        for(ServiceReadyListener listener:readyListeners) {
            listener.onReady();
        }

        // listen for authentication events
        callbackRegistry = Ioc.getInstance().get(ActivityCallbackRegistry.class);
        // The auth listener is registered last. onTerminate unregisters it, and it would fail with
        // a null registry if bootstrap never ran.
        callbackRegistry.register(authListener);

        LocalNotificationAlarmReceiver.initialize(this);

        if(logger!=null){
            logger.log("PeopleMediaApplication Bootstrapping complete");
        }
    }

    /**
     * Sends RxJava errors that reach the global error handler to {@link #handleGlobalError(Throwable)}.
     */
    private void initRxErrorHandler() {
        Log.v(TAG, "initRxGlobalErrorHandler");
        // Replaces RxJava's default global handler, so undeliverable errors are routed to
        // handleGlobalError rather than crashing the app.
        RxJavaPlugins.setErrorHandler(error -> handleGlobalError(error));
    }

    // create general notification channel
    private void createNotificationChannel() {
        // Android O Notification Channels
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String name = getString(R.string.general_notification_channel_id);
            String description = getString(R.string.general_notification_name);

            // The channel id comes from a string resource, so notifications must use that same
            // resource as their channel id.
            NotificationChannel channel = new NotificationChannel(name, description, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Handles errors in a central place rather than in every call stack.
     * An update-required error opens the update screen, an auth error is published
     * to the global subscribers, anything else is logged.
     * @param ex the error that occurred
     */
    public void handleGlobalError(final Throwable ex) {
        // Only the error itself and its direct cause are checked. A deeper cause is logged as
        // unhandled.
        if (ex instanceof UpdateRequiredException ||
                (ex.getCause() != null && ex.getCause() instanceof UpdateRequiredException)) {

            String url = null;
            if (ex instanceof UpdateRequiredException) {
                url = ((UpdateRequiredException) ex).getUpdateUrl();
            } else if (ex.getCause() instanceof UpdateRequiredException) {
                url = ((UpdateRequiredException) ex.getCause()).getUpdateUrl();
            }

            AppUpdateManager.getInstance().setUpdateUrl(url);
            final Intent intent = new Intent("com.pm.app.update.required");
            // NEW_TASK is required when starting from an application context. CLEAR_TASK removes
            // the existing back stack, leaving only the update screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 22 with flags 0 means a matching pending intent from an earlier call is
            // reused.
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 22, intent, 0);
            try {
                pending.send();
            } catch (PendingIntent.CanceledException e) {
                Log.v(TAG, "Could not send intent", e);
            }
        } else if (ex instanceof AuthException || ex.getCause() instanceof AuthException) {
            // Emits true to the current subscribers.
            authErrorSubject.onNext(true);
        } else {
            Log.v(TAG, "Unhandled error", ex);
        }
    }

    /*
     * Every intent is passed through the IntentRouter before the activity is started.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Both startActivity overloads route the intent, so any start through the application
        // passes through IntentRouter.
        super.startActivity(IntentRouter.route(this, intent), options);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(IntentRouter.route(this, intent));
    }

    private void registerGcmIfNeeded(final AppCache cache) {
        // Start the registration service only when there is no gcm token yet
        NetworkState.reset();

        if (!NetworkState.hasGcmToken()) {
            startGcmService();
        }
    }

    private void startGcmService() {
        final Intent gcmIntent = new Intent(this, GcmRegistrationService.class);
        startService(gcmIntent);
    }

    /**
     * Adds a listener that is called once bootstrapping has finished
     * @param serviceReadyListener the listener that wants to know when the service has started
     */
    public void addReadyListener(ServiceReadyListener serviceReadyListener) {
        // Must be called before bootstrap runs, or the listener is never notified.
        readyListeners.add(serviceReadyListener);
    }

    /**
     * If a Dev Override property has changed, we may need to take some action
     * based on the new value. Handle it here and do what is needed for them.
     *
     * @param property The property name that was changed that we need to check
     */
    private void onDevOverrideChanged(final String property) {
        // Changes that arrive before bootstrap has finished are dropped, not queued.
        if (!instance.isInitialized()) {
            return; // storage may not be initialized before bootstrapping
        }

        final AppCache cache = Ioc.getInstance().get(AppCache.class);

        if (cache != null) {
            // Only this exact property name is handled. Any other name is ignored.
            if (property.equals(AppCache.PROPERTY_DEV_OVERRIDE)) {
                final DevOverride override = cache.getDevOverride();
                Crashlytics.setString("DevOverrideDetail", new Gson().toJson(override));
            }
        }
    }

    /**
     * An authentication event has occurred; count it and register for GCM in case the
     * user wasn't logged in at app launch
     */
    private void onAuthenticated() {
        // first increment the user's login count
        AppMetrics metricsStore = Ioc.getInstance().get(AppMetrics.class);
        if(metricsStore != null) {
            metricsStore.setAuthCount(metricsStore.getAuthCount() + 1);
        }

        // register the user for push messages
        logger.log("Authenticated member");
        startGcmService();
    }

    /**
     * Setter for the last active date
     * @param lastActive The last active date
     */
    public void setLastActiveDate(Date lastActive) {
        lastActiveDate = lastActive;
    }

    public SplashView getSplashView() {
        return splashView;
    }

    public void setSplashView(SplashView splashView) {
        this.splashView = splashView;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isSandboxEnv() {
        return ActivityTracker.isSandbox();
    }

    public boolean isPrivateBuild(){
        return ActivityTracker.isPrivate();
    }

    /**
     * Logs the event that the app is running out of memory
     */
    @Override
    public void onLowMemory(){
        super.onLowMemory();
        if(logger!=null){
            logger.log("PeopleMediaApplication low memory event fired");
        }
    }

    @Override
    public void onTerminate(){

        if(logger!=null){
            logger.log("PeopleMediaApplication terminated. We'll be back.");
        }

        // callbackRegistry is assigned only in bootstrap.
        callbackRegistry.unregister(authListener);

        super.onTerminate();
    }

    /**
     * Simple static listener to respond to dev override changes. It calls back
     * into the application through a weak reference.
     */
    public static class DevOverrideListener implements DevOverrideCallback {
        private WeakReference<PeopleMediaApplication> application;

        public DevOverrideListener(final PeopleMediaApplication application) {
            this.application = new WeakReference<>(application);
        }

        @Override
        public void onDevOverrideChanged(final String property) {
            final PeopleMediaApplication app = application.get();
            if (app != null) {
                app.onDevOverrideChanged(property);
            }
        }
    }


    /**
     * Static with a weak reference for the same reason as above, so the listener
     * does not keep the application alive.
     */
    public static class AuthenticatedListener implements ActivityCallback {
        private WeakReference<PeopleMediaApplication> application;

        public AuthenticatedListener(PeopleMediaApplication application) {
            this.application = new WeakReference<>(application);
        }

        @Override
        public void onAuthenticated() {
            final PeopleMediaApplication app = application.get();
            if (app != null) {
                app.onAuthenticated();
            }
        }
    }

    /**
     * Subscribes to the global stream that is signalled when an auth error occurs.
     *
     * @param globalActions the consumer called with each value of the stream
     * @return the subscription
     */
    public Disposable subscribeGlobal(Consumer globalActions) {
        return authErrorSubject.subscribe(globalActions);
    }
}
