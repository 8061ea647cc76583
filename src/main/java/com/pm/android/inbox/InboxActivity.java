/*
 * Hosts the inbox screen. On creation it reads the interaction type to show from the launching
 * intent and restores any open message detail from saved state. A safety-acknowledgement check
 * then shows either the safety notice fragment or the inbox content, and accepting the notice
 * leads to the same content path. A message detail opens as a back-stacked fragment tagged
 * "messageDetailFragment", which the back button pops. The activity is also the InboxManager for
 * its fragments: it keeps the shared list of selected message ids and swaps in flirt and message
 * notification handlers that reload the inbox in place.
 */
package com.pm.android.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.google.gson.Gson;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.di.Ioc;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.utils.ErrorReporterImpl;
import com.pm.android.utils.NotificationActionFactory;
import com.pm.android.utils.NotificationAction;
import com.pm.model.interaction.InteractionType;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NavLevel(level = NavLevel.Level.TopLevel)
@RequiresUserLevel(level = RequiresUserLevel.Level.Subscribed)
public class InboxActivity extends NavDrawerActivity implements InboxSafetyFragment.Listener, InboxManager {

    /**
     * Zero means no message detail is open; showInboxContent only reopens a detail when this is
     * non-zero.
     */
    private long messageId = 0;
    /**
     * With folder and readBefore, this describes the open message so the detail can be rebuilt
     * after recreation.
     */
    private MemberProfile memberProfile;
    private boolean readBefore;

    /**
     * The safety check result; disposed in onPause and created only in onCreate, so a plain resume
     * does not query again.
     */
    private Disposable subscription;

    private InboxSafetyFragment safetyFragment;
    public InboxFragment inboxFragment;
    public InboxMessageFragment messageFragment;

    /**
     * Default used until handleNavigationIntent parses the intent extra.
     */
    private InteractionType interactionType = InteractionType.Message;
    private MessageFolder folder;

    /**
     * Filled by swipe deletes in InboxFragment; the fragment drops these ids from its cached list
     * on resume and then clears this list.
     */
    private List<Long> selectedMessageIds = new ArrayList<>();

    /**
     * The type is stored as its string form and parsed back with valueOf in
     * handleNavigationIntent; a string that doesn't parse falls back to Message.
     */
    public static Intent newIntent(Context context, InteractionType interactionType) {
        Intent intent = new Intent(context, InboxActivity.class);
        intent.putExtra("InboxCommunicationTypeKey", interactionType.toString());

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_nav_view_app_bar);
        setupNavigationView(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setupToolbar(toolbar);

        // restoreState does not touch interactionType, so the intent alone decides which list is
        // shown.
        handleNavigationIntent(getIntent());

        restoreState(savedInstanceState);

        // finish() only schedules closing; the fragment methods below check isFinishing before
        // committing content.
        MemberProfile profile = LastKnownProfile.getInstance().getProfile();
        if (!MemberStatusExtensions.IsPaidMember(profile)) {
            finish();
        }

        // The repository is queried on an io thread, but the result drives fragment transactions,
        // so it is observed on the main thread.
        subscription = SafetyRepository.isSafetyAcknowledged().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateContent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (subscription != null && !subscription.isDisposed()){
            subscription.dispose();
        }
    }

    @Override
    public void onBackPressed() {

        // When offline, back shows the no-connection notice and neither pops nor closes.
        if(super.isOffline()){
            super.showNoConnection();
        }
        else if (getSupportFragmentManager().findFragmentByTag("messageDetailFragment") != null){
            // Clearing first keeps a later save and recreate from reopening the detail that is
            // being closed.
            clearMessageDetail();
            getSupportFragmentManager().popBackStackImmediate();
            getDrawerToggle().setDrawerIndicatorEnabled(true);

        }
        else {
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState){

        // MemberProfile is stored as JSON text and the folder as its int value, only when set;
        // restoreState reverses both.
        Gson gson = Ioc.getInstance().get(Gson.class);

        outState.putLong("messageidkey", messageId);
        outState.putString("memberprofilekey", gson.toJson(memberProfile));
        if (folder != null) { outState.putInt("folderkey", folder.getValue()); }
        outState.putBoolean("readconfirmationkey", readBefore);

        super.onSaveInstanceState(outState);

    }

    /**
     * True shows the inbox, false the safety notice that must be accepted first.
     */
    private void updateContent(boolean acknowledged) {
        if (acknowledged)
            showInboxContent();
        else
            showSafetyFragment();
    }

    private void showSafetyFragment() {

        if (!isFinishing()) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            safetyFragment = InboxSafetyFragment.newInstance();

            // The reference is kept so onSafetyAccepted can remove this exact fragment.
            transaction.add(R.id.content_frame, safetyFragment, safetyFragment.getScreenName()).commit();

        }

    }

