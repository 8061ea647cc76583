/*
 * Holds the active A/B test cohorts, keyed by test name, in a single process-wide instance.
 * refreshTests fetches them on an IO thread only when the cache marker in the DeleteConfirmKey
 * store is missing or no tests are held, and handles the reply on the main thread.
 * handleTestsResponse replaces the map and publishes the success flag through a BehaviorSubject
 * that testsLoaded exposes. getTest then reads from the map.
 */
package com.pm.android.abtest;

import android.util.Log;

import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.AbTestRequest;
import com.pm.model.test.AbTest;
import com.pm.model.test.AbTestResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbTestManager {

    private static final String TAG = AbTestManager.class.getSimpleName();
    private Map<String, AbTest> testsByName = new HashMap<>();
    /**
     * A fetch error ends the refresh stream before handleTestsResponse runs, so nothing is emitted
     * for that refresh.
     */
    private final io.reactivex.subjects.BehaviorSubject<Boolean> loaded = io.reactivex.subjects.BehaviorSubject.create();

    private AbTestManager() {}

    public static AbTestManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class delays creating the single instance until getInstance is first called.
     */
    private static class SingletonHolder {
        private static final AbTestManager instance = new AbTestManager();
    }

    public Observable<Boolean> refreshTests() {
        Log.v(TAG, "Current tests: " + this.testsByName.size());

        if (needsRefresh()) {
            return ApiClient.getInstance()
                    .getAbTests(new AbTestRequest(false))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(this::handleTestsResponse);
        } else {
            return Observable.just(true);
        }
    }

    private Observable<Boolean> handleTestsResponse(ApiResponse<AbTestResponse> response) {
        Log.v(TAG, "abTestsRetrieved " + response);
        if (response != null && response.isSuccessful()) {
            List<AbTest> activeCohorts = response.getData().getActiveCohorts();

            Map<String, AbTest> newTestMap = null;

            // An empty or null cohort list leaves the map cleared and starts no timer, so the next
            // refreshTests fetches again.
            if (activeCohorts != null && activeCohorts.size() > 0) {
                Log.v(TAG, "Retrieved " + activeCohorts.size() + " tests");

                newTestMap = new HashMap<>();
                for (AbTest test : activeCohorts) {
                    // If two cohorts share a test name, the later one in the list is kept.
                    newTestMap.put(test.getTestName(), test);
                }
            }

            // This is reached only on success; a failed response keeps the previous tests.
            this.testsByName.clear();
            if (newTestMap != null) {
                startCacheTimer();
                this.testsByName.putAll(newTestMap);
            }
        }

        loaded.onNext(response != null && response.isSuccessful());
        return Observable.just(response != null && response.isSuccessful());
    }

    /**
     * Emits whether the last refresh loaded the tests, now if one has finished and after each
     * later refresh.
     */
    public Observable<Boolean> testsLoaded() {
        return loaded;
    }

    private void startCacheTimer() {
        // The third argument is 30 minutes in milliseconds, 30 * 60 * 1000 = 1,800,000;
        // needsRefresh treats a missing marker as stale.
        Ioc.getInstance().get(DeleteConfirmKey.class).put("keyCachedTest", "cacheTimer", 30 * 60 * 1_000L);
    }


    private boolean needsRefresh() {
        return Ioc.getInstance().get(DeleteConfirmKey.class).getOrDefault("keyCachedTest", String.class, null) == null || this.testsByName == null || this.testsByName.size() == 0;
    }

    /**
     * @param testName - The name of the test to retrieve
     * @return The AbTest object, or null if one with this name could not be found
     */
    public AbTest getTest(String testName) {
        if ( this.testsByName == null || this.testsByName.size() <= 0) {
            return null;
        }

        return this.testsByName.get(testName);
    }
}
