/*
 * Runs the registration step that picks a username and password and then creates the account. Each
 * edit of either field sends a server check and disposes of the earlier check for that field. The
 * answers set usernameValid or passwordValid, show a mark and keep the latest server message for
 * later display; a rejected username may also bring suggestions shown in a dropdown. Submitting
 * checks both flags, then builds a create-member request from this step's fields and the answers
 * stored by earlier steps. After a successful create, it fetches the new member's profile and
 * counts together, caches them, records an analytics event and moves the flow on.
 */
package com.pm.android.registration;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.tracking.ActivityCallbackRegistry;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.drawer.CountsManager;
import com.pm.android.events.MessageEvent;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.components.ThemeButton;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.CreateMemberRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.ValidatePasswordRequest;
import com.pm.data.request.ValidateUsernameRequest;
import com.pm.model.member.CreateMemberResponse;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.MemberValidationResponse;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegistrationUsernameFragment extends PeopleMediaFragment {
    private RegistrationFlow registrationActivity;
    private AutoCompleteTextView usernameEditText;
    private EditText passwordEditText;
    private TextView usernameTakenTextView;
    private TextView usernameValidationTextView;
    private TextView passwordValidationTextView;
    private TextView disclaimerTextView;
    private ThemeButton nextButton;
    /**
     * Set only by onUsernameValidated and showPasswordResult; both start false, so submitting
     * needs at least one successful check of each field.
     */
    private boolean usernameValid;
    private boolean passwordValid;
    /**
     * True while a create request is in flight, which blocks repeat submits; only the failure path
     * of onMemberCreated clears it.
     */
    private boolean inProgress;
    /**
     * Starts empty; when suggestions arrive, the field gets a new adapter and this one is no
     * longer attached.
     */
    private ArrayAdapter suggestionAdapter;
    /**
     * The latest pending check for each field, kept so that a newer edit can dispose of it before
     * it answers.
     */
    private io.reactivex.disposables.Disposable usernameSubscription;
    private io.reactivex.disposables.Disposable passwordSubscription;
    /**
     * Starts as the resource prompt and is replaced by any non-empty server message; it is shown
     * under the field and by submitRegistration.
     */
    private String usernamePrompt;
    /**
     * Fallback text shown by submitRegistration; a non-empty server message replaces it.
     */
    private String passwordError = "Invalid Password";
    private static final String TAG = RegistrationUsernameFragment.class.getSimpleName();

    @Override
    public String getScreenName() {
        return RegistrationUsernameFragment.class.getSimpleName();
    }

    private static final String[] placeholderUsernames = {
            "username332",
            "username123"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Left null when the host does not implement RegistrationFlow.
        registrationActivity = (RegistrationFlow) (activity instanceof RegistrationFlow ? (RegistrationFlow) activity : null);

        View rootView = inflater.inflate(R.layout.fragment_registrationusername, container, false);

        nextButton = (ThemeButton) rootView.findViewById(R.id.registrationeusername_button_next);
        nextButton.setOnClickListener(view -> submitRegistration());

        usernameEditText = (AutoCompleteTextView)rootView.findViewById(R.id.registrationeusername_edittext_username);


        passwordEditText = (EditText)rootView.findViewById(R.id.registrationeusername_edittext_password);
        // Gives the field an empty adapter until the first check returns suggestions.
        suggestionAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_dropdown_peoplemedia, new ArrayList<String>());
        usernameEditText.setAdapter(suggestionAdapter);
        usernameTakenTextView = (TextView)rootView.findViewById(R.id.registrationeusername_username_taken_textview);
        usernameValidationTextView = (TextView)rootView.findViewById(R.id.registrationeusername_username_validation_textview);
        passwordValidationTextView = (TextView)rootView.findViewById(R.id.registrationeusername_password_validation_textview);

        usernameEditText.setOnEditorActionListener((view, actionId, event) -> {
            // Any editor action on the username moves focus to the password field; the event is
            // consumed only if the focus actually moved.
            return passwordEditText.requestFocusFromTouch();
        });

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Any editor action on the password, whatever its id, submits the registration and
                // is always consumed.
                onPasswordSubmitted(view);
                return true;
            }
        });

        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Leaving the field while the username is not valid turns its text red and shows
                // the prompt.
                if (!hasFocus && !usernameValid) {
                    usernameEditText.setTextColor(Color.RED);
                    usernameTakenTextView.setVisibility(View.VISIBLE);
                }

                if (hasFocus && usernameTakenTextView.getVisibility() == View.VISIBLE) {
                    // With a threshold of 3, the dropdown filters suggestions only once at least
                    // three characters are typed.
                    usernameEditText.setThreshold(3);
                    usernameEditText.showDropDown();
                }
            }
        });

        usernameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as regaining focus: a tap on the field while the prompt shows opens the
                // suggestions again.
                if (usernameEditText.hasFocus() && usernameTakenTextView.getVisibility() == View.VISIBLE) {
                    usernameEditText.setThreshold(3);
                    usernameEditText.showDropDown();
                }
            }
        });

        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a new username check; the previous one is disposed of first.
                validateUsername();
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only password edits start a password check; the current username is sent along
                // with it.
                validatePassword();
            }
        });

        usernamePrompt = getString(R.string.registration_please_enter_username);

        disclaimerTextView = (TextView)rootView.findViewById(R.id.registrationeusername_textview_disclaimer_text);
        // Holds the disclaimer text followed by the terms and privacy texts from the host.
        disclaimerTextView.setText(buildDisclaimerText());
        // Without LinkMovementMethod, link spans in the text would not respond to taps.
        disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());

        AnalyticsTracker tracker = Ioc.getInstance().get(AnalyticsTracker.class);
        tracker.trackEvent("Registration", "RegUsernameDisplayed", null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        String username = registrationActivity.getResponse(RegistrationResponseType.Username);
        if (username != null) {
            // Restoring the text triggers validateUsername, so the saved name is checked again.
            usernameEditText.setText(username);
        }
    }

    private CharSequence buildDisclaimerText() {
        CharSequence disclaimerText = getText(R.string.registrationeusername_textview_disclaimer_text);
        SpannableStringBuilder builder = new SpannableStringBuilder(disclaimerText);

        // This casts the host to RegistrationActivity, not to RegistrationFlow as onCreateView
        // does.
        RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();

        // Html.fromHtml here only supplies a line break before the terms and privacy texts.
        builder.append(Html.fromHtml("<br>"));
        builder.append(registrationActivity.getLegalLinks().getTermsText());
        builder.append(" and ");
        builder.append(registrationActivity.getLegalLinks().getPrivacyText());

        return builder;
    }

    private void onPasswordSubmitted(View view) {
        KeyboardUtils.hideKeyboard(getContext(), view);
        submitRegistration();
    }

    private void setSubmitting(boolean submitting) {
        inProgress = submitting;
        // The button is disabled for as long as inProgress is true.
        nextButton.setEnabled(!submitting);
    }

    private void validateUsername() {
        // Disposing of the previous check keeps an older answer from overwriting the result for
        // newer text.
        if (usernameSubscription != null && !usernameSubscription.isDisposed()) {
            usernameSubscription.dispose();
        }

        ValidateUsernameRequest request = new ValidateUsernameRequest();
        request.setUsername(usernameEditText.getText().toString());

        usernameSubscription = ApiClient.getInstance().execute(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onUsernameValidated(response));

        // Also passed to addDisposable, beside this field, which is kept for the next edit.
        addDisposable(usernameSubscription);
    }

    private void onUsernameValidated(ApiResponse<MemberValidationResponse> response) {

        // The view and resource calls below need the fragment attached, so a late answer after
        // removal is dropped.
        if (!isAdded()) {
            return;
        }

        // Cleared when the server returned suggestions or a message for the user
        boolean acceptable = true;
        String message = null;

        if (response != null
                && response.isSuccessful()) {
            MemberValidationResponse validationResponse = response.getData();

            // Suggestions take priority: a successful answer that carries even one suggestion
            // counts as not valid, whatever its valid flag says.
            if (validationResponse != null &&
                    validationResponse.getSuggestions() != null &&
                    validationResponse.getSuggestions().size() > 0) {
                // The suggestions go into a new adapter and the dropdown is opened right away.
                usernameEditText.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_dropdown_peoplemedia, validationResponse.getSuggestions()));

                usernameEditText.showDropDown();

                message = validationResponse.getMessage();
                acceptable = false;
            } else if (response.getData() != null && !response.getData().getIsValid()) {
                message = response.getData().getMessage();
                acceptable = false;
            }
        } else if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
            message = response.getErrorMessage();
            acceptable = false;
        }

        // acceptable stays true when the response is null, a failure without an error message, or
        // data is null; each of those counts as not valid.
        if (acceptable && response != null && response.getData() != null && response.getData().getIsValid()) {
            usernameValid = true;
            usernameTakenTextView.setVisibility(View.GONE);
            usernameEditText.setTextColor(getResources().getColor(ResourceHelper.ColorThemeResources.getBlackColor()));
            usernameValidationTextView.setText(getString(R.string.icon_yes));
        } else {
            usernameValid = false;
            // The mark is cleared but the text colour is left alone; it turns red only when focus
            // leaves the field.
            usernameValidationTextView.setText(getString(R.string.empty_string));

            if (!TextUtils.isEmpty(message)) {
                // An empty message keeps the previous prompt, so the last meaningful server text
                // stays on screen.
                usernamePrompt = message;
            }

            if (!TextUtils.isEmpty(usernamePrompt)) {
                usernameTakenTextView.setVisibility(View.VISIBLE);
                usernameTakenTextView.setText(usernamePrompt);
            }
        }
    }

    private void validatePassword() {
        if (passwordSubscription != null && !passwordSubscription.isDisposed()) {
            passwordSubscription.dispose();
        }

        ValidatePasswordRequest request = new ValidatePasswordRequest();
        request.setPassword(passwordEditText.getText().toString());
        // The username goes along so the server can check the password against it.
        request.setUsername(usernameEditText.getText().toString());
        passwordSubscription = ApiClient.getInstance().execute(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onPasswordValidated(response);
                });

        addDisposable(passwordSubscription);
    }

    private void showPasswordResult(boolean valid, String message) {
        if (valid) {
            passwordValid = true;
            passwordValidationTextView.setText(getString(R.string.icon_yes));
            passwordValidationTextView.setTextColor(getResources().getColor(ResourceHelper.ColorThemeResources.getGreenColor()));
        } else {
            passwordValid = false;
            // An empty or null message keeps the previous passwordError.
            passwordError = TextUtils.isEmpty(message) ? passwordError : message;
            passwordValidationTextView.setText(getString(R.string.icon_no));
            passwordValidationTextView.setTextColor(getResources().getColor(ResourceHelper.ColorThemeResources.getAlertColor()));
        }
    }

    private void onPasswordValidated(ApiResponse<MemberValidationResponse> response) {
        // Valid only when the response is successful and its data is present with the valid flag
        // set; anything else is shown as invalid.
        if (response != null && response.isSuccessful() && response.getData() != null && response.getData().getIsValid()) {
            showPasswordResult(true, null);
        } else {
            // A null response carries no message.
            showPasswordResult(false, response == null ? null : response.getData() != null ? response.getData().getMessage() : response.getErrorMessage());
        }
    }

    private void submitRegistration() {

        // While a create request is in flight, further submits are ignored.
        if (!inProgress) {
            // The username is checked first, so with both fields invalid only the username prompt
            // appears.
            if (!usernameValid) {
                getPeopleMediaActivity().getDialogHelper().showBlackMessage(usernamePrompt, 5000);
            } else if (!passwordValid) {
                getPeopleMediaActivity().getDialogHelper().showBlackMessage(passwordError, 5000);
            } else {
                // Set before the field check, so a restart also leaves the button disabled.
                setSubmitting(true);
                if (!hasRequiredFields()) {
                    // Any missing earlier answer sends the user back to the start of registration.
                    registrationActivity.restartRegistration();
                } else {
                    CreateMemberRequest request = new CreateMemberRequest();
                    request.setUsername(usernameEditText.getText().toString());
                    request.setPassword(passwordEditText.getText().toString());
                    // A birthday text that cannot be parsed falls back to the current date; see
                    // parseBirthdate.
                    request.setBirthdate(parseBirthdate(registrationActivity.getResponse(RegistrationResponseType.Birthday)));
                    request.setEmailAddress(registrationActivity.getResponse(RegistrationResponseType.Email));
                    request.setZipCode(registrationActivity.getResponse(RegistrationResponseType.Zipcode));
                    request.setCountryCode(registrationActivity.getResponse(RegistrationResponseType.CountryCode));

                    // hasRequiredFields has already made sure this text is not null, so switching
                    // on it does not throw. Only these four exact phrases set genders; any other
                    // text leaves both unset on the request.
                    switch (registrationActivity.getResponse(RegistrationResponseType.GenderAndSeekingGender)) {
                        case "Man seeking women":
                            request.setGender(Gender.Male);
                            request.setGenderSeeking(Gender.Female);
                            break;

                        case "Woman seeking men":
                            request.setGender(Gender.Female);
                            request.setGenderSeeking(Gender.Male);
                            break;

                        case "Man seeking men":
                            request.setGender(Gender.Male);
                            request.setGenderSeeking(Gender.Male);
                            break;

                        case "Woman seeking women":
                            request.setGender(Gender.Female);
                            request.setGenderSeeking(Gender.Female);
                            break;
                    }

                    // An error from the request is passed on as a null response, so
                    // onMemberCreated shows the failure message and enables the button again.
                    addDisposable(ApiClient.getInstance().execute(request)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(response -> onMemberCreated(response), error -> onMemberCreated(null)));
                }
            }
        }
    }

    /**
     * Expects month/day/year separated by slashes. For example, a month field of 1 becomes
     * Calendar month 0. Text with other than three parts returns the current date.
     */
    private Date parseBirthdate(String birthdate) {
        Date date = new Date();
        try {
            Calendar calendar = Calendar.getInstance();
            String[] split = birthdate.split("/");
            if (split.length == 3) {
                // Parse the date into individual parts
                int year = Integer.parseInt(split[2]);
                int month = Integer.parseInt(split[0]) - 1; // Month is zero based
                int day = Integer.parseInt(split[1]);

                // Reset the calendar to zero the time, and apply the parsed date
                calendar.set(year, month, day, 0, 0, 0);
                date = calendar.getTime();
            }
        } catch (Exception ex) {
            // A non-numeric part or a null birthday ends up here; the exception is reported and
            // the current date is returned.
            Ioc.getInstance().get(ErrorReporter.class).reportException(ex, null);
        }
        return date;
    }

    /**
     * All four answers read here must have been stored by earlier steps; an empty string still
     * counts as present.
     */
    private boolean hasRequiredFields()
    {
        String birthday = registrationActivity.getResponse(RegistrationResponseType.Birthday);
        String email = registrationActivity.getResponse(RegistrationResponseType.Email);
        String zip = registrationActivity.getResponse(RegistrationResponseType.Zipcode);
        String gender = registrationActivity.getResponse(RegistrationResponseType.GenderAndSeekingGender);

        // The country code is not part of this check, even though it is sent in the request.
        return birthday != null && email != null && zip != null && gender != null;
    }

    private void onMemberCreated(ApiResponse<CreateMemberResponse> response) {
        if (response != null && response.isSuccessful() && response.getData() != null && response.getData().getSuccess()) {

            ActivityCallbackRegistry callbackRegistry = Ioc.getInstance().get(ActivityCallbackRegistry.class);
            // Registered callbacks are told about the new member before the profile is fetched.
            callbackRegistry.notifyMemberCreated();

            KeyboardUtils.hideKeyboard(getContext(), passwordEditText);
            KeyboardUtils.hideKeyboard(getContext(), usernameEditText);
            // Fetch the member profile so that it's available to all parts of the app
            Observable<ApiResponse<SelfProfileDetailResponse>> profileUpdateSingle =
                    ApiClient.getInstance().execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything));

            Observable<ApiResponse<MemberCountsResponse>> countsUpdateSingle =
                    ApiClient.getInstance().execute(new MemberCountsRequest());

            // combineLatest emits its first pair only once both the profile and the counts
            // requests have answered, and each pair carries the latest data of each.
            addDisposable(Observable.combineLatest(
                    profileUpdateSingle,
                    countsUpdateSingle,
                    (selfProfileResponse, countsResponse) -> {
                        return new android.support.v4.util.Pair<>(
                                selfProfileResponse.getData(),
                                countsResponse.getData());
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(pair -> {
                        SelfProfileDetailResponse selfProfileDetailResponse = pair.first;
                        MemberCountsResponse memberCountsResponse = pair.second;
                        // Moving on needs a profile; missing counts only skip the counts update.
                        if (selfProfileDetailResponse != null && selfProfileDetailResponse.getProfile() != null) {
                            MemberProfile profile = selfProfileDetailResponse.getProfile();

                            // Store this in the known location
                            LastKnownProfile.getInstance().save(profile);

                            // Once the member profile is retrieved, store the autologin details
                            AppCache cache = Ioc.getInstance().get(AppCache.class);
                            // The auto-login detail is cached together with the profile, and both
                            // come from the same response.
                            cache.saveAutoLoginDetail(selfProfileDetailResponse.getAutoLoginDetail());

                            // Update the counts manager with the member counts response
                            if (memberCountsResponse != null) {
                                CountsManager.getInstance().updateCounts(memberCountsResponse.getCounts());
                            }

                            trackRegistration(profile);

                            // The flow advances only after the profile, auto-login detail and
                            // counts are stored.
                            registrationActivity.nextStep(null);
                        } else {
                            Log.e(TAG, "Unable to retrieve profile");
                            // Without a profile, the error is logged and a MessageEvent is posted
                            // on the default EventBus; the flow does not advance and the button
                            // stays disabled.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent());
                        }
                    }));
        } else {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Error occurred during registration - please try again.", 5000);
            // Only this failure path clears inProgress, so the user can submit again.
            setSubmitting(false);
        }
    }

    private void trackRegistration(MemberProfile profile){

        // The username goes in as the only property, and only when a profile is given; with a null
        // profile the event is sent with an empty map.
        Map<String,String> properties = new HashMap<>();

        if (profile != null) {
            properties.put("username", profile.getUsername());
        }
        TrackingEvent trackingEvent =
                new EventBuilder().setEventType(EventType.REGISTRATION_USER_CREATED)
                        .setParams(properties)
                        .build();

        // The event is built with the user-created type and sent through the shared
        // AnalyticsManager.
        AnalyticsManager.getInstance().dispatchEvent(trackingEvent);
    }
}
