/*
 * Keeps one stored yes/no flag that says whether the delete-message confirmation should be
 * skipped, reading and writing it through the store that Ioc returns for DeleteConfirmKey. As a
 * PurgeSubscriber it removes the flag on purge, after which the check falls back to false.
 */
package com.pm.android.inbox;

import com.pm.android.cache3.PurgeSubscriber;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;

public class DeleteConfirmSettings extends PurgeSubscriber {

    /**
     * The holder class is loaded, and the single instance built, only on the first getInstance
     * call; the JVM runs that initialization once even with concurrent callers.
     */
    public static class InstanceHolder {
        public static final DeleteConfirmSettings INSTANCE = new DeleteConfirmSettings();
    }

    public static DeleteConfirmSettings getInstance() {
        return DeleteConfirmSettings.InstanceHolder.INSTANCE;
    }

    private DeleteConfirmSettings() {}

    public void suppressDeleteConfirm() {
        Ioc.getInstance().get(DeleteConfirmKey.class).put("SuppressDeleteMessageConfirm", true, 0L);
    }

    public boolean isDeleteConfirmSuppressed() {
        return Ioc.getInstance().get(DeleteConfirmKey.class).getOrDefault("SuppressDeleteMessageConfirm", Boolean.class, false);
    }

    @Override
    public void purge() {
        Ioc.getInstance().get(DeleteConfirmKey.class).remove("SuppressDeleteMessageConfirm");
    }
}
