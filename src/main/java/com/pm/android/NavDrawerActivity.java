/*
 * Drawer-based screen that other activities extend. setupNavigationView joins the toolbar, the
 * DrawerLayout and the NavigationView; the drawer toggle is enabled only when the subclass is not
 * marked @NavLevel Descendant. Drawer items map to activity classes that open through the
 * IntentHandler. The toolbar's home button either toggles the drawer or acts as back. Between
 * onStart and onStop the screen is registered on the default EventBus, so a RefreshEvent shows the
 * rate prompt only over a started screen. Logging out clears the session state, posts a PurgeEvent
 * and restarts at the sign-in screen.
 */
package com.pm.android;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.activities.NoConnectionActivity;
import com.pm.android.cache.keys.SelfProfileDetailCacheKey;
import com.pm.android.cache3.PurgeEvent;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.core.tracking.NetworkStatus;
import com.pm.android.di.Ioc;
import com.pm.android.events.RefreshEvent;
import com.pm.android.fragments.RateMyAppDialog;
import com.pm.android.home.HomeActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.search.SearchActivity;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.apprating.RateTheAppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * A screen of the navigation drawer: the drawer opens the app's main screens, a top-level screen
 * shows the drawer toggle, a descendant navigates up; fragments go in the content frame.
 */
public class NavDrawerActivity extends PeopleMediaActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Both fields stay null until setupNavigationView runs, and stay null if the layout has no
     * drawer_layout; every use checks for null.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // screens without @Subscribe methods take no events
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** A sent message made the rate-the-app prompt due (SendMessageDialog): it shows over this screen. */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        // Records the prompt under the MessageSend path before the dialog opens.
        RateTheAppManager.getInstance().recordPromptDisplayed(RateTheAppManager.RateTheAppPromptDisplayPath.MessageSend);
        RateMyAppDialog.show(this);
    }

    /** Joins the toolbar (when given) to the drawer of the layout. */
    public void setupNavigationView(Toolbar toolbar) {
        // With a null toolbar the support action bar is not set, and the toggle is built without a
        // toolbar.
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
        // Layouts without a drawer still get the navigation view listener; only the toggle setup
        // is skipped.
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
        if (drawerLayout != null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            // Descendant screens hide the drawer indicator, so onOptionsItemSelected passes their
            // home press on to the back handling; syncState then matches the indicator to the
            // drawer's current open or closed state.
            drawerToggle.setDrawerIndicatorEnabled(!isDescendant());
            drawerToggle.syncState();
        }
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        // Only descendant screens get the up arrow; top-level screens leave the home display alone
        // for the drawer toggle.
        if (getSupportActionBar() != null && isDescendant()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /** Puts the fragment in the content frame, on the back stack when asked. */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        // replace removes whatever fragment the content frame held. The simple class name serves
        // as both the fragment tag and the back-stack entry name.
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        if (allowStateLoss) {
            // Allows committing after the activity saved its state, where commit would throw
            // IllegalStateException; a state restore may then lose the change.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /** True while the device is offline. */
    public boolean isOffline() {
        NetworkStatus status = Ioc.getInstance().get(NetworkStatus.class);
        // When no NetworkStatus is registered, the screen counts as online.
        return status != null && !status.isConnected();
    }

    /** Opens the screen that waits for the connection to come back. */
    public void showNoConnection() {
        startActivity(new Intent(this, NoConnectionActivity.class));
    }

    /** Signs the member out and opens the sign-in screen in a new task. */
    public void logoutAndRedirect() {
        // Clears the auth token first, then the last known profile, then the app cache when one is
        // registered.
        NetworkState.getInstance().setAuthToken(null);
        LastKnownProfile.getInstance().save(null);
        AppCache cache = Ioc.getInstance().get(AppCache.class);
        if (cache != null) {
            cache.clear();
        }
        // The member's cached own profile goes and every PurgeSubscriber purges; the developer
        // override stored beside them stays.
        Ioc.getInstance().get(DeleteConfirmKey.class).remove(new SelfProfileDetailCacheKey().buildKey(null));
        EventBus.getDefault().post(new PurgeEvent());
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops every screen of the old task, so back from sign-in cannot
        // return to a signed-in screen; finish ends this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (drawerLayout != null) {
            // The drawer closes for every item, even one that is then ignored.
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        int id = item.getItemId();
        if (id == R.id.nav_logout) {
            logoutAndRedirect();
            return true;
        }
        // Maps the item id to its screen; for example nav_search gives SearchActivity, and an id
        // not listed gives null.
        Class<?> target = id == R.id.nav_home ? HomeActivity.class
                : id == R.id.nav_search ? SearchActivity.class
                : id == R.id.nav_inbox ? InboxActivity.class
                : id == R.id.nav_connect ? ConnectActivity.class
                : id == R.id.nav_interested ? ImInterestedActivity.class
                : id == R.id.nav_photos ? MyPhotosActivity.class
                : id == R.id.nav_upgrade ? UpgradeActivity.class : null;
        // Selecting the screen already shown, or an unknown item, opens nothing and returns false.
        if (target == null || target == getClass()) {
            return false;
        }
        // Going through the IntentHandler applies the IntentRouter to the drawer targets.
        getIntentHandler().navigate(new Intent(this, target), null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle only gets the event while its indicator is enabled, so on descendant screens
        // the home press reaches the branch below.
        if (drawerToggle != null && drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // On descendant screens the up arrow behaves like the back key rather than starting
            // the parent screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isDescendant() {
        // Reads the annotation on the runtime subclass; a class without @NavLevel counts as
        // top-level.
        NavLevel level = getClass().getAnnotation(NavLevel.class);
        return level != null && level.level() == NavLevel.Level.Descendant;
    }
}
