package com.pm.testing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pm.android.core.data.DevOverride;

import com.facebook.internal.FacebookInitProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.backend.BackendServer;

/**
 * Starts the backend stand-in for a test, points the app at it through its developer override
 * (the setting for the API host), and runs the app's background work in line.
 */
public class StandIn extends ExternalResource {

    /**
     * Set in before and stopped in after; null outside a test.
     */
    public BackendServer server;

    /**
     * Installs the content provider that a device starts with the app and the test host does not:
     * the Facebook SDK's own initialisation.
     */
    public static void installProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.peoplemedia.ldsplanet.FacebookInitProvider");
    }

    /**
     * What a device with a camera holds: a camera app that answers the capture intent, the app's
     * FileProvider that the camera writes through, and the camera and storage permissions granted.
     */
    public static void installCamera() {
        // A new process starts with no provider paths cached: an earlier test's name its own files dir.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.peoplemedia.ldsplanet.provider";
        // FileProvider refuses to attach to a provider that does not grant URI permissions.
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void before() throws Throwable {
        installProviders();
        // Starts as a new process does, with no snackbar up: one that an earlier test's screen left
        // would hold back the next snackbar until its own hide animation had run.
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // Started before the override is built, because the override takes the server's url and
        // host.
        server = BackendServer.start();
        // Trampoline runs io and main-thread work on the calling thread, so a request's result is
        // in by the time the call returns and blockingFirst never waits on another thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Applied on every test, so the app talks to this test's server and not one left by an
        // earlier test.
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
        // Null restores the default io scheduler; reset clears every RxAndroid handler.
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.reset();
        // Stopped after the schedulers are restored, so no inline work is left pointing at a
        // stopped server.
        server.stop();
    }
}
