/*
 * Fills a spinner from a list of strings, with a null list treated as empty, and leaves an
 * existing adapter with equal entries in place so rebinding keeps the selection.
 */
package com.pm.android.ui.profile;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-binding setter that fills a spinner with text entries, keeping the selection when the
 * entries are unchanged.
 */
public final class SpinnerBinder {

    private SpinnerBinder() {
    }

    public static void bindEntries(Spinner spinner, List<String> entries) {
        List<String> items = entries != null ? entries : new ArrayList<String>();
        // Only an adapter made here is compared, element by element, so a new list with the same
        // strings in the same order counts as unchanged.
        if (spinner.getAdapter() instanceof EntriesAdapter
                && ((EntriesAdapter) spinner.getAdapter()).entries.equals(items)) {
            return;
        }
        // The copy keeps the compared entries from changing if the caller edits its list later.
        EntriesAdapter adapter = new EntriesAdapter(spinner, new ArrayList<>(items));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private static class EntriesAdapter extends ArrayAdapter<String> {
        final List<String> entries;

        EntriesAdapter(Spinner spinner, List<String> entries) {
            super(spinner.getContext(), android.R.layout.simple_spinner_item, entries);
            this.entries = entries;
        }
    }
}
