/*
 * Lets the user type a message to one member and either send it through the API or, for a member
 * who isn't paid, hand it to the upgrade screen as a pending message. onCreateView reads back the
 * arguments stored by newInstance, builds the views and wires the send and cancel buttons. A send
 * builds a SendMessageRequest, runs the call on an io thread and handles the reply on the main
 * thread. Any server reply, good or bad, leads to scheduleDismiss, a 4100 ms countdown that closes
 * the dialog only while it is resumed and added; a network error instead leaves the dialog open.
 * On close, the sending flag picks the result code passed to the target fragment and to each
 * DismissListener.
 */
package com.pm.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.config.AppSession;
import com.pm.android.events.RefreshEvent;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.CountdownTimer;
import com.pm.android.utils.apprating.RateTheAppManager;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.Upn;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberProfile;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@Deprecated
public class SendMessageDialog extends DialogFragment {
    /**
     * Created in onCreateView and disposed in onDestroyView, which ends any send still in flight
     * so its callbacks don't reach a destroyed view.
     */
    private CompositeDisposable disposables;
    /**
     * After loadArguments this is never null: a missing value is stored and read back as 0, and 0
     * means "not a reply" everywhere below.
     */
    private Integer replyMessageId = null;
    private String title, encodedProfileId, recipientName, subject;
    private EditText messageInput;
    /**
     * Timer from the most recent scheduleDismiss; it is stopped in onPause and onStop and replaced
     * on each new schedule.
     */
    private CountdownTimer delayedAction;
    private DialogHelper dialogHelper;
    /**
     * dismissPending is true once a dismiss has been scheduled, which includes the failure and
     * upgrade paths. onResume and the send button both check it.
     */
    private boolean dismissPending = false;
    /**
     * Set when a non-empty send is tapped and cleared only by showNetworkError, so it blocks
     * repeat taps while a request runs and decides the result code on dismiss.
     */
    private boolean sending = false;
    private List<DismissListener> dismissListeners = new ArrayList<>();
    /**
     * When true, setCancelable(false) stops back presses and outside taps from closing the dialog,
     * leaving the buttons and the timed dismiss.
     */
    private boolean modal;

    private static final String TAG = SendMessageDialog.class.getSimpleName();

    /**
     * Receives Activity.RESULT_OK or Activity.RESULT_CANCELED once the dialog closes.
     */
    public interface DismissListener {
        void onDismissed(int resultCode);
    }

    /**
     * Create a message dialog for sending a message to another member
     * @param title header for the dialog
     * @param recipientName name of the recipient to be displayed in the dialog
     * @param recipientProfileId encoded profile id of the message recipient
     * @param replyMessageId if greater than zero, this is a reply to the specified message
     * @param subject default subject line of the message
     */
    public static SendMessageDialog newInstance(String title, String recipientName,
                                                String recipientProfileId, Integer replyMessageId, String subject) {
        // Passes modal as false, so a dialog made this way can be cancelled.
        return newInstance(title, recipientName, recipientProfileId, replyMessageId, subject, false);
    }

