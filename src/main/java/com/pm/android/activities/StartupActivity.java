/*
 * Launch screen that makes sure the security provider is installed before it starts app services
 * and moves on. Each resume records a launch and sends an APP_LAUNCH event. It then starts the
 * asynchronous provider install, unless an install is already running or a recheck is pending. On
 * success it initializes services, routes onward and finishes. On failure it shows the Play
 * Services resolution dialog, or else a toast, and finishes. Routing leads to the update screen,
 * home, login or registration, based on the required version, the login requirement, connectivity
 * and the account.
 */
package com.pm.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.app_update.AppUpdateActivity;
import com.pm.android.app_update.AppUpdateManager;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.core.tracking.NetworkStatus;
import com.pm.android.core.config.AppSession;
import com.pm.android.di.Ioc;
import com.pm.android.home.HomeActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.registration.RegistrationActivity;
import com.pm.android.utils.apprating.RateTheAppManager;

@RequiresUserLevel(level = RequiresUserLevel.Level.Open)
public class StartupActivity extends PeopleMediaActivity {

    private static final String TAG = StartupActivity.class.getSimpleName();
    /**
     * Request code passed with the Play Services error dialog.
     */
    private int resolutionRequestCode = 1;
    /**
     * checkingServices stops a second install while one is in progress; pendingRecheck, when set,
     * moves the start from onResume to onPostResume.
     */
    private boolean checkingServices = false, pendingRecheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Launch recording and the APP_LAUNCH event run on every resume, including each return to
        // this screen.
        RateTheAppManager.getInstance().recordLaunch();
        AnalyticsManager.getInstance().dispatchEvent(
            new EventBuilder().setEventType(EventType.APP_LAUNCH).build());
        if (!this.checkingServices && !this.pendingRecheck) {
            initServices();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!this.checkingServices && this.pendingRecheck) {
            initServices();
        }
        // Cleared after each post-resume pass, so a pending recheck starts at most one install.
        this.pendingRecheck = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initServices() {
        this.checkingServices = true;
        com.google.android.gms.security.ProviderInstaller.installIfNeededAsync(this, new com.google.android.gms.security.ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                StartupActivity.this.checkingServices = false;
                // Services start only after the provider install succeeds, and routing follows
                // them.
                PeopleMediaApplication.getInstance().initializeServices();
                StartupActivity.this.navigateToNextScreen();
                StartupActivity.this.finish();
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent returnIntent) {
                StartupActivity.this.checkingServices = false;
                GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();
                // Cancelling the resolution dialog ends the same way as a non-resolvable error: a
                // toast, then finish.
                if (playServices.isUserResolvableError(errorCode)) {
                    playServices.showErrorDialogFragment(StartupActivity.this, errorCode, StartupActivity.this.resolutionRequestCode, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            StartupActivity.this.showPlayServicesRequired();
                        }
                    });
                    // The activity stays open while the dialog shows; because checkingServices is
                    // now false, the next onResume starts another install attempt.
                    return;
                }
                StartupActivity.this.showPlayServicesRequired();
            }
        });
    }

    private void showPlayServicesRequired() {
        Toast.makeText(this, "Google Play Services update is required to use this app.", Toast.LENGTH_LONG).show();
        finish();
    }

    private void navigateToNextScreen() {
        // Any stored DevOverride is applied before the update check runs.
        applyStoredDevOverride();

        boolean needsUpdate = AppUpdateManager.Companion.getInstance().needsUpdate();

        Log.v(TAG, "needsUpdate? " + needsUpdate + " " + AppUpdateManager.Companion.getInstance().getRequiredVersion());

        if (needsUpdate) {
            Log.v(TAG, "go to AppUpdateActivity");
            Intent i = new Intent(this, AppUpdateActivity.class);
            startActivity(i);
        } else {
            Log.v(TAG, "past AppUpdateActivity");
            NetworkState.getInstance();
            boolean loginRequired = NetworkState.isLoginRequired();

            NetworkStatus networkStatus = Ioc.getInstance().get(NetworkStatus.class);
            // Home requires both no login requirement and a connection; otherwise the user goes to
            // login or registration, so an offline user lands there too.
            if (!loginRequired && networkStatus.isConnected()) {
                Intent nextIntent = new Intent(this, HomeActivity.class);
                // Launch extras are forwarded to home; only a launch without extras gets
                // IsAppStartup set to true.
                if (getIntent().getExtras() != null) {
                    nextIntent.putExtras(getIntent());
                } else {
                    nextIntent.putExtra("IsAppStartup", true);
                }

                // NEW_TASK with CLEAR_TASK makes home the root of a fresh task and drops earlier
                // activities.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getIntentHandler().navigate(nextIntent, null);
            } else {
                Intent targetActivity = new Intent(this, LoginActivity.class);

                boolean isLoggedInViaSeperateAccounts = AppSession.getInstance().getAuthenticationTokens().getAccount()
                        .isSeparateFrom(Ioc.getInstance().get(AppMetrics.class).getAccountId());
                // An account separate from the AppMetrics account id sends the user to
                // registration instead of login.
                if (isLoggedInViaSeperateAccounts) {
                    targetActivity = new Intent(this, RegistrationActivity.class);
                }

                getIntentHandler().navigate(targetActivity, null);
            }
        }
    }

    private void applyStoredDevOverride() {
        // Null when no override is stored under DevOverride.TAG, and then nothing is applied.
        DevOverride devOverride = Ioc.getInstance().get(DeleteConfirmKey.class).get(DevOverride.TAG, DevOverride.class);
        if (devOverride != null) {
            DevOverride.apply(devOverride);
        }
    }
}
