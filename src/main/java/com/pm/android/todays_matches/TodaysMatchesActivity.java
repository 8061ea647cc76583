package com.pm.android.todays_matches;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.home.HomeActivity;
import com.pm.android.profile.ProfileActivity;

/**
 * Today's matches entry point, reached from the upgrade flow with the match the member wanted to
 * message (extra "EncodedMemberProfileId"): it opens that match's profile, or home when no match
 * is named, and closes itself.
 */
@NavLevel(level = NavLevel.Level.Descendant)
public class TodaysMatchesActivity extends PeopleMediaActivity {

    public static final String EXTRA_ENCODED_MEMBER_PROFILE_ID = "EncodedMemberProfileId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String encodedMemberId = getIntent().getStringExtra(EXTRA_ENCODED_MEMBER_PROFILE_ID);
        Intent next;
        // TextUtils.isEmpty covers both a missing extra and an empty one; either opens home.
        if (!TextUtils.isEmpty(encodedMemberId)) {
            next = ProfileActivity.Companion.createIntent(this, encodedMemberId);
        } else {
            next = new Intent(this, HomeActivity.class);
        }
        getIntentHandler().navigate(next, null);
        // Closes right after handing on, so Back does not come back to this screen.
        finish();
    }
}
