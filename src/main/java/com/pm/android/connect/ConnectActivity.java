/*
 * Shows a ConnectFragment for a given interaction type and direction. createIntent packs both as
 * strings under two extras. onCreate sets up the drawer layout and toolbar and reads the extras
 * back. It falls back to View and Inbound when a value is missing or not a constant name, then
 * puts the fragment in the content frame.
 */
package com.pm.android.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

public class ConnectActivity extends NavDrawerActivity {
    private static final String TAG = ConnectActivity.class.getSimpleName();

    public static Intent createIntent(Context context, InteractionType interactionType, InteractionDirection interactionDirection) {
        Intent intent = new Intent(context, ConnectActivity.class);
        // onCreate parses these extras with valueOf, so they only round-trip if toString gives the
        // constant's name.
        intent.putExtra("IntentInteractionTypeKey", interactionType.toString());
        intent.putExtra("IntentInteractionDirectionKey", interactionDirection.toString());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_nav_view_app_bar);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setupNavigationView(toolbar);

        String preferredInteractionType = getIntent().getStringExtra("IntentInteractionTypeKey");
        String preferredInteractionDirection = getIntent().getStringExtra("IntentInteractionDirectionKey");

        // View is the default kept when parsing fails. For example, a missing extra makes
        // valueOf(null) throw, and the catch leaves View in place.
        InteractionType interactionType = InteractionType.View;
        try {
            interactionType = InteractionType.valueOf(preferredInteractionType);
        } catch (Exception ex) {
            Log.e(TAG, "Could not convert '" + preferredInteractionType + "' to interactionType", ex);
        }
        // Unknown parses fine but is still replaced with View, so the fragment never receives
        // Unknown.
        if (interactionType == null || interactionType == InteractionType.Unknown) {
            interactionType = InteractionType.View;
        }

        // Direction has no Unknown check: any parsed constant passes through, and only a parse
        // failure leaves Inbound.
        InteractionDirection interactionDirection = InteractionDirection.Inbound;
        try {
            interactionDirection = InteractionDirection.valueOf(preferredInteractionDirection);
        } catch (Exception ex) {
            Log.w(TAG, "Could not convert '" + preferredInteractionDirection + "' to InteractionDirection", ex);
        }

        ConnectFragment fragment = ConnectFragment.newInstance(interactionType, interactionDirection);

        // replace removes whatever fragment content_frame already holds, so each onCreate leaves
        // exactly this new fragment there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }
}
