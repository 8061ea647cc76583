/*
 * Acts as the root screen: each resume first honours redirects asked for by the launch intent
 * (logout, or a one-time upgrade and then search screen after a new registration), and otherwise
 * refreshes A/B tests and shows HomeFragment once. After the fragment is shown, optional prompts
 * follow in order: a survey if the feature is on and the server says so; otherwise system
 * notifications; and, when the server returns no notifications, the rate-the-app prompt decided at
 * creation. handledFlags records which registration redirects have already run and is saved and
 * restored with the instance state so a recreated activity doesn't run them again. Every
 * subscription is handed to addDisposable.
 */
package com.pm.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.abtest.AbTestManager;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.di.Ioc;
import com.pm.android.events.MessageEvent;
import com.pm.android.fragments.RateMyAppDialog;
import com.pm.android.home.survey.SurveyFragment;
import com.pm.android.notifications.SystemNotificationDialog;
import com.pm.android.search.SearchActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.apprating.RateTheAppManager;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.ShowSurveyRequest;
import com.pm.data.request.SystemNotificationAcceptanceRequest;
import com.pm.data.request.SystemNotificationsRequest;
import com.pm.model.Upn;
import com.pm.model.notifications.SystemNotification;
import com.pm.model.notifications.SystemNotificationType;
import com.pm.model.notifications.SystemNotificationsResponse;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@NavLevel(level = NavLevel.Level.Root)
public class HomeActivity extends NavDrawerActivity {

    /**
     * Stays null until the A/B test refresh completes; onPostResume checks it so the fragment is
     * made once per activity instance.
     */
    private HomeFragment homeFragment;
    private final int pageSize = 24;
    /**
     * Keys of registration redirects already started, kept across recreation through
     * onSaveInstanceState and restoreFlags.
     */
    private List<String> handledFlags = new ArrayList<>();
    /**
     * Decided once in onCreate and cleared after the prompt shows, so the rating dialog appears at
     * most once per activity instance.
     */
    private boolean shouldPromptRate = false;

    /**
     * While non-null no new notification fetch starts; acceptNotification sets it back to null
     * right after the dialog is shown.
     */
    SystemNotificationDialog systemNotificationDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring here, before any resume, means handleLaunchRedirects sees the redirects that
        // already ran.
        restoreFlags(savedInstanceState);

        setContentView(R.layout.drawer_nav_view_app_bar);
        setupNavigationView((Toolbar) findViewById(R.id.tool_bar));

