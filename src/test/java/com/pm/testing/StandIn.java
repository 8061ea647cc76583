package com.pm.testing;

import com.pm.android.core.data.DevOverride;

import com.facebook.internal.FacebookInitProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.backend.BackendServer;

/**
 * Starts the backend stand-in for a test, points the app at it through its developer override
 * (the setting for the API host), and runs the app's background work in line.
 */
public class StandIn extends ExternalResource {

    public BackendServer server;

    /**
     * Installs the content provider that a device starts with the app and the test host does not:
     * the Facebook SDK's own initialisation.
     */
    public static void installProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.peoplemedia.ldsplanet.FacebookInitProvider");
    }

    @Override
    protected void before() throws Throwable {
        installProviders();
        server = BackendServer.start();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        DevOverride.apply(override());
    }

    /** The override that names this server as the app's host and media host. */
    public DevOverride override() {
        DevOverride override = new DevOverride();
        override.setName("CUST");
        override.setHost(server.url());
        override.setMediaHost(server.host());
        override.setSiteId(1);
        return override;
    }

    @Override
    protected void after() {
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.reset();
        server.stop();
    }
}
