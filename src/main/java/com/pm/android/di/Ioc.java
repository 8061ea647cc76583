/*
 * Keeps one process-wide holder of the app component and lets code fetch a binding by its class.
 * init must run before get. It builds a fresh DaggerAppComponent from the given Context and a new
 * AppModule, replacing any earlier component. get then matches the requested class against a fixed
 * list and forwards to the matching component getter.
 */
package com.pm.android.di;

import android.content.Context;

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

public class Ioc {

	public static final String TAG = Ioc.class.getSimpleName();

	private AppComponent component;

	private Ioc() {}

	/**
	 * The JVM initializes this holder class only on the first getInstance call, which creates the
	 * single Ioc lazily without explicit locking.
	 */
	private static class InstanceHolder {
		public static final Ioc INSTANCE = new Ioc();
	}

	public static Ioc getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * A second call discards the old component and its cached objects, so anything fetched
	 * afterwards is a new instance, distinct from those obtained earlier.
	 */
	public void init(Context context) {
		this.component = DaggerAppComponent.builder()
				.setContextModule(new ContextModule(context))
				.setAppModule(new AppModule())
				.build();
	}
	
	@SuppressWarnings("unchecked")
	@Deprecated
	public <T> T get(Class<T> clazz) {
		if (component == null) {
            throw new RuntimeException("Ioc has not been initialized");
        }

		// Matching uses equals on the exact class, so a subtype or implementation class such as
		// AppCacheImpl falls through to null. Each cast to T matches because the chosen getter
		// returns exactly the compared type.
		if (clazz.equals(Context.class)) {
			return (T) this.component.getContext();
		} else if (clazz.equals(AppCache.class)) {
			return (T) this.component.getAppCache();
		} else if (clazz.equals(ActivityCallbackRegistry.class)) {
			return (T) this.component.getActivityCallbackRegistry();
		} else if (clazz.equals(AppMetrics.class)) {
			return (T) this.component.getAppMetrics();
		} else if (clazz.equals(AppInfo.class)) {
			return (T) this.component.getAppInfo();
		} else if (clazz.equals(KeyValueStore.class)) {
			return (T) this.component.getSettings();
		} else if (clazz.equals(ExpiryStore.class)) {
			return (T) this.component.getExpiryStore();
		} else if (clazz.equals(StateRegistry.class)) {
			return (T) this.component.getStateRegistry();
		} else if (clazz.equals(DeleteConfirmKey.class)) {
			return (T) this.component.getExpiringCache();
		} else if (clazz.equals(ErrorReporter.class)) {
			return (T) this.component.getErrorReporter();
		} else if (clazz.equals(AnalyticsTracker.class)) {
			return (T) this.component.getAnalyticsTracker();
		} else if (clazz.equals(NetworkStatus.class)) {
			return (T) this.component.getNetworkStatus();
		} else if (clazz.equals(ScreenTracker.class)) {
			return (T) this.component.getScreenTracker();
		} else if (clazz.equals(Gson.class)) {
			return (T) this.component.getGson();
		}

		// Any class not listed above yields null rather than an exception.
		return null;
	}

}
