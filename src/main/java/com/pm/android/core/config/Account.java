package com.pm.android.core.config;

/**
 * The member account of the session, by encoded member id (null when none is known).
 */
public class Account {

    private final String id;

    public Account(String id) {
        this.id = id;
    }

    /** True when both accounts are known and are different members. */
    public boolean isSeparateFrom(String accountId) {
        // An unknown id on either side never counts as separate, and equal ids are the same
        // member.
        return id != null && accountId != null && !id.equals(accountId);
    }
}
