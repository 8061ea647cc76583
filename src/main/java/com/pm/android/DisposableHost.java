package com.pm.android;

import io.reactivex.disposables.Disposable;

/**
 * Keeps subscriptions until its owner goes away.
 */
public interface DisposableHost {

    /**
     * The shown hosts clear what they collect when they are destroyed.
     */
    void addDisposable(Disposable disposable);
}