    private void showInboxContent(){

        // The list goes in first so a restored detail sits above it and back returns to the list.
        showInboxFragment();

        if (messageId != 0) {
            showMessageDetail(messageId, folder, memberProfile, readBefore);
        }

        installNotificationHandlers();

    }

    @Override
    public void showMessageDetail(long messageId, MessageFolder folder, MemberProfile memberProfile, boolean readBefore) {

        // Applies any just-committed transaction so the tag lookup below sees the current
        // fragments.
        getSupportFragmentManager().executePendingTransactions();

        this.messageId = messageId;
        this.memberProfile = memberProfile;
        this.folder = folder;
        this.readBefore = readBefore;

        messageFragment = InboxMessageFragment.newInstance(messageId, folder, memberProfile, readBefore);

        // An open detail is popped first, so the back stack holds at most one detail entry.
        if (getSupportFragmentManager().findFragmentByTag("messageDetailFragment") != null)
            getSupportFragmentManager().popBackStackImmediate();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, messageFragment, "messageDetailFragment")
                .addToBackStack("messageDetailFragment");

        transaction.commit();

    }

    /**
     * Starts from the factory's default handlers, then makes flirt and message notifications
     * reload the inbox list instead.
     */
    protected void installNotificationHandlers() {

        HashMap<SiteNotification.NotificationType, NotificationAction> handlers =
                NotificationActionFactory.buildActions(this);

        NotificationAction handler = new NotificationAction() {
            @Override
            public void execute() {
                new ErrorReporterImpl().log("Overridden click!");
                showInboxFragment();
            }
        };

        handlers.put(SiteNotification.NotificationType.Flirt, handler);

        handlers.put(SiteNotification.NotificationType.Message, handler);

        getNotificationHelper().setNotificationHandlers(handlers);
    }

    /**
     * A new fragment is built on every call; an unattached fragment has no tag yet, so it is added
     * untagged. commitAllowingStateLoss lets this run after state has been saved.
     */
    public final void showInboxFragment(){

        InboxFragment inbox = InboxFragment.newInstance(interactionType);
        inboxFragment = inbox;

        if (!isFinishing()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, inboxFragment, inbox.getTag()).commitAllowingStateLoss();
        }
    }

    public final void handleNavigationIntent(Intent navigationIntent) {
        // A missing extra makes valueOf(null) throw and an unknown name throws too; both are
        // swallowed and end as Message below.
        String interactionTypeRaw = navigationIntent.getStringExtra("InboxCommunicationTypeKey");
        InteractionType interactionType = null;
        try {
            interactionType = InteractionType.valueOf(interactionTypeRaw);
        }
        catch (Exception ignored) { }

        this.interactionType = interactionType;

        if (this.interactionType == null || this.interactionType == InteractionType.Unknown) {
            this.interactionType = InteractionType.Message;
        }

    }

    /**
     * Each value is restored only when its key exists; readBefore defaults to false.
     */
    public final void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("messageidkey")) { this.messageId = savedInstanceState.getLong("messageidkey"); }
            this.readBefore = savedInstanceState.getBoolean("readconfirmationkey");

            if (savedInstanceState.containsKey("memberprofilekey")) {
                this.memberProfile = Ioc.getInstance().get(Gson.class).fromJson(savedInstanceState.getString("memberprofilekey"), MemberProfile.class);
            }

            if (savedInstanceState.containsKey("folderkey")) {
                // A failed lookup leaves folder null, and the exception is reported to the log
                // service.
                this.folder = null;
                try {
                    this.folder = MessageFolder.forValue(savedInstanceState.getInt("folderkey"));
                }
                catch (Exception ex) {
                    this.getLogService().reportException(ex, null);
                }
            }

        }

    }

    /**
     * Leaves readBefore untouched and sets folder to Inbox rather than null.
     */
    public final void clearMessageDetail() {
        messageId = 0L;
        memberProfile = null;
        folder = MessageFolder.Inbox;
    }

    @Override
    public void addSelectedMessageId(long messageId) {
        // Duplicates are kept; the fragment removes by id, so a repeat is harmless.
        selectedMessageIds.add(messageId);
    }

    @Override
    public List<Long> getSelectedMessageIds() {
        // Returns the live list, so clearSelectedMessageIds empties what callers hold.
        return selectedMessageIds;
    }

    @Override
    public void clearSelectedMessageIds() {
        selectedMessageIds.clear();
    }

    @Override
    public void onSafetyAccepted() {

        // Removes the notice, then follows the same content path as an acknowledged user.
        getSupportFragmentManager()
                .beginTransaction()
                .remove(safetyFragment).commitAllowingStateLoss();

        showInboxContent();

    }
}
