/*
 * Offline holding screen that shows the startup layout over a collage background. Each onResume
 * runs checkConnection, which either schedules another check through a CountdownTimer or, once the
 * network is back, hides the notice and leaves through onBackPressed. onPause stops any pending
 * timer, so checks run only while the screen is in the foreground.
 */
package com.pm.android.activities;

import android.os.Bundle;
import android.view.Window;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.tracking.NetworkStatus;
import com.pm.android.di.Ioc;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.utils.CountdownTimer;

import java.util.Date;

public class NoConnectionActivity extends PeopleMediaActivity {

    /**
     * Holds only the latest timer; each offline check replaces it.
     */
    private CountdownTimer retryTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setBackgroundDrawableResource(ResourceHelper.DrawableResources.getCollageBackgroundId());

        // remove the title on this activity
        getSupportActionBar().setTitle("");

        setContentView(R.layout.activity_startup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getDialogHelper().hideProgress();
        // onResume rechecks and starts a new timer.
        if (retryTimer != null) {
            retryTimer.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDialogHelper().hideProgress();
    }

    /**
     * While offline, shows the network notice and checks again every 3.1 seconds.
     */
    private void checkConnection() {
        if (!isConnected()) {
            getDialogHelper().showNetworkUnavailable();
            // When this runs from onFinish, the previous timer has already finished, and after
            // onPause it was stopped, so replacing it leaves no timer pending.
            this.retryTimer = new CountdownTimer(this, new Date().getTime());
            this.retryTimer.withDuration(3100L);
            this.retryTimer.addListener(new CountdownTimer.Listener() {
                @Override
                public void onTick() {}

                @Override
                public void onFinish() {
                    // The recheck is posted to the UI thread because it shows or hides dialogs and
                    // may leave the screen.
                    NoConnectionActivity.this.runOnUiThread(() -> NoConnectionActivity.this.checkConnection());
                }
            });
            this.retryTimer.start();
        } else {
            getDialogHelper().hideProgress();
            onBackPressed();
        }
    }

    private boolean isConnected() {
        NetworkStatus status = Ioc.getInstance().get(NetworkStatus.class);
        // A missing NetworkStatus counts as offline, so polling continues.
        return status != null && status.isConnected();
    }
}
