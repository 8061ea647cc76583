/*
 * Base for data-binding view models: holds a Context and a CompositeDisposable that subclasses
 * fill through addDisposable, and release disposes them and drops the context.
 */
package com.pm.android.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends BaseObservable {
    protected Context context;
    private CompositeDisposable disposables;

    public BaseViewModel(Context context)
    {
        this.disposables = new CompositeDisposable();
        this.context = context;
    }

    public void release()
    {
        clearDisposables();
        context = null;
    }

    public Context getContext() {
        return context;
    }

    protected void clearDisposables()
    {
        if(disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            // Setting this to null after disposing lets addDisposable start a new set later.
            disposables = null;
        }
    }

    protected void addDisposable(Disposable disposable)
    {
        // Once cleared, a fresh set is made so subscriptions added later are still tracked and
        // disposable by the next clearDisposables.
        if(disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }

        disposables.add(disposable);
    }
}
