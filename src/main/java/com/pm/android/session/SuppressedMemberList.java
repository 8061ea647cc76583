package com.pm.android.session;

import com.google.gson.reflect.TypeToken;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;
import com.pm.model.profile.MemberProfile;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The members the signed-in member has already been shown on a swipe deck or has decided on, so
 * that later "I'm interested" candidates leave them out. Kept on the device per member.
 */
public class SuppressedMemberList {

    private static final String KEY_PREFIX = "SuppressedMemberList";
    /**
     * A LinkedHashSet keeps the ids in the order they were first added and ignores repeats.
     */
    private static final Type ID_SET_TYPE = new TypeToken<LinkedHashSet<String>>() { }.getType();
    private static final SuppressedMemberList INSTANCE = new SuppressedMemberList();

    private SuppressedMemberList() {
    }

    public static SuppressedMemberList getInstance() {
        return INSTANCE;
    }

    /** Adds the members about to be shown on a deck. */
    public synchronized void save(List<MemberProfile> members) {
        // Null or empty input returns without touching the store.
        if (members == null || members.isEmpty()) {
            return;
        }
        Set<String> ids = load();
        for (MemberProfile member : members) {
            // Null members and members without an id are skipped, so the set never holds null.
            if (member != null && member.getEncodedMemberId() != null) {
                ids.add(member.getEncodedMemberId());
            }
        }
        store(ids);
    }

    /** Adds a member that was decided on. */
    public synchronized void suppress(MemberProfile member) {
        if (member == null || member.getEncodedMemberId() == null) {
            return;
        }
        Set<String> ids = load();
        // Stores only when the id is new, saving a write for repeats.
        if (ids.add(member.getEncodedMemberId())) {
            store(ids);
        }
    }

    /** Takes the suppressed members out of the given list (which is changed in place). */
    public synchronized void removeSuppressed(List<MemberProfile> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        Set<String> ids = load();
        Iterator<MemberProfile> iterator = members.iterator();
        while (iterator.hasNext()) {
            MemberProfile member = iterator.next();
            // The set never holds null, so members without an id are never removed.
            if (member != null && ids.contains(member.getEncodedMemberId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Nothing stored yet, or no store, gives an empty set the caller may add to.
     */
    private Set<String> load() {
        DeleteConfirmKey cache = cache();
        Set<String> ids = cache != null ? cache.<Set<String>>get(key(), ID_SET_TYPE) : null;
        return ids != null ? ids : new LinkedHashSet<String>();
    }

    private void store(Set<String> ids) {
        DeleteConfirmKey cache = cache();
        if (cache != null) {
            cache.put(key(), ids, -1);
        }
    }

    /** One list per signed-in member. */
    private static String key() {
        // Read at every call, so the list follows whichever profile is saved at that moment.
        return KEY_PREFIX + LastKnownProfile.getInstance().getEncodedMemberId();
    }

    private static DeleteConfirmKey cache() {
        return Ioc.getInstance().get(DeleteConfirmKey.class);
    }
}
