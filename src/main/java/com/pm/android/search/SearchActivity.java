package com.pm.android.search;

import android.os.Bundle;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.core.nav.NavLevel;

/**
 * The member search screen of the drawer: it hosts the SearchFragment, which brings its own
 * toolbar.
 */
@NavLevel(level = NavLevel.Level.TopLevel)
public class SearchActivity extends NavDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout without an app bar, as SearchFragment brings its own toolbar.
        setContentView(R.layout.drawer_nav_view_no_app_bar);
        setupNavigationView(null);
        // On recreation the fragment manager restores SearchFragment, so it is only added on a
        // fresh start.
        if (savedInstanceState == null) {
            showFragment(new SearchFragment(), false, false);
        }
    }
}
