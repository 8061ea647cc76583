/*
 * Decides when to ask paid members to rate the app, from timestamps of launches, message sends and
 * prompt displays plus the last rating date, kept in one RateState record in the injected store.
 * Public operations load the record, which also prunes and rewrites it, change it, and save it
 * again, pruning before each write. A prompt is due when recent activity reaches an exact count
 * and no recent display or rating suppresses it. Members who are not paid, or whose status is
 * unknown, are neither recorded nor prompted.
 */
package com.pm.android.utils.apprating;

import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;
import com.pm.android.session.LastKnownProfile;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RateTheAppManager {
    private DeleteConfirmKey store;
    private AppCache appCache;
    private static RateTheAppManager instance;

    /**
     * Created on first call; the store and cache are resolved once, in the constructor.
     */
    public static RateTheAppManager getInstance() {
        if (instance == null) {
            instance = new RateTheAppManager();
        }

        return instance;
    }

    private RateTheAppManager() {
        Ioc ioc = Ioc.getInstance();
        this.store = ioc.get(DeleteConfirmKey.class);
        this.appCache = ioc.get(AppCache.class);
    }

    public enum RateTheAppPromptDisplayPath {
        Other
        ,MessageSend
        ,Login
        ,Menu
    }

    private void trackEvent(String category, String action) {
    }

    /**
     * Unlike the record methods this runs for any member; the dismissed date cleared here is set
     * back to now by the next loadState().
     */
    public void resetCounts() {
        RateState state = loadState();
        state.getLaunchDates().clear();
        state.getMessageSendDates().clear();

        state.setRatedDate(null);
        state.getDisplayDates().clear();
        state.setDismissedDate(null);

        trackEvent("RateTheApp", "CountsReset");

        saveState(state);
    }

    public void recordLaunch() {
        if (isPaidMember()) {
            RateState state = loadState();
            state.getLaunchDates().add(new Date());

            trackEvent("RateTheApp", "AppLaunch");

            saveState(state);
        }
    }

    public void recordMessageSend() {
        if (isPaidMember()) {
            RateState state = loadState();
            state.getMessageSendDates().add(new Date());

            trackEvent("RateTheApp", "MessageSend");

            saveState(state);
        }
    }

    public void recordPromptDisplayed(RateTheAppPromptDisplayPath path) {
        if (isPaidMember()) {
            RateState state = loadState();
            state.getDisplayDates().add(new Date());

            String trackingInfo = "Displayed";

            // Each path appends its own suffix; Login gives Displayed-Login.
            switch (path) {
                case Other:
                    trackingInfo = trackingInfo + "-Other";
                    break;
                case Menu:
                    trackingInfo = trackingInfo + "-Menu";
                    break;
                case MessageSend:
                    trackingInfo = trackingInfo + "-MessageSend";
                    break;
                case Login:
                    trackingInfo = trackingInfo + "-Login";
                    break;
            }

            trackEvent("RateTheApp", trackingInfo);

            saveState(state);
        }
    }

    public void recordRated() {
        if (isPaidMember()) {
            RateState state = loadState();
            state.setRatedDate(new Date());

            trackEvent("RateTheApp", "Rated");

            saveState(state);
        }
    }

    public boolean shouldShowLaunchPrompt() {
        if (isPaidMember()) {
            RateState state = loadState();

            // True only when exactly three launches fall in the last seven days and neither a
            // display nor a rating suppresses it.
            return hasRecentLaunches(state)
                    && !isSuppressed(state);
        }

        return false;
    }

    public boolean shouldShowMessagePrompt() {
        if (isPaidMember()) {
            RateState state = loadState();

            return hasRecentMessageSends(state)
                    && !isSuppressed(state);
        }

        return false;
    }

    public boolean isEnabled() {
        return isPaidMember();
    }

    private RateState loadState() {
        // A missing record starts empty, and a null dismissed date is filled with now, so it is
        // never null after loading.
        RateState state = store.get("RateThisAppLogicBombKey", RateState.class);
        if (state == null) {
            state = new RateState();
        }

        if (state.getDismissedDate() == null) {
            state.setDismissedDate(new Date());
        }

        // persist the pruned state
        saveState(state);
        return state;
    }

    private boolean isPaidMember() {
        MemberStatus memberStatus = LastKnownProfile.getInstance().getMemberStatus();
        return memberStatus != null && MemberStatusExtensions.IsPaidMember(memberStatus);
    }

    private boolean isSuppressed(RateState state) {
        return hasRecentPrompts(state)
                || wasRatedRecently(state);
    }

    /**
     * A rating within the last 60 days suppresses prompts; an older one does not.
     */
    private boolean wasRatedRecently(RateState state) {
        if (state.getRatedDate() == null) {
            return false;
        }

        Date suppressionBoundary = daysFromNow(-60);
        return state.getRatedDate().after(suppressionBoundary);
    }

    private boolean hasRecentPrompts(RateState state) {
        List<java.util.Date> dates = state.getDisplayDates();
        Date oneDayAgo = daysFromNow(-1);
        Date twoWeeksAgo = daysFromNow(-14);
        Date sixtyDaysAgo = daysFromNow(-60);

        int oneDayCount = 0;
        int twoWeekCount = 0;
        int sixtyDayCount = 0;

        // Example: displays 2 hours, 10 days and 40 days ago give counts 1, 2 and 3, each enough
        // alone to suppress; one display 20 days ago gives 0, 0 and 1 and suppresses nothing.
        for (Date d: dates) {
            if (d.after(oneDayAgo)) {
                oneDayCount += 1;
            }
            if (d.after(twoWeeksAgo)) {
                twoWeekCount += 1;
            }
            if (d.after(sixtyDaysAgo)) {
                sixtyDayCount += 1;
            }
        }

        return oneDayCount >= 1
                || twoWeekCount >= 2
                || sixtyDayCount >= 3;
    }

    private boolean hasRecentLaunches(RateState state) {
        Date sinceDate = daysFromNow(-7);
        int qualifyingCount = 0;

        for (Date d: state.getLaunchDates()) {
            if (d != null && d.after(sinceDate)) {
                qualifyingCount++;
            }
        }

        // Equality, not at least: saveState keeps up to four recent launch dates, so a fourth
        // launch in the week makes this false until the oldest ages past seven days.
        return qualifyingCount == 3;
    }

    private boolean hasRecentMessageSends(RateState state) {
        Date sinceDate = daysFromNow(-7);
        int qualifyingCount = 0;

        for (Date d: state.getMessageSendDates()) {
            if (d != null && d.after(sinceDate)) {
                qualifyingCount += 1;
            }
        }

        // Likewise exactly two sends, with up to three kept after pruning.
        return qualifyingCount == 2;
    }

    /**
     * Calendar rolls across month and year boundaries, so daysFromNow(-7) on the 3rd lands in the
     * previous month; the time of day is kept.
     */
    private Date daysFromNow(int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, days);

        return cal.getTime();
    }

    /**
     * Limits match the checks: displays are kept 60 days, sends and launches 7, each capped at one
     * more than its maxToHold.
     */
    private void saveState(RateState state) {
        if (state != null) {
            pruneDates(state.getDisplayDates(), 3, daysFromNow(-60));
            pruneDates(state.getMessageSendDates(), 2, daysFromNow(-7));
            pruneDates(state.getLaunchDates(), 3, daysFromNow(-7));

            store.put("RateThisAppLogicBombKey", state, 0L);
        }
    }

    /**
     * Drops nulls and dates before minDate, then, if more than maxToHold + 1 remain, sorts
     * ascending and removes from the front so the newest survive. Example: maxToHold 3 with six
     * dates left removes the two oldest, leaving four. The list is changed in place, so the
     * RateState sees the result.
     */
    private void pruneDates(List<Date> array, int maxToHold, Date minDate) {
        List<Date> removals = new ArrayList<>();
        for (Date d : array) {
            if (d == null || d.before(minDate)) {
                removals.add(d);
            }
        }

        if (removals.size() > 0) {
            array.removeAll(removals);
        }

        if (array.size() > maxToHold + 1){
            Collections.sort(array);

            while (array.size() > maxToHold + 1) {
                array.remove(0);
            }
        }
    }

    /**
     * Persisted whole under one store key; the getters return the live lists, so callers change
     * them directly and must save afterwards.
     */
    public class RateState {
        private Date ratedDate;
        private Date dismissedDate;
        private List<Date> displayDates = new ArrayList<>();
        private List<Date> messageSendDates = new ArrayList<>();
        private List<Date> launchDates = new ArrayList<>();

        public List<Date> getDisplayDates() {
            return displayDates;
        }

        public List<Date> getMessageSendDates() {
            return messageSendDates;
        }

        public List<Date> getLaunchDates() {
            return launchDates;
        }

        public Date getRatedDate() {
            return ratedDate;
        }

        public void setRatedDate(Date ratedDate) {
            this.ratedDate = ratedDate;
        }

        public Date getDismissedDate() {
            return dismissedDate;
        }

        public void setDismissedDate(Date dismissedDate) {
            this.dismissedDate = dismissedDate;
        }
    }
}