    /**
     * Create a message dialog for sending a message to another member
     * @param title header for the dialog
     * @param recipientName name of the recipient to be displayed in the dialog
     * @param recipientProfileId encoded profile id of the message recipient
     * @param replyMessageId if greater than zero, this is a reply to the specified message
     * @param subject default subject line of the message
     * @param modal true if the dialog should not be cancelable
     */
    public static SendMessageDialog newInstance(String title, String recipientName, String recipientProfileId, Integer replyMessageId, String subject, boolean modal) {
        SendMessageDialog dialog = new SendMessageDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("recipient", recipientName);
        args.putString("encodedprofileid", recipientProfileId);
        // Bundle.putInt needs a primitive, so a null reply id is stored as 0; the keys here must
        // match those read in loadArguments.
        args.putInt("replymessageid", replyMessageId != null ? replyMessageId : 0);
        args.putString("subject", subject);
        args.putBoolean("modal", modal);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadArguments();

        // Runs after loadArguments so modal holds the argument value rather than its default of
        // false.
        setCancelable(!modal);

        disposables = new CompositeDisposable();
        // The header TextView set in setupViews shows the title, so the window's own title bar is
        // removed.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_sendmessage, container, false);
        setupViews(view);

        // Only PeopleMediaActivity hosts provide a DialogHelper. Elsewhere it stays null and every
        // toast is skipped.
        if(getActivity() instanceof PeopleMediaActivity)
        {
            dialogHelper = ((PeopleMediaActivity) getActivity()).getDialogHelper();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A dismiss that fell due while paused was either skipped by dismissIfReady, which needs
        // isResumed, or never fired because onPause stopped the timer, so it is done here as soon
        // as the dialog is back.
        if(dismissPending)
        {
            dismissIfReady();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping the timer keeps onFinish from firing while hidden; dismissPending stays true so
        // onResume can finish the job.
        if(delayedAction != null)
        {
            delayedAction.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(delayedAction != null)
        {
            delayedAction.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (disposables != null && !disposables.isDisposed())
        {
            disposables.dispose();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // sending is cleared only after a network error, so a successful send, a failed reply and
        // the upgrade path all report RESULT_OK, while cancelling or closing after a network error
        // reports RESULT_CANCELED.
        int result = sending ? Activity.RESULT_OK : Activity.RESULT_CANCELED;

        if (getTargetFragment() != null) {
            // The target fragment gets the request code set by setTargetFragment and a null data
            // Intent.
            getTargetFragment().onActivityResult(getTargetRequestCode(), result, null);
        }

        for(DismissListener listener : dismissListeners)
        {
            listener.onDismissed(result);
        }

        // The listeners and target fragment are told before the base class handles the dismiss.
        super.onDismiss(dialog);
    }

    private void loadArguments()
    {
        Bundle b = getArguments();

        // With no arguments every field keeps its default: null strings, a null replyMessageId and
        // modal false.
        if(b != null) {
            title = b.getString("title");
            encodedProfileId = b.getString("encodedprofileid");
            recipientName = b.getString("recipient");
            replyMessageId = b.getInt("replymessageid");
            subject = b.getString("subject");
            modal = b.getBoolean("modal", false);
        }
    }

    private void setupViews(View view) {
        View sendButton = view.findViewById(R.id.dialog_sendmessage_button_ok);
        View cancelButton = view.findViewById(R.id.dialog_sendmessage_button_cancel);
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Ignores taps while a request is running or once a dismiss is scheduled, so a
                // message is never sent twice from one dialog.
                if(sending || dismissPending)
                {
                    return;
                }

                // TextUtils.isEmpty checks only for null or zero length, so text of only spaces is
                // still sent.
                if(!TextUtils.isEmpty(messageInput.getText().toString()))
                {
                    sending = true;
                    SendMessageRequest request = buildRequest();

                    // If the app isn't initialized or no status is cached, the condition below
                    // fails and the message is sent right away.
                    MemberStatus memberStatus = LastKnownProfile.getInstance().getMemberStatus();

                    // Members without a paid subscription are sent to the upgrade screen with the message pending
                    if(PeopleMediaApplication.getInstance().isInitialized()
                            && memberStatus != null && !MemberStatusExtensions.IsPaidMember(memberStatus))
                    {
                        Intent upgradeIntent = new Intent(getActivity(), UpgradeActivity.class);
                        upgradeIntent.putExtra("UPN", Upn.Profile_Message.toString());
                        upgradeIntent.putExtra("EncodedMemberProfileId", encodedProfileId);
                        // The whole request travels to UpgradeActivity as JSON under these extra
                        // keys so it can be sent after an upgrade.
                        upgradeIntent.putExtra("keyPendingMessage", UpgradeActivity.toJson(request));
                        startActivity(upgradeIntent);

                        // The dialog closes after the upgrade screen starts, with sending still
                        // true.
                        scheduleDismiss();
                    }
                    else
                    {
                        sendMessage(request);
                    }
                }
                else
                {
                    // Empty text only shows a hint; sending stays false so the user can type and
                    // tap again.
                    if(dialogHelper != null)
                        dialogHelper.showBlackMessage("Please enter a message.", 4000);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(messageInput);
                SendMessageDialog.this.dismiss();
            }
        });

        // A non-empty title wins; otherwise a reply id of 42 gives "Reply To " plus recipientName,
        // and 0 gives "Send a Message To " plus recipientName.
        String headerText = !TextUtils.isEmpty(title) ? title : ((replyMessageId != null && replyMessageId > 0) ? "Reply To " : "Send a Message To ") + recipientName;
        ((TextView)view.findViewById(R.id.dialog_sendmessage_textview_header)).setText(headerText);

        messageInput = (EditText)view.findViewById(R.id.dialog_sendmessage_edittext_message);
        showKeyboard(messageInput);
    }

    private void showKeyboard(View view) {
        // The keyboard opens when the dialog's window takes focus, and one already open stays open.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void hideKeyboard(View input) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private SendMessageRequest buildRequest()
    {
        // Both the send and the upgrade paths call this, so the keyboard closes in either case.
        hideKeyboard(messageInput);

        String messageSubject = subject;
        // For a reply, every "Re: " is removed and one is put back: "Re: Hello" stays "Re: Hello"
        // and "Re: Re: Hi" becomes "Re: Hi"; a new message keeps subject as given, even if null.
        if((replyMessageId != null && replyMessageId > 0) && !TextUtils.isEmpty(subject)) {
            messageSubject = "Re: " + subject.replace("Re: ", "");
        }

        SendMessageRequest request = new SendMessageRequest();
        request.setText(messageInput.getText().toString());

        MemberProfile profile = new MemberProfile();
        profile.setEncodedMemberId(encodedProfileId);
        // The recipient is identified by its encoded id plus the site id of the current brand
        // configuration.
        profile.setSiteId(AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId());

        request.setRecipient(profile);
        request.setSubject(messageSubject);
        request.setReplyToId(replyMessageId);
        // A reply id of 0 marks the request as a new message rather than a reply.
        request.setIsReply(replyMessageId != 0);

        return request;
    }

    private void sendMessage(SendMessageRequest request)
    {
        Disposable disposable = ApiClient.getInstance().sendMessage(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSendResponse,
                        (error) -> {
                            showNetworkError();
                        });

        disposables.add(disposable);
    }

    private void handleSendResponse(ApiResponse<SendCommunicationResponse> response)
    {
        // A null reply, an unsuccessful response, missing data or a false success flag are all
        // treated as the member being unable to receive messages.
        if(response == null || !response.isSuccessful() || response.getData() == null ||
                !response.getData().getSuccess())
        {
            if(dialogHelper != null)
                dialogHelper.showClearMessage("This member is unable to receive messages at this time.", 4000);

            scheduleDismiss();
            return;
        }
        // Only a confirmed send is tracked and counted toward the rate-the-app prompt.
        trackMessageSent();
        RateTheAppManager.getInstance().recordMessageSend();
        if (RateTheAppManager.getInstance().shouldShowMessagePrompt()) {
            // A RefreshEvent is posted only when the rating manager says the message prompt is
            // due.
            EventBus.getDefault().post(new RefreshEvent());
        }

        dismissPending = true;
        if (dialogHelper != null)
            dialogHelper.showClearMessage("Message Sent", 4000);

        scheduleDismiss();
    }

    private void showNetworkError()
    {
        // Clearing the flag reopens the send button, since dismissPending was never set on this
        // path.
        sending = false;
        if (dialogHelper != null)
            dialogHelper.showBlackMessage(getString(R.string.message_network_unavailable), 3000);
    }

    private void trackMessageSent()
    {
        TrackingEvent event = new EventBuilder().setEventType(EventType.MESSAGE_SENT).setSource(TAG).build();
        AnalyticsManager.getInstance().dispatchEvent(event);
    }

    private void scheduleDismiss()
    {
        dismissPending = true;

        // The countdown starts now and runs 4100 ms, about 100 ms past the 4000 ms toasts, so the
        // dialog closes just after they end.
        delayedAction = new CountdownTimer(getActivity(), new Date().getTime());
        delayedAction.withDuration(4100);
        delayedAction.addListener(new CountdownTimer.Listener() {
            @Override
            public void onTick() {}

            @Override
            public void onFinish() {
                // If the fragment isn't resumed and added at this moment, nothing happens here and
                // onResume carries out the pending dismiss.
                dismissIfReady();
            }
        });
        delayedAction.start();
    }

    private void dismissIfReady()
    {
        // dismiss runs only when one is pending and the fragment is resumed, added, not being
        // removed and not detached.
        if (dismissPending && this.isResumed() && !this.isRemoving() && this.isAdded() && !this.isDetached()) {
            SendMessageDialog.this.dismiss();
        }
    }

    public void addDismissListener(DismissListener listener)
    {
        // Listeners are never removed, and one added twice is called twice.
        dismissListeners.add(listener);
    }
}
