package com.pm.data;

import com.pm.model.core.PublicItem;

import io.reactivex.Observable;

/**
 * The data source of the screens written in Kotlin; it answers through ApiClient.
 */
public class DataProviderManager {

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final DataProviderManager INSTANCE = new DataProviderManager();

    private DataProviderManager() {
    }

    public static DataProviderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Passes straight to ApiClient; this class keeps no state of its own.
     */
    public <T extends PublicItem> Observable<ApiResponse<T>> getData(DataRequest<T> request) {
        return ApiClient.getInstance().execute(request);
    }
}
