/*
 * A process-wide singleton that keeps the member's own profile and a safety-notice flag in the
 * DeleteConfirmKey store fetched from Ioc. save writes the profile, or removes both entries when
 * given null. Every getter reloads the profile from the store through getProfile and falls back to
 * null, 0 or false when none is stored. No copy is held in memory.
 */
package com.pm.android.session;

import android.text.TextUtils;

import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.model.member.MemberStatus;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;

/**
 * The signed-in member's own profile as last loaded, kept on the device so that it is known at
 * the next launch; null members before any profile was loaded.
 */
public class LastKnownProfile {

    private static final String KEY_PROFILE = "LastKnownProfile";
    private static final String KEY_SAFETY = "LastKnownProfileSafetyAcknowledged";
    private static final LastKnownProfile INSTANCE = new LastKnownProfile();

    private LastKnownProfile() {
    }

    public static LastKnownProfile getInstance() {
        return INSTANCE;
    }

    public synchronized void save(MemberProfile profile) {
        if (profile == null) {
            // Clearing the profile also clears the safety flag, so the flag never outlives the
            // profile it came with.
            cache().remove(KEY_PROFILE);
            cache().remove(KEY_SAFETY);
        } else {
            cache().put(KEY_PROFILE, profile, -1);
        }
    }

    public synchronized MemberProfile getProfile() {
        // Synchronized with save, so a read never overlaps a write; the getters below each make a
        // fresh read through here.
        return cache().get(KEY_PROFILE, MemberProfile.class);
    }

    public String getEncodedMemberId() {
        MemberProfile current = getProfile();
        return current != null ? current.getEncodedMemberId() : null;
    }

    public String getUsername() {
        MemberProfile current = getProfile();
        return current != null ? current.getUsername() : null;
    }

    public int getSiteId() {
        MemberProfile current = getProfile();
        // 0 is returned when no profile is stored.
        return current != null ? current.getSiteId() : 0;
    }

    public MemberStatus getMemberStatus() {
        MemberProfile current = getProfile();
        return current != null ? current.getMemberStatus() : null;
    }

    /** The address of the member's primary photo thumbnail, or null without one. */
    public String getThumbUrl() {
        MemberProfile current = getProfile();
        MemberPhoto photo = current != null ? current.getPrimaryPhoto() : null;
        // A photo flagged as missing or with an empty thumb path counts as no photo.
        if (photo == null || photo.getIsMissingPhoto() || TextUtils.isEmpty(photo.getThumb())) {
            return null;
        }
        // The thumb path is combined with the photo's root address by MediaUtils.
        return MediaUtils.buildProtocolUrl(photo.getRootUrl(), photo.getThumb());
    }

    public boolean hasMessageReadConfirmation() {
        MemberProfile current = getProfile();
        return current != null && current.hasMessageReadConfirmation();
    }

    public boolean hasMessageHighlight() {
        MemberProfile current = getProfile();
        return current != null && current.hasMessageHighlight();
    }

    public boolean hasProfileHighlight() {
        MemberProfile current = getProfile();
        return current != null && current.hasProfileHighlight();
    }

    public boolean isSafetyInfoAcknowledged() {
        Boolean acknowledged = cache().get(KEY_SAFETY, Boolean.class);
        // A missing entry counts as not acknowledged.
        return acknowledged != null && acknowledged;
    }

    public void setSafetyInfoAcknowledged(boolean acknowledged) {
        // Written whether or not a profile is stored; only a save of null removes it.
        cache().put(KEY_SAFETY, acknowledged, -1);
    }

    private static DeleteConfirmKey cache() {
        return Ioc.getInstance().get(DeleteConfirmKey.class);
    }
}
