/*
 * Shows a single inbox message with its conversation history, the other member's profile summary
 * and actions to reply, delete, block or report. Each onResume runs loadMessageData, which fetches
 * the signed-in profile, the message detail, the thread history and the other member's profile in
 * parallel and joins them in mergeLoadedData. mergeLoadedData fills the shared fields selfProfile,
 * messages and displayedProfile and picks the active message. On success, hideContent resets the
 * views and bindMessage renders the message and calls addHistoryItems for the rest of the thread.
 * Any failure goes to showLoadError, which reports it and closes the screen after a delay.
 */
package com.pm.android.inbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.conversion_other.InboxMessageFragmentException;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.drawer.CountsManager;
import com.pm.android.fonticonlib.pm_bold.PmBoldFontIcons;
import com.pm.android.fragments.BlockMemberDialog;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.fragments.ReportConcernDialog;
import com.pm.android.fragments.SendMessageDialog;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.helpers.IconDrawableFactory;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.utils.CountdownTimer;
import com.pm.android.utils.DateFormatter;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.DeleteMessageRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.data.request.MessageDetailRequest;
import com.pm.data.request.MessageHistoryRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.interaction.DeleteMessageResponse;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.interaction.MessageDetailResponse;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageHistoryResponse;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.profile.SelfProfileDetailResponse;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NavLevel(level = NavLevel.Level.Descendant)
public class InboxMessageFragment extends PeopleMediaFragment {
    /**
     * Used as the log tag, the analytics event source and the screen name.
     */
    private static final String TAG = InboxMessageFragment.class.getSimpleName();

    /**
     * Host activity cast in onAttach; after a successful delete it receives the deleted message
     * id.
     */
    private InboxManager inboxManager;

    private LinearLayout preReplyLayout;
    private LinearLayout messageDetailsLayout;
    private LinearLayout messageContainer;
    private RelativeLayout photoLikeContainer;

    private TextView newIndicator;
    private TextView usernameView;
    private TextView captionView;
    private TextView dateView;
    private TextView aboutMeView;
    private TextView subjectView;
    private TextView messageView;
    private ImageView photoLikeView;
    private ImageView profileImageView;
    private ImageView flirtIconView;

    /**
     * Profile deserialized from the arguments; used as the fallback for displayedProfile and as
     * the target of the profile-image click.
     */
    private MemberProfile otherMemberProfile;
    /**
     * Signed-in member's profile, set by mergeLoadedData on each load and used for outbound
     * senders and inbound recipients.
     */
    private MemberProfile selfProfile;
    /**
     * Profile that the screen renders, taken from the fresh profile response when it succeeds with
     * a username, otherwise from otherMemberProfile; it keeps its value across reloads.
     */
    private MemberProfile displayedProfile;

    /**
     * Whole thread from the history response, possibly with the detail message appended; the
     * active message is one of its entries.
     */
    private List<Interaction> messages;

    /**
     * Id of the message to show, restored from the arguments; onPrepareOptionsMenu adds no items
     * while it is null or not positive.
     */
    private Long messageId;
    private MessageFolder folder;
    /**
     * Subject of the bound message, handed to the reply dialog so the reply can reuse it.
     */
    private String subject;
    private View rootView;

    /**
     * Set when the fresh profile response has a profile without a username; hides the reply menu
     * item and the pre-reply bar.
     */
    private boolean replyDisabled = false;
    private boolean readBefore = false;

    /**
     * Packs the arguments that readArguments later unpacks under the same keys; a null messageId
     * is stored as 0 and a null folder is simply left out.
     */
    public static InboxMessageFragment newInstance(Long messageId, MessageFolder sourceFolder, MemberProfile otherMemberProfile, boolean readBefore) {
        InboxMessageFragment fragment = new InboxMessageFragment();
        Bundle b = new Bundle();
        b.putString("othermemberprofile", Ioc.getInstance().get(Gson.class).toJson(otherMemberProfile));
        b.putLong("messageid", messageId != null ? messageId : 0);
        if (sourceFolder != null) {
            b.putInt("messagefolder", sourceFolder.getValue());
        }
        // The readBefore flag travels under the "isUnreadMessage" key and is read back under that
        // same key.
        b.putBoolean("isUnreadMessage", readBefore);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onPrepareOptionsMenu, so the delete and
        // reply actions would never show.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before the view is built so that the fields are ready when onResume
        // starts loading.
        readArguments();

        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
            .setEventType(EventType.MESSAGE_VIEWED)
            .setSource(TAG)
            .build()
        );

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container.
        rootView = inflater.inflate(R.layout.fragment_inboxmessage, container, false);