        shouldPromptRate = RateTheAppManager.getInstance().shouldShowLaunchPrompt();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without the application cache the user is logged out after the problem is reported.
        if(Ioc.getInstance().get(AppCache.class) == null) {
            getLogService().reportException(new RuntimeException("Unable to access application cache"), null);
            logoutAndRedirect();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // A redirect takes priority over loading the home content on this resume.
        if(!handleLaunchRedirects() && homeFragment == null) {
            boolean isStartup = getIntent().getBooleanExtra("IsAppStartup", false);

            addDisposable(AbTestManager.getInstance().refreshTests().subscribe(response -> {
                homeFragment = HomeFragment.newInstance(isStartup);
                showFragment(homeFragment, false, false);
                checkSurvey();
            }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(homeFragment != null) {
            homeFragment = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the key's presence matters to restoreFlags, so each handled redirect is saved as
        // true.
        for(String key : handledFlags) {
            outState.putBoolean(key, true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        restoreFlags(savedInstanceState);
    }

    /**
     * Handles the logout and new registration redirects requested by the launch intent.
     * @return true if one of them was started
     */
    private boolean handleLaunchRedirects()
    {
        // The logout redirect counts as handled on every resume while the launch intent carries
        // this extra.
        if(getIntent().getBooleanExtra("Logout", false)) {
            logoutAndRedirect();
        }
        else
        {
            boolean hasUpgradeFlag = getIntent().getBooleanExtra("NewRegistrationUpgrade", false);
            // With no explicit search extra, it defaults to true once the upgrade redirect has
            // run: the first resume opens the upgrade screen, the next opens search, and the one
            // after that returns false.
            boolean hasSearchFlag  = getIntent().getBooleanExtra("NewRegistrationSearch", hasUpgradeFlag && handledFlags.contains("NewRegistrationUpgrade"));

            if(hasUpgradeFlag && !handledFlags.contains("NewRegistrationUpgrade")) {
                handledFlags.add("NewRegistrationUpgrade");
                Intent upgradeIntent = new Intent(this, UpgradeActivity.class);
                upgradeIntent.putExtra("UPN", Upn.Unknown.toString());
                upgradeIntent.putExtra("NewRegistrationUpgrade", true);
                startActivity(upgradeIntent);
            }
            else if(hasSearchFlag && !handledFlags.contains("NewRegistrationSearch"))
            {
                handledFlags.add("NewRegistrationSearch");
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
            }
            else {
                return false;
            }
        }

        return true;
    }

    public final void restoreFlags(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            // Only the two redirect keys are taken from the bundle; other saved state is ignored.
            for(String key : savedInstanceState.keySet()) {
                if("NewRegistrationUpgrade".equals(key) || "NewRegistrationSearch".equals(key)) {
                    handledFlags.add(key);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Any MessageEvent logs the user out and redirects.
        logoutAndRedirect();
    }

    /**
     * Once a survey is shown this is non-null, which keeps checkSurvey from requesting another.
     */
    SurveyFragment surveyFragment = null;
    private void checkSurvey()
    {
        // With surveys disabled the chain goes straight to system notifications.
        if (!AppSession.getInstance().getConfiguration().getFeatures().isSurveyEnabled()) {
            checkSystemNotifications();
        } else if(surveyFragment == null) {
            addDisposable(ApiClient.getInstance().showSurvey(new ShowSurveyRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // When a survey is shown, notifications and the rate prompt are not
                        // checked on this pass.
                        if (response.isSuccessful() && response.getData().getShow()) {
                            final SurveyFragment fragment = surveyFragment = SurveyFragment.Companion.newInstance();

                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.content_frame, fragment, "survey")
                                    .commit();

                            fragment.getSurveyCompleteSubject().subscribe(complete -> {
                                // commitAllowingStateLoss lets the removal go through even if the
                                // activity's state has already been saved.
                                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                            });
                        } else {
                            checkSystemNotifications();
                        }
                    }));
        }
    }

    private void checkSystemNotifications() {
        if(systemNotificationDialog == null) {
            addDisposable(ApiClient.getInstance().getSystemNotifications(new SystemNotificationsRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        handleNotifications(response);
                    }));
        }
    }

    private void handleNotifications(ApiResponse<SystemNotificationsResponse> response)
    {
        if(response != null && response.isSuccessful() &&
                response.getData().getNotifications() != null && response.getData().getNotifications().size() > 0) {
            for (SystemNotification notification : response.getData().getNotifications()) {
                // Only the first notification with both a message and a URL whose type is privacy
                // policy or terms of service is shown; if the list has entries but none match,
                // nothing is shown and no rate prompt follows.
                if(!TextUtils.isEmpty(notification.getMessage()) && !TextUtils.isEmpty(notification.getUrl()) &&
                        (notification.getType() == SystemNotificationType.PRIVACY_POLICY || notification.getType() == SystemNotificationType.TERMS_OF_SERVICE)) {
                    systemNotificationDialog = SystemNotificationDialog.Companion.newInstance(notification);
                    systemNotificationDialog.show(getSupportFragmentManager(), "systemNotification");
                    // Acceptance is sent as soon as the dialog is shown, not on any user action in
                    // it.
                    acceptNotification(notification);

                    break;
                }
            }
        }
        else {
            promptRateApp();
        }
    }

    private void acceptNotification(SystemNotification notification) {
        // Clearing the reference lets a later checkSystemNotifications fetch again.
        systemNotificationDialog = null;

        addDisposable(ApiClient.getInstance().acceptSystemNotification(new SystemNotificationAcceptanceRequest(
                notification.getSystemNotificationVersionId(),
                notification.getPendingSystemNotificationId()))
                .subscribeOn(Schedulers.io())
                .subscribe((response) -> {
                    // The log runs on the io thread, since no observeOn is applied here.
                    Log.v(HomeActivity.class.getSimpleName(), "Notification accepted: " + notification.getSystemNotificationVersionId());
                }));
    }

    private void promptRateApp()
    {
        if(shouldPromptRate) {
            // The display is recorded against the Login path before the dialog shows.
            RateTheAppManager.getInstance().recordPromptDisplayed(RateTheAppManager.RateTheAppPromptDisplayPath.Login);
            RateMyAppDialog.show(this);
            shouldPromptRate = false;
        }
    }
}
