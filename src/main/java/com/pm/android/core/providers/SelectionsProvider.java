package com.pm.android.core.providers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The fixed choices of the app's spinners (inbox folders and sorts, card expiry months and years,
 * who the member seeks); each call returns a new list the caller may change.
 */
public class SelectionsProvider {

    /** How many years ahead of the current one a card expiry may be chosen. */
    private static final int CARD_YEARS_AHEAD = 10;

    /**
     * Unmodifiable so the shared constant can't be changed; getSelections hands out copies
     * instead.
     */
    private static final List<String> INBOX_FOLDERS = Collections.unmodifiableList(Arrays.asList(
            "Inbox", "Messages", "Flirts", "Likes", "Sent", "Deleted", "Saved"));

    private static final List<String> INBOX_SORT_BY = Collections.unmodifiableList(Arrays.asList(
            "Sort by", "Needs Reply", "Unread", "Username", "Date", "Online Now"));

    private static final List<String> PROFILE_SEEKING = Collections.unmodifiableList(Arrays.asList(
            "Man seeking women", "Woman seeking men", "Man seeking men", "Woman seeking women"));

    public enum SelectionType {
        InboxFolders,
        InboxSortBy,
        CreditCardMonths,
        CreditCardYear,
        ProfileSeeking
    }

    public SelectionsProvider() {
    }

    /**
     * Every call builds a new list the caller owns. A type with no case gets an empty list, and a
     * null type throws NullPointerException at the switch.
     */
    public List<String> getSelections(SelectionType type) {
        switch (type) {
            case InboxFolders:
                return new ArrayList<>(INBOX_FOLDERS);
            case InboxSortBy:
                return new ArrayList<>(INBOX_SORT_BY);
            case ProfileSeeking:
                return new ArrayList<>(PROFILE_SEEKING);
            case CreditCardMonths:
                return creditCardMonths();
            case CreditCardYear:
                return creditCardYears();
            default:
                return new ArrayList<>();
        }
    }

    /** "01" to "12". */
    private static List<String> creditCardMonths() {
        List<String> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            // Zero-padded to two digits, so month 3 becomes "03".
            months.add(String.format("%02d", month));
        }
        return months;
    }

    /** The current year and the next CARD_YEARS_AHEAD years, e.g. "2025" to "2035". */
    private static List<String> creditCardYears() {
        // Read from the device clock on every call, so the list moves on when the calendar year
        // changes.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        // The <= bound gives 11 entries: with CARD_YEARS_AHEAD 10, that is the current year plus
        // ten more.
        for (int i = 0; i <= CARD_YEARS_AHEAD; i++) {
            years.add(Integer.toString(year + i));
        }
        return years;
    }
}