        bindViews(rootView);
        bindListeners(rootView);

        return rootView;
    }

    /**
     * The host must implement InboxManager; any other activity fails here with a
     * ClassCastException naming it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            inboxManager = (InboxManager)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement InboxManager");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so returning from the reply dialog or another screen refreshes
        // the thread.
        loadMessageData();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Without a valid message id there is nothing to delete or reply to, so the menu is left
        // unchanged.
        if (messageId == null || messageId <= 0) { return; }
        IconDrawableFactory iconFactory = new IconDrawableFactory();
        // The drawable resource ids double as menu item ids, which is how onOptionsItemSelected
        // tells the items apart.
        int color = getContext().getResources().getColor(R.color.white);

        // onPrepareOptionsMenu runs again after every invalidateOptionsMenu, so each item is added
        // only when findItem shows it is absent.
        if (menu.findItem(R.drawable.ic_action_discard) == null) {
            Drawable d = iconFactory.createDrawable(getContext(), PmBoldFontIcons.pmb_trash.key(), color, 0);
            menu.add(0, R.drawable.ic_action_discard, 0, "Delete")
                    .setIcon(d)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        if (menu.findItem(R.drawable.ic_action_reply) == null) {
            // Reply needs a target profile; before the first load finishes displayedProfile is
            // null, and hideContent invalidates the menu afterwards so the item appears then.
            if (displayedProfile != null && !replyDisabled) {
                Drawable r = iconFactory.createDrawable(getContext(), PmBoldFontIcons.pmb_share2.key(), color, 0);
                menu.add(1, R.drawable.ic_action_reply, 0, "Reply")
                        .setIcon(r)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        else if (displayedProfile == null || replyDisabled) {
            // Drops a reply item added earlier once a reload has disabled replies or left no
            // profile.
            menu.removeItem(R.drawable.ic_action_reply);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Reply opens the send dialog and delete goes through the confirmation step; any other
        // item is left to the superclass.
        if (item.getItemId() == R.drawable.ic_action_reply) {
            showSendMessageDialog();
        }
        else if (item.getItemId() == R.drawable.ic_action_discard) {
            confirmDelete();
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void loadMessageData() {
        // A missing id is treated as a programming error and crashes, while a missing profile only
        // shows the error notice and closes the screen.
        if (messageId == null) { throw new RuntimeException("Null message id loaded from bundle"); }
        if (otherMemberProfile == null) { showLoadError(new Exception("Null other member profile loaded from bundle")); return; }

        MessageDetailRequest messageDetails = new MessageDetailRequest();
        messageDetails.setMessageId(messageId);
        messageDetails.setFolder(folder);

        MessageHistoryRequest history = new MessageHistoryRequest();
        // History and the fresh profile are both keyed by the other member's encoded id from the
        // arguments.
        history.setEncodedMemberId(otherMemberProfile.getEncodedMemberId());

        //Get updated profile detail for other member
        ProfileRequest profileRequest = new ProfileRequest(otherMemberProfile.getEncodedMemberId());

        // zip waits until each of the four requests has emitted once, then calls mergeLoadedData
        // with all four responses; an exception thrown inside it goes to the error consumer below.
        addDisposable(Observable.zip(
                ApiClient.getInstance().execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything)),
                ApiClient.getInstance().execute(messageDetails),
                ApiClient.getInstance().execute(history),
                ApiClient.getInstance().execute(profileRequest),
                (d, r, h, p) -> mergeLoadedData(d, r, h, p)
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                interaction -> {
                    // Refreshes the member counts only after the message has loaded successfully.
                    loadMemberCounts();

                    Ioc.getInstance().get(ErrorReporter.class).log("InboxMessageFragment getMessageData() result: " + interaction);
                    // Hiding first resets visibility left over from an earlier load, and its menu
                    // invalidation lets the reply item react to the new displayedProfile and
                    // replyDisabled values.
                    hideContent();
                    bindMessage(interaction);
                }, error -> {
                    Log.e(TAG, error.getMessage(), error);
                    // The application-wide handler gets the raw error first, then the fragment
                    // reports its own exception and schedules the auto-close.
                    PeopleMediaApplication.getInstance().handleGlobalError(error);
                    showLoadError(new Exception(error));
                }
            ));
    }

    /**
     * Reports the failure, shows a notice for 4000 ms, and a 4100 ms countdown then presses back,
     * so the screen closes 100 ms after the notice's duration ends.
     */
    private void showLoadError(Exception error) {
        String currentMember = LastKnownProfile.getInstance().getUsername();

        // Builds a text such as "CurrentMember:alice OtherMember: Message:…", with blanks wherever
        // a username is not yet known.
        String message = String.format("CurrentMember:%1$s OtherMember:%2$s Message:%3$s",
                currentMember != null ? currentMember : "",
                displayedProfile != null ? displayedProfile.getUsername() : "",
                error.getMessage());

        InboxMessageFragmentException runtimeException = new InboxMessageFragmentException(message);
        runtimeException.setCurrentMember(currentMember);
        runtimeException.setOtherMember(displayedProfile);

        Ioc.getInstance().get(ErrorReporter.class).reportException(runtimeException, null);

        //Show a message, and auto-close the fragment
        getPeopleMediaActivity().getDialogHelper().showBlackMessage("There was an error processing your request, please try again.", 4000);
        // A new timer is installed on the activity each time, and the calls below read it back
        // through getCountdownTimer.
        getPeopleMediaActivity().setCountdownTimer(new CountdownTimer(getActivity()));
        getPeopleMediaActivity().getCountdownTimer().withDuration(4100);
        getPeopleMediaActivity().getCountdownTimer().addListener(new CountdownTimer.Listener() {
            @Override
            public void onTick() {
            }

            @Override
            public void onFinish() {
                //Auto-close this fragment, unless the member has already left it
                if (isAdded() && getPeopleMediaActivity() != null) {
                    // The check stops a back press on an activity the fragment has already left
                    // when the timer fires late.
                    getPeopleMediaActivity().onBackPressed();
                }
            }
        });

        getPeopleMediaActivity().getCountdownTimer().start();
    }

    /**
     * Runs inside the zip combiner before the switch to the main thread; every RuntimeException it
     * throws turns the whole load into the error path.
     */
    private Interaction mergeLoadedData(ApiResponse<SelfProfileDetailResponse> selfProfileResponse, ApiResponse<MessageDetailResponse> detailResponse, ApiResponse<MessageHistoryResponse> historyResponse, ApiResponse<ProfileDetailResponse> otherMemberProfileResponse) {
        //SelfProfile
        if (selfProfileResponse == null || !selfProfileResponse.isSuccessful()) { throw new RuntimeException("Unable to retrieve SelfProfile"); }
        // The self profile is required: without it outbound senders and inbound recipients cannot
        // be named.
        selfProfile = selfProfileResponse.getData().getProfile();
        // Saving here lets showLoadError read the current username through LastKnownProfile.
        LastKnownProfile.getInstance().save(selfProfile);

        //Set messages object
        if (historyResponse != null && historyResponse.isSuccessful()) {
            messages = historyResponse.getData().getMessages();
            // A successful history response with no list counts as a load failure.
            if (messages == null) { throw new RuntimeException("Null message history encountered from getMessageData"); }

            if (detailResponse != null && detailResponse.isSuccessful() && detailResponse.getData().getMessage() != null) {
                Interaction updated = detailResponse.getData().getMessage();

                // The detail message is appended only when no entry has the same id, so a thread
                // that already holds it is never duplicated; an id of 0 or less is ignored.
                if (updated != null && updated.getId() > 0) {
                    //Add the message if it is missing from the thread
                    boolean messageMissing = true;
                    for (Interaction i : messages) {
                        if (i.getId() == updated.getId()) {
                            messageMissing = false;
                            break;
                        }
                    }

                    if (messageMissing) {
                        messages.add(updated);
                    }
                }
            }
        }

        // Looks up the message by the id from the arguments, e.g. id 42 picks whichever thread
        // entry has id 42, whether it came from the history or was appended above.
        Interaction activeMessage = null; //The single active message that we're currently viewing - null by default to catch loading errors
        for (Interaction i : messages) { //Set the single active message
            if (i.getId() == messageId) {
                activeMessage = i;
                break;
            }
        }
        if (activeMessage == null) { throw new RuntimeException("MessageId not found in message history payload"); }

        // A failed profile response leaves displayedProfile with its value from any earlier load.
        if (otherMemberProfileResponse != null && otherMemberProfileResponse.isSuccessful()) { //Set other member profile info when it returns successfully
            displayedProfile = otherMemberProfileResponse.getData().getProfile();
        }

        // Example: the response succeeds with a profile whose username is null, so replies are
        // disabled and the argument profile is shown instead; if the response failed on a first
        // load, displayedProfile is null, so replies stay enabled and the fallback still applies.
        if (displayedProfile == null || displayedProfile.getUsername() == null) { //Hide reply and set displayedProfile if other profile invalid
            if (displayedProfile != null) { replyDisabled = true; }
            displayedProfile = otherMemberProfile;
        }

        return activeMessage;
    }

    /**
     * Expects mergeLoadedData to have set displayedProfile and selfProfile and hideContent to have
     * reset visibility; each view that can be hidden is shown again only when its condition holds.
     */
    private void bindMessage(Interaction message) {
        // Female gets the female placeholder and every other gender the male one, in both image
        // views, until a photo loads.
        int genderDefault = displayedProfile.getGender() == Gender.Female ? R.drawable.no_photo_f : R.drawable.no_photo_m;
        profileImageView.setImageResource(genderDefault); //Temporary default until image loads
        photoLikeView.setImageResource(genderDefault); //Temporary default until image loads

        //Message body
        String interactionText = message.getText();

        //Bind general message information
        String username = "";
        // The profile username wins; otherwise the name is taken from the interaction's own member
        // profile, and if that is missing as well the field stays blank.
        if (displayedProfile.getUsername() != null) {
            username = displayedProfile.getUsername();
        }
        else { //Check the interaction
            if (message.getOtherMemberProfile() != null) { username = message.getOtherMemberProfile().getUsername(); }
        }
        usernameView.setText(username);

        // hideContent set the bar to GONE, so it appears only while replies are allowed.
        if (!replyDisabled) { preReplyLayout.setVisibility(View.VISIBLE); } //Only enable if allowed
        // Stored for showSendMessageDialog so the reply carries this message's subject.
        subject = message.getSubject();

        // The caption is left unset unless both parts exist, giving for example "34 | Springfield,
        // IL".
        if (displayedProfile.getAge() > 0 && displayedProfile.getLocation() != null) {
            captionView.setText(String.format("%1$s | %2$s, %3$s",
                displayedProfile.getAge(),
                displayedProfile.getLocation().getCity(),
                displayedProfile.getLocation().getStateProvince()
            ));
        }

        String flirtIcon = "";
        try {
            // Captures the src of the first img tag in the body; the single capture group makes
            // groupCount 1 for every match, so any find sets flirtIcon.
            Pattern p = Pattern.compile("<img.+?src=[\"'](.+?)[\"'].*?>");
            Matcher m = p.matcher(interactionText);
            if (m.find() && m.groupCount() == 1) {
                flirtIcon = m.group(1);
            }
        } catch (RuntimeException e) {
            // A null body makes matcher throw; the error is reported and the message still binds,
            // just without an icon.
            Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
        }

        //Bind Photo Like/Comment
        if (message.getType() == InteractionType.PhotoLike || message.getType() == InteractionType.PhotoComment) {
            // Photo likes and photo comments show the liked photo's thumbnail beside the message.
            photoLikeContainer.setVisibility(View.VISIBLE);

            //Load photo thumb
            if (message.getMemberPhoto() != null
                && !message.getMemberPhoto().getIsMissingPhoto()
                && !TextUtils.isEmpty(message.getMemberPhoto().getThumb())) {

                // The URL is "http:" followed by the photo's root URL and thumb path; the gender
                // placeholder stays in place while the image loads.
                ImageLoader.loadWithPlaceholder(photoLikeView, "http:" + message.getMemberPhoto().getRootUrl() + message.getMemberPhoto().getThumb(), genderDefault);
            }
        }

        //Bind additional text, if set
        if (!TextUtils.isEmpty(message.getAdditionalText())) {
            // When additional text exists it replaces the body text entirely, though the flirt
            // icon was already taken from the original body.
            String additionalText = message.getAdditionalText();

            // For an outbound message the sender is the signed-in member, so username is switched
            // to the self username; usernameView was already set above and keeps the other
            // member's name.
            if (message.getDirection() == InteractionDirection.Outbound) { username = selfProfile.getUsername(); }
            String senderUsername = username == null ? "" : username;

            // Example: inbound "<SenderUsername> liked your photo" becomes "bob liked your photo"
            // when bob is the displayed member.
            interactionText = additionalText.replace("<SenderUsername>", senderUsername);

            // The signed-in member received an inbound message, the other member an outbound one.
            MemberProfile recipient = message.getDirection() == InteractionDirection.Outbound ? displayedProfile : selfProfile;
            String recipientUsername = recipient.getUsername() != null ? recipient.getUsername() : "";

            interactionText = interactionText.replace("<RecipientUsername>", recipientUsername);
        }

        //Bind flirt icon, if set
        if (!TextUtils.isEmpty(flirtIcon)) {
            // The icon is loaded only once a src was found; the view stays hidden otherwise.
            ImageView flirtIconView = (ImageView)rootView.findViewById(R.id.fragment_inboxmessage_textview_message_flirticon);
            ImageLoader.load(flirtIconView, flirtIcon);
            flirtIconView.setVisibility(View.VISIBLE);

            // The first img tag is removed so that Html.fromHtml does not render it a second time
            // inside the text.
            interactionText = interactionText.replaceFirst("(<img\\/?[^>]+>)", "");
        }

        //Set date sent
        String sentFormatted = formatSentDate(message.getSentDate());
        dateView.setText(sentFormatted);

        //Aboutme
        aboutMeView.setText(displayedProfile.getCaption());

        //Subject
        subjectView.setText(message.getSubject());

        //Message
        interactionText = interactionText.replace("\n", "<br/>");
        // The text was converted to use <br/> first because Html.fromHtml treats raw newlines as
        // plain whitespace.
        messageView.setText(Html.fromHtml(interactionText));

        //Load thumbnail image
        if (displayedProfile.getPrimaryPhoto() != null
            && !displayedProfile.getPrimaryPhoto().getIsMissingPhoto()
            && !TextUtils.isEmpty(displayedProfile.getPrimaryPhoto().getThumb())) {

            ImageLoader.loadWithPlaceholder(profileImageView, "http:" + displayedProfile.getPrimaryPhoto().getRootUrl() + displayedProfile.getPrimaryPhoto().getThumb(), genderDefault);
        }

        //History
        if (messages.size() > 1) {
            // The history is built only when the thread holds more than the active message.
            LinearLayout historyContainer = (LinearLayout)rootView.findViewById(R.id.fragment_inboxmessage_history_layout);
            addHistoryItems(historyContainer, messages);
        }

        // This reveals the content that hideContent made invisible.
        messageContainer.setVisibility(View.VISIBLE);
    }

    private void onPreReplyClicked() {
        // Focus is cleared on the pre-reply field and button before the dialog opens over them.
        rootView.findViewById(R.id.fragment_inboxmessage_edittext_prereply).clearFocus();
        rootView.findViewById(R.id.fragment_inboxmessage_button_prereply).clearFocus();
        showSendMessageDialog();
    }

    private void showBlockDialog() {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Block and report both act on displayedProfile; any RuntimeException, such as one
            // from a null profile before loading, is reported instead of crashing.
            BlockMemberDialog d = BlockMemberDialog.newInstance(
                displayedProfile.getUsername(),
                displayedProfile.getEncodedMemberId(),
                displayedProfile.getSiteId()
            );
            d.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
            d.show(ft, "block_member");
        } catch (RuntimeException e) {
            Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
        }
    }

    private void showReportDialog() {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ReportConcernDialog d = ReportConcernDialog.newInstance(
                    displayedProfile.getUsername(),
                    displayedProfile.getEncodedMemberId(),
                    displayedProfile.getSiteId()
            );
            d.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
            d.show(ft, "report_concern");
        } catch (RuntimeException e) {
            Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
        }
    }

    /**
     * Inverse of newInstance; Gson returns null for a missing profile string, and loadMessageData
     * then takes the error path.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            otherMemberProfile = Ioc.getInstance().get(Gson.class).fromJson(
                    args.getString("othermemberprofile"),
                    MemberProfile.class
            );
            messageId = args.getLong("messageid");
            messageId = messageId.equals(0) ? null : messageId;
            // getInt yields 0 when no folder was stored, so forValue receives 0 in that case.
            folder = MessageFolder.forValue(args.getInt("messagefolder"));
            readBefore = args.getBoolean("isUnreadMessage");
        }
    }

    /**
     * Deletes only the active message and passes the folder it came from.
     */
    private void deleteMessage() {
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.addMessageId(messageId);
        request.setSourceFolder(folder);

        addDisposable(ApiClient.getInstance().execute(request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(response -> onDeleteResponse(response))
        );
    }

    /**
     * A failed delete returns quietly and leaves the screen open.
     */
    private void onDeleteResponse(ApiResponse<DeleteMessageResponse> deleteResponse) {
        if (deleteResponse == null || !deleteResponse.isSuccessful()) {
            return;
        }

        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
            .setEventType(EventType.MESSAGE_DELETED)
            .setSource(TAG)
            .build()
        );

        // The host activity is given the id of the deleted message before the fragment closes
        // itself.
        inboxManager.addSelectedMessageId(messageId);

        // Closes the screen only if the fragment is still attached when the response arrives.
        if (isAdded() && getPeopleMediaActivity() != null) {
            getPeopleMediaActivity().onBackPressed();
        }
    }

    /**
     * Iterates the messages field and removes old rows first, so reloading on each resume never
     * stacks duplicate rows.
     */
    private void addHistoryItems(LinearLayout historyContainer, List<Interaction> interactionList) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        if (historyContainer != null && historyContainer.getChildCount() > 0) { historyContainer.removeAllViews(); }

        for (final Interaction message : messages) {
            // The active message is already shown at the top, so it is left out of the history.
            if (messageId == message.getId()) { continue; } //Skip the active message (the latest one shown on screen)
            // Inflated with no parent; it is added to the container below.
            View historyItem = inflater.inflate(R.layout.listitem_inboxmessage, null, false);

            //Get profile of either me or displayed profile
            MemberProfile memberProfile = !TextUtils.isEmpty(displayedProfile.getUsername())
                ? displayedProfile
                : message.getOtherMemberProfile();
            // memberProfile is the other member; actualProfile is the sender of this row, the
            // other member for inbound rows and the signed-in member for every other direction.
            MemberProfile actualProfile
                = message.getDirection() == InteractionDirection.Inbound
                ? memberProfile
                : selfProfile;

            //Detect gender
            String genderPronoun
                = memberProfile.getGender() == Gender.DefaultOrUnknown
                ? "They"
                : memberProfile.getGender() == Gender.Male
                ? "He"
                : "She";

            // Produces for example "You sent: Today" for own rows, or "She sent: Yesterday", where
            // DefaultOrUnknown gives "They", Male "He" and any other gender "She".
            String messageDate = String.format("%1$s sent: %2$s", (actualProfile == selfProfile ? "You" : genderPronoun), formatSentDate(message.getSentDate()));

            //Message Body
            String interactionText = message.getText();

            // Same img-src extraction as in bindMessage, applied to each history row.
            String flirtIcon = "";
            try {
                Pattern p = Pattern.compile("<img.+?src=[\"'](.+?)[\"'].*?>");
                Matcher m = p.matcher(interactionText);
                if (m.find() && m.groupCount() == 1) {
                    flirtIcon = m.group(1);
                }
            } catch (RuntimeException e) {
                Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
            }

            //Bind additional text, if set
            if (!TextUtils.isEmpty(message.getAdditionalText())) {
                String additionalText = message.getAdditionalText();
                // In history rows the sender is whoever sent that row: the other member for
                // inbound messages, or the signed-in member otherwise. The recipient is the other one.
                interactionText = additionalText.replace("<SenderUsername>", actualProfile.getUsername() != null ? actualProfile.getUsername() : "");
                // The recipient is whichever profile of the pair did not send the row.
                MemberProfile recipient = actualProfile == selfProfile ? memberProfile : selfProfile;
                interactionText = interactionText.replace("<RecipientUsername>", recipient.getUsername() != null ? recipient.getUsername() : "");
            }

            //Bind flirt icon, if set
            if (!TextUtils.isEmpty(flirtIcon)) {
                // The icon view is looked up inside this row, so each row shows its own icon.
                ImageView flirtIconView = (ImageView)historyItem.findViewById(R.id.list_inboxmessage_textview_message_flirticon);
                ImageLoader.load(flirtIconView, flirtIcon);
                flirtIconView.setVisibility(View.VISIBLE);

                interactionText = interactionText.replaceFirst("(<img\\/?[^>]+>)", "");
            }

            //Bind views
            ((TextView)historyItem.findViewById(R.id.list_inboxmessage_textview_sentdate)).setText(messageDate);
            ((TextView)historyItem.findViewById(R.id.list_inboxmessage_textview_subject)).setText(message.getSubject());
            ((TextView)historyItem.findViewById(R.id.list_inboxmessage_textview_message)).setText(Html.fromHtml(interactionText.replace("\n", "<br/>")));

            //Load profile avatar
            final ImageView imageView = (ImageView)historyItem.findViewById(R.id.list_inboxmessage_image_profile);

            // Uses the sender's gender for the placeholder, shown directly when the sender has no
            // usable photo.
            int defaultImage = actualProfile.getGender() == Gender.Female ? R.drawable.no_photo_f : R.drawable.no_photo_m;
            if (actualProfile.getPrimaryPhoto()!= null
                && !actualProfile.getPrimaryPhoto().getIsMissingPhoto()
                && !TextUtils.isEmpty(actualProfile.getPrimaryPhoto().getThumb())) {

                ImageLoader.loadWithPlaceholder(imageView, "http:" + actualProfile.getPrimaryPhoto().getRootUrl() + actualProfile.getPrimaryPhoto().getThumb(), defaultImage);
            }
            else { imageView.setImageResource(defaultImage); }

            // The two-argument inflate attaches the separator straight to the container, so every
            // row, the last one included, is followed by a separator.
            historyContainer.addView(historyItem);
            inflater.inflate(R.layout.listitem_profiledetail_seperator, historyContainer);
        }
    }

    private void showSendMessageDialog() {
        // Before the first load finishes displayedProfile is null; the attempt is only logged and
        // no dialog opens.
        if (displayedProfile != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The cast first unboxes the Long and then narrows it to int, so only its low 32 bits
            // reach the dialog.
            SendMessageDialog d = SendMessageDialog.newInstance(null, displayedProfile.getUsername(), displayedProfile.getEncodedMemberId(), (int) (long) messageId, subject);
            d.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
            d.show(ft, "send_message");
        }
        else {
            Ioc.getInstance().get(ErrorReporter.class).log(getTag() + ": " + "Cannot execute show send message due to null other member profile.");
        }
    }

    private void confirmDelete() {
        // Once the member has turned confirmations off, the delete runs at once with no dialog.
        if (DeleteConfirmSettings.getInstance().isDeleteConfirmSuppressed()) {
            deleteMessage();
            return;
        }

        // The view is inflated with no parent and handed to the dialog as its content.
        View dialogConfirm = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        final GenericDialog confirmDialog = GenericDialog.newInstance("Confirm Message Delete");
        confirmDialog.setContentView(dialogConfirm);
        confirmDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        // The dialog tag is the same text as its title.
        confirmDialog.show(ft, "Confirm Message Delete");

        // The views are set up after show because the code holds a direct reference to the content
        // view, not because the dialog has drawn it.
        dialogConfirm.findViewById(R.id.dialog_confirmation_textview_header).setVisibility(View.GONE);
        TextView confirmText = ((TextView)dialogConfirm.findViewById(R.id.dialog_confirmation_textview_confirmation_message));
        confirmText.setText("Are you sure you want to delete this message?");

        // Ticking this box and confirming turns off future confirmations through
        // DeleteConfirmSettings.
        final CheckBox suppressCheckBox = (CheckBox)dialogConfirm.findViewById(R.id.dialog_confirmation_checkbox_confirmation_suppress);
        suppressCheckBox.setVisibility(View.VISIBLE);
        suppressCheckBox.setText("Do not ask me this in the future");

        dialogConfirm.findViewById(R.id.dialog_confirmation_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the suppression setting is saved and the delete
                // request is sent.
                confirmDialog.dismiss(); //Close the dialog

                //Handle suppression
                if (suppressCheckBox.isChecked()) { DeleteConfirmSettings.getInstance().suppressDeleteConfirm(); }

                //Delete
                deleteMessage();
            }
        });

        // Cancel only closes the dialog; the suppression checkbox is ignored.
        dialogConfirm.findViewById(R.id.dialog_confirmation_button_cancel).setOnClickListener(
            v -> confirmDialog.dismiss() //Close dialog
        );
    }

    /**
     * Returns "Today" or "Yesterday" with no time for recent dates, and otherwise "<time> on
     * <date>" in DateFormatter's formats.
     */
    private String formatSentDate(Date sentDate) {
        String sentFormatted = DateFormatter.isToday(sentDate) ? "Today" : DateFormatter.isYesterday(sentDate) ? "Yesterday" : String.format("%1$s on %2$s",
                DateFormatter.formatTime(sentDate),
                DateFormatter.formatDate(sentDate)
        );

        return sentFormatted;
    }

    /**
     * Caches the views that bindMessage and hideContent reuse on each reload.
     */
    private void bindViews(View view) {
        messageContainer = (LinearLayout)view.findViewById(R.id.fragment_inboxmessage_message_container);
        messageDetailsLayout = (LinearLayout)view.findViewById(R.id.fragment_inboxmessage_message_details);
        photoLikeContainer = (RelativeLayout)view.findViewById(R.id.fragment_inboxmessage_textview_message_photolike_container);
        preReplyLayout = (LinearLayout)view.findViewById(R.id.fragment_inboxmessage_prereply_layout);
        newIndicator = (TextView)view.findViewById(R.id.fragment_inboxmessage_textview_new_indicator);
        usernameView = (TextView)view.findViewById(R.id.fragment_inboxmessage_textview_username);
        captionView = (TextView)view.findViewById(R.id.fragment_inboxmessage_textview_caption);
        photoLikeView = (ImageView)view.findViewById(R.id.fragment_inboxmessage_textview_message_photolike);
        flirtIconView = (ImageView)view.findViewById(R.id.fragment_inboxmessage_textview_message_flirticon);
        dateView = (TextView)view.findViewById(R.id.fragment_inboxmessage_textview_date);
        aboutMeView = (TextView)view.findViewById(R.id.fragment_inboxmessage_textview_aboutme);
        subjectView = (TextView)view.findViewById(R.id.fragment_inboxmessage_textview_subject);
        messageView = (TextView)view.findViewById(R.id.fragment_inboxmessage_textview_message);
        profileImageView = (ImageView)view.findViewById(R.id.fragment_inboxmessage_imageview_profile);
    }

    private void bindListeners(View rootView) {
        // The pre-reply field, its button and the whole bar all open the same reply dialog.
        rootView.findViewById(R.id.fragment_inboxmessage_edittext_prereply).setOnClickListener(v -> onPreReplyClicked());
        rootView.findViewById(R.id.fragment_inboxmessage_button_prereply).setOnClickListener(v -> onPreReplyClicked());
        rootView.findViewById(R.id.fragment_inboxmessage_block_button).setOnClickListener(v -> showBlockDialog());
        rootView.findViewById(R.id.fragment_inboxmessage_report_button).setOnClickListener(v -> showReportDialog());
        preReplyLayout.setOnClickListener(v -> onPreReplyClicked());

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile using the argument profile's encoded id, even when
                // displayedProfile came from the fresh response.
                getActivity().startActivity(ProfileActivity.Companion.createIntent(
                        getActivity(),
                        otherMemberProfile.getEncodedMemberId()
                ));
            }
        });
    }

    private void hideContent() {
        // Makes onPrepareOptionsMenu run again so the reply item matches the newly loaded data.
        getActivity().invalidateOptionsMenu();
        // INVISIBLE keeps the space of the content while it is hidden; bindMessage sets it back to
        // VISIBLE.
        messageContainer.setVisibility(View.INVISIBLE);
        // Both layouts fall back to GONE so that bindMessage shows only what the new message
        // needs.
        preReplyLayout.setVisibility(View.GONE);
        newIndicator.setVisibility(View.INVISIBLE);
        photoLikeContainer.setVisibility(View.GONE);
    }

    @Override
    public String getScreenName() { return TAG; }

    /**
     * Refreshes the global counts; a failed response is ignored and the previous counts stay.
     */
    private void loadMemberCounts() {
        MemberCountsRequest request = new MemberCountsRequest();

        addDisposable(ApiClient.getInstance().execute(request,true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onMemberCountsResponse(response))
        );
    }

    private void onMemberCountsResponse(ApiResponse<MemberCountsResponse> memberCountsResponse) {
        if (memberCountsResponse == null || !memberCountsResponse.isSuccessful()) {
            return;
        }

        MemberCountsResponse response = memberCountsResponse.getData();

        // The new counts are handed to the shared CountsManager, not kept in the fragment.
        CountsManager.getInstance().updateCounts(response.getCounts());
    }
}
