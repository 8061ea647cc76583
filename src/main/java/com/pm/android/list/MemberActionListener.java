package com.pm.android.list;

import android.view.View;

import com.pm.model.profile.Gender;

/**
 * What a member card does when tapped: open the member's profile, flirt, or write a message.
 */
public interface MemberActionListener {
    /**
     * Only the encoded id and gender are passed, not the whole item.
     */
    void onProfileClick(View view, String encodedMemberId, Gender gender);

    void onFlirtClick(MemberProfileItem item);

    void onMessageClick(MemberProfileItem item);
}
