/*
 * Collects a concern report about another member, with a concern type, optional comments and a
 * choice to block, and sends it through ApiClient on an IO thread, handling the reply on the main
 * thread. newInstance packs the username, encoded profile id, optional site id and modal flag into
 * arguments, which onCreateView reads back before it builds the views. A reply, successful or not,
 * shows a message and starts a dismiss timer, while a network error only shows a message.
 * requestInFlight and pendingDismiss block repeat submissions, and dismissal waits until the
 * fragment is resumed and attached. The subscription is held in a CompositeDisposable that
 * onDestroyView disposes.
 */
package com.pm.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.utils.CountdownTimer;
import com.pm.data.ApiClient;
import com.pm.data.request.ReportConcernRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ReportConcernType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ReportConcernDialog extends DialogFragment {

    private static final String TAG = ReportConcernDialog.class.getSimpleName();
    private String encodedProfileId, username;
    /**
     * Null means the site id is taken from the session's brand config at submit time.
     */
    private Integer siteId = null;


    private Spinner concernSpinner;
    private CheckBox blockUserCheckBox;
    private TextView commentsTitle;
    private EditText commentsEditText;


    private DialogHelper dialogHelper;
    private CountdownTimer dismissTimer;
    /**
     * Becomes true when the dismiss timer starts and is never reset. Until the dialog closes, OK
     * taps are ignored and onResume retries the dismissal.
     */
    private boolean pendingDismiss = false;
    /**
     * A modal dialog is made non-cancelable, so back presses and outside touches do not close it.
     */
    private boolean modal;
    /**
     * Set when a request starts and cleared only on a network error, so a second tap cannot send a
     * duplicate while a request is pending.
     */
    private boolean requestInFlight = false;
    private CompositeDisposable disposables;

    static String getLogTag() {
        return TAG;
    }

    public static ReportConcernDialog newInstance(String username, String encodedProfileId, Integer siteId) {
        return newInstance(username, encodedProfileId, siteId, false);
    }



    /**
     * The site id is stored only when non-null, so readArguments can tell an absent id from any
     * int value, including 0.
     */
    public static ReportConcernDialog newInstance(String username, String encodedProfileId, Integer siteId, boolean modal) {

        ReportConcernDialog fragment = new ReportConcernDialog();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("encodedprofileid", encodedProfileId);
        if(siteId != null) {
            args.putInt("siteid", siteId);
        }
        args.putBoolean("modal",modal);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This must run before setCancelable, because the modal flag comes from the arguments.
        readArguments();

        this.setCancelable(!this.modal);
        // A fresh composite is created for each view, because RxJava disposes anything added to an
        // already disposed CompositeDisposable.
        disposables = new CompositeDisposable();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_reportconcern, container, false);

        AppCompatActivity activity = null;
        if (getActivity() instanceof AppCompatActivity) {
            activity = (AppCompatActivity) getActivity();
        }
        // Messages are shown only when the host is an AppCompatActivity; every handler checks
        // for this helper.
        if(activity != null) {
            this.dialogHelper = new DialogHelper(activity);
        }


        bindViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers a timer that was stopped in onPause or that finished while the fragment was not
        // resumed: the pending dismissal happens once the fragment is back.
        if(this.pendingDismiss) {
            this.dismissIfSafe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping the timer keeps onFinish from firing while the fragment is paused, and onResume
        // then takes over the pending dismissal.
        if(this.dismissTimer != null) {
            this.dismissTimer.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(this.dismissTimer != null) {
            this.dismissTimer.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing drops a pending request, so its callbacks do not touch views after they are
        // destroyed.
        if(disposables != null && !disposables.isDisposed()){
            disposables.dispose();
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.encodedProfileId = args.getString("encodedprofileid");
            this.username = args.getString("username");
            // containsKey is needed because getInt returns 0 for a missing key, which would hide
            // the session fallback.
            this.siteId = args.containsKey("siteid") ? args.getInt("siteid") : null;
            this.modal = args.getBoolean("modal", false);

        }
    }

    private void bindViews(final View v) {
        // The spinner lists each ReportConcernType display value in enum order, and the selection
        // handler maps the text back with forDisplayValue.
        concernSpinner = (Spinner) v.findViewById(R.id.dialog_reportconcern_spinner_concern);

        new SelectionsProvider();
        List<String> spinnerArray = new ArrayList<>();
        for (ReportConcernType reportConcernType : ReportConcernType.values()) {
            spinnerArray.add(reportConcernType.getDisplayValue());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(), R.layout.spinner_caption_peoplemedia_dark, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia_dark);
        concernSpinner.setAdapter(adapter);
        concernSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Comments are shown again on every selection and then hidden only for the types
                // checked below.
                commentsEditText.setVisibility(View.VISIBLE);
                commentsTitle.setVisibility(View.VISIBLE);


                String reportConcernValue = (String) concernSpinner.getSelectedItem();

                ReportConcernType reportConcernType = null;
                try {
                    reportConcernType = ReportConcernType.forDisplayValue(reportConcernValue);
                } catch(Exception exception) {
                    // A lookup failure is only logged, and the comment field stays visible.
                    Log.v(getLogTag(), "Unable to resolve ReportConcernType", exception);
                }


                // Fake profiles and scammers need no extra comments
                if (reportConcernType != null && (
                        reportConcernType == ReportConcernType.FakeProfile ||
                        reportConcernType == ReportConcernType.Scammer )) {
                    // Clearing the text matters because submitReport reads the field whatever its
                    // visibility, so hidden comments are sent as an empty string.
                    commentsEditText.setText("");
                    commentsEditText.setVisibility(View.GONE);
                    commentsTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        blockUserCheckBox = (CheckBox) v.findViewById(R.id.dialog_reportconcern_checkbox_blockuser);

        v.findViewById(R.id.dialog_reportconcern_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps while a request is pending or after the dismiss timer has started.
                if(requestInFlight || pendingDismiss) {
                    return;
                }

                submitReport();
            }
        });

        v.findViewById(R.id.dialog_reportconcern_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses even when the dialog is modal, since modal blocks only back
                // presses and outside touches.
                dismiss();
            }
        });


        ((TextView) v.findViewById(R.id.dialog_reportconcern_textview_header)).setText("Report A Concern");
        ((TextView) v.findViewById(R.id.dialog_reportconcern_textview_intro)).setText(ResourceHelper.getStringById(R.string.dialog_reportconcern_intro));

        // The selection listener reads these two fields, so they must be assigned before it first
        // fires.
        commentsTitle = (TextView) v.findViewById(R.id.dialog_reportconcern_textview_comments_title);
        commentsEditText = (EditText) v.findViewById(R.id.dialog_reportconcern_edittext_comments);
        // Turning off horizontal scrolling lets long comments wrap onto several lines.
        commentsEditText.setHorizontallyScrolling(false);
        commentsEditText.clearFocus();
        concernSpinner.requestFocus();
    }

    private void submitReport() {

        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder().setEventType(EventType.MEMBER_REPORTED).build());

        ReportConcernRequest reportConcernRequest = new ReportConcernRequest();
        ReportConcernType concernType = ReportConcernType.forDisplayValue(concernSpinner.getSelectedItem().toString());
        MemberProfile memberProfile = new MemberProfile();
        memberProfile.setEncodedMemberId(encodedProfileId);
        // Without a site id from the arguments, the session's brand site is reported.
        if(siteId == null) {
            memberProfile.setSiteId(AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId());
        } else {
            memberProfile.setSiteId(siteId);
        }

        memberProfile.setUsername(username);

        reportConcernRequest.setConcernType(concernType);
        reportConcernRequest.setBlockMember(blockUserCheckBox.isChecked());
        reportConcernRequest.setAdditionalInfo(commentsEditText.getText().toString());
        reportConcernRequest.setMemberProfile(memberProfile);

        this.requestInFlight = true;

        // The request runs on the IO scheduler, and results come back on the main thread so the
        // handlers can show messages.
        final Disposable disposable = ApiClient.getInstance()
                .reportConcern(reportConcernRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                   // A null or unsuccessful response is reported as a failure, but it still starts
                   // the dismiss timer, just like a success.
                   if (response != null && response.isSuccessful()) {


                        if (dialogHelper != null) {
                            dialogHelper.showClearMessage("Thank you, your concern is taken very seriously and may require a few days to fully investigate.",  4000);
                        }
                        startDismissTimer();

                    } else {
                        if (dialogHelper != null) {
                            dialogHelper.showBlackMessage("There was an issue reporting your concern.",  4000);
                        }
                        startDismissTimer();

                    }
                }, error -> {
                    // A network error resets the flag so the user can tap OK again, and no timer
                    // starts, so the dialog stays open.
                    requestInFlight = false;
                    if (dialogHelper != null) {
                        dialogHelper.showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                    }
                });

        disposables.add(disposable);
    }

    private void startDismissTimer() {
        pendingDismiss = true;
        // The timer starts at the current time and runs 4100 ms, just past the 4000 ms message, so
        // the dialog closes after the message.
        dismissTimer = new CountdownTimer(getActivity(), new Date().getTime());
        dismissTimer.withDuration(4100);
        dismissTimer.addListener(new CountdownTimer.Listener() {
            @Override
            public void onTick() {

            }

            @Override
            public void onFinish() {
                dismissIfSafe();
            }
        });
        dismissTimer.start();
    }


    private void dismissIfSafe() {
        // Dismissing after the fragment state is saved can throw IllegalStateException. If any
        // check fails, pendingDismiss stays true and onResume calls this method again.
        if(pendingDismiss && isResumed() && !isRemoving() && isAdded() && !isDetached()) {
            dismiss();
        }
    }
}
