/*
 * Top-level drawer screen that sets the drawer layout, wires the toolbar to the navigation view
 * and then shows a new ImInterestedFragment in its content frame.
 */
package com.pm.android.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.fragments.ImInterestedFragment;

@NavLevel(level = NavLevel.Level.TopLevel)
public class ImInterestedActivity extends NavDrawerActivity {

    private static final String TAG = ImInterestedActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_nav_view_app_bar);
        Toolbar toolbar = (Toolbar)findViewById(R.id.tool_bar);
        setupNavigationView(toolbar);

        // The replace runs on every creation, so a recreated activity also gets a fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ImInterestedFragment()).commit();
    }
}
