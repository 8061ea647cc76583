package com.pm.android;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments: subscriptions that end with the fragment, its screen name, and
 * access to its PeopleMediaActivity.
 */
public abstract class PeopleMediaFragment extends Fragment implements DisposableHost {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Ends every subscription of the fragment. */
    public void clearDisposables() {
        // clear() keeps the composite usable, so subscriptions added afterwards are kept, not
        // ended at once.
        disposables.clear();
    }

    @Override
    public void onDestroy() {
        // Cleared in onDestroy, not onDestroyView, so subscriptions outlive a view that is
        // destroyed and made again.
        disposables.clear();
        super.onDestroy();
    }

    /** The name of the screen for analytics and logs. */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    /** The host activity, or null when the fragment is not attached to a PeopleMediaActivity. */
    public PeopleMediaActivity getPeopleMediaActivity() {
        // Null before attach, after detach, or under any other kind of activity.
        return getActivity() instanceof PeopleMediaActivity ? (PeopleMediaActivity) getActivity() : null;
    }

    /** Told when the member presses back while the fragment is on top. */
    public void onBackPressed() {
    }

    /** Told when the member cancels the fragment's flow. */
    public void onCancel() {
    }

    public View requireView() {
        View view = getView();
        // Throws instead of returning null: before onCreateView and after onDestroyView there is
        // no view.
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    public void showSnackbar(View anchor, String message) {
        // A null anchor or message shows nothing.
        if (anchor != null && message != null) {
            Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public void hideKeyboard() {
        View view = getView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                // Flag 0 hides the keyboard regardless of how it was opened. Without a view,
                // nothing happens.
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
