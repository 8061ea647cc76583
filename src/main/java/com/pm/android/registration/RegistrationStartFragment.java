/*
 * Runs the first registration screen, where the user picks a gender-and-seeking option and enters
 * a postal code. The postal code is checked with the server as it is typed, and it can be filled
 * in from a server location lookup once fine-location permission is granted. Each text change
 * starts a new check and marks the code invalid until that check answers. A valid answer also sets
 * the country code used by later checks. Moving on needs the latest check to have passed; it
 * stores the seeking text, country code and postal code in the host's registration flow, which
 * onResume reads back to restore the form.
 */
package com.pm.android.registration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.ResourceUtils;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.NetworkStatus;
import com.pm.android.di.Ioc;
import com.pm.android.datacollection.DataCollectionManager;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.android.ui.helpers.ListAdapterFactory;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.LocationRequest;
import com.pm.data.request.ValidatePostalCodeRequest;
import com.pm.model.core.Location;
import com.pm.model.geo.GetLocationResponse;
import com.pm.model.geo.ValidatePostalCodeResponse;

import java.util.List;

/**
 * The host activity must implement RegistrationFlow, because onCreateView casts to it without a
 * type check.
 */
public class RegistrationStartFragment extends PeopleMediaFragment {
    /**
     * Shared store for answers across registration steps; it is also used to advance the flow or
     * switch to sign-in.
     */
    private RegistrationFlow registrationActivity;
    /**
     * Supplies the seeking options for the spinner; onResume asks it again to map a stored answer
     * back to a spinner row.
     */
    private SelectionsProvider selectionsProvider;
    private Spinner seekingSpinner;
    private EditText zipCodeEditText;
    private TextView zipValidationTextView;
    private View validationProgress;
    /**
     * Set to true only by a successful server check, and reset by validateZipCode on every edit,
     * so continueRegistration sees true only while the shown text has passed.
     */
    private boolean zipValid = false;
    /**
     * Starts as US and is sent with each postal code check; a valid answer replaces it with the
     * country the server returns, and continueRegistration stores it in the flow.
     */
    private String countryCode = "US";

    @Override
    public String getScreenName() {
        return RegistrationStartFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A host that does not implement RegistrationFlow makes this cast throw
        // ClassCastException.
        registrationActivity = (RegistrationFlow) getActivity();
        selectionsProvider = new SelectionsProvider();
        List<String> seekingOptions = selectionsProvider.getSelections(SelectionsProvider.SelectionType.ProfileSeeking);

        View rootView = inflater.inflate(R.layout.fragment_registrationstart, container, false);
        TextView textTitle = (TextView) rootView.findViewById(R.id.registrationstart_textview_title);
        textTitle.setText(ResourceHelper.getStringByName("registrationstart_title"));

        View buttonNext = rootView.findViewById(R.id.registrationstart_button_next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });

        View buttonLocate = rootView.findViewById(R.id.registrationstart_button_locate);
        buttonLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLocation();
            }
        });

        View buttonSignIn = rootView.findViewById(R.id.registrationstart_button_signin);
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignInClicked();
            }
        });

        seekingSpinner = (Spinner)rootView.findViewById(R.id.registrationstart_spinner_seeking);
        // onResume compares this adapter's first row with the provider's first option to tell
        // whether the adapter holds an extra leading row.
        ArrayAdapter<String> seekingAdapter = new ListAdapterFactory().createAdapter(getActivity(), seekingOptions, null, null);
        seekingSpinner.setAdapter(seekingAdapter);

        zipCodeEditText = (EditText)rootView.findViewById(R.id.registrationstart_edittext_zipcode);

        zipCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                boolean result = false;
                // Only the Next and Go actions are handled, and only while the fragment has an
                // activity; any other action returns false so the default editor behaviour runs.
                if ((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO)
                        && getPeopleMediaActivity() != null) {
                    KeyboardUtils.hideKeyboard(getContext(), view);
                    // The keyboard path calls continueRegistration directly, so the same
                    // valid-postal-code rule applies here as for the Next button.
                    continueRegistration();
                    result = true;
                }

                return result;
            }
        });
        zipCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every change, including setText from onResume and from a location
                // lookup, so restored or filled-in codes are rechecked as well.
                validateZipCode();
            }
        });

        zipValidationTextView = (TextView)rootView.findViewById(R.id.registrationstart_zip_validation_textview);
        validationProgress = rootView.findViewById(R.id.validation_progress);

        bindFooterLinks(rootView);

        AnalyticsTracker tracker = Ioc.getInstance().get(AnalyticsTracker.class);
        // Recorded every time the view is created, including when the user comes back to this
        // step.
        tracker.trackEvent("Registration", "RegStartDisplayed", null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Answers saved by an earlier pass through this step; both are null on first display.
        String seekingText = registrationActivity.getResponse(RegistrationResponseType.GenderAndSeekingGender);
        String zipText = registrationActivity.getResponse(RegistrationResponseType.Zipcode);

        int adjustment = 0;

        // If the adapter's first row differs from the provider's first option, every option sits
        // one row lower. For example, a saved answer at provider index 2 is then selected at
        // spinner row 3.
        if (!seekingSpinner.getItemAtPosition(0).toString().equals(selectionsProvider.getSelections(SelectionsProvider.SelectionType.ProfileSeeking).get(0))) {
            adjustment = 1;
        }

        if (seekingText != null) {
            int seekingIndex =  selectionsProvider.getSelections(SelectionsProvider.SelectionType.ProfileSeeking).indexOf(seekingText);
            // Saved text that no longer matches any option leaves the spinner selection as it is.
            if (seekingIndex > -1) {
                seekingSpinner.setSelection(seekingIndex + adjustment);
            }
        } else {
            // With no saved answer, the first real option is selected: row 0 without an extra
            // leading row, row 1 with one.
            seekingSpinner.setSelection(adjustment);
        }

        if (zipText != null) {
            // Restoring the text triggers the TextWatcher, so the saved code is checked with the
            // server again before Next will accept it.
            zipCodeEditText.setText(zipText);
        }

        seekingSpinner.requestFocusFromTouch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code has to match the one passed in requestLocation. On a grant the lookup
        // is simply retried; a denial or an empty result array does nothing.
        if (requestCode == 12111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    private void requestLocation() {
        // With permission already granted, the lookup runs at once; otherwise permission is
        // requested and onRequestPermissionsResult retries.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationRequest request = new LocationRequest();
            // The request runs on an IO thread, and its result is handled on the main thread so
            // onLocationReceived can update views.
            addDisposable(
                    ApiClient.getInstance().execute(request)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(response -> onLocationReceived(response))
            );
        } else {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    12111);
        }
    }

    private void onLocationReceived(ApiResponse<GetLocationResponse> response) {
        if (response != null && response.isSuccessful()) {
            Location location = response.getData().getLocation();
            // A successful lookup that has no location or no postal code leaves the field
            // unchanged and shows no message.
            if (location != null && !TextUtils.isEmpty(location.getZipCode())) {
                // Setting the text starts validateZipCode, so a located code goes through the same
                // server check as a typed one.
                zipCodeEditText.setText(location.getZipCode());
            }
        } else {
            // Both a null response and an unsuccessful one show this message.
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Unable to determine location, please make sure location services are enabled and try again.", 3000);
        }
    }

    public final void onNextClicked() {
        NetworkStatus status = Ioc.getInstance().get(NetworkStatus.class);
        // When offline, only a message is shown and nothing is stored.
        if (!status.isConnected()) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
        }
        else {
           continueRegistration();
        }
    }

    private void continueRegistration() {

        // zipValid reflects the server check of the text now shown; it is false while that check
        // is still pending.
        if (isZipValid() ) {
            // Read again at submit time, so the value sent matches the text that the latest check
            // approved.
            String zip = zipCodeEditText.getText().toString();
            // Send the zip code to data collection
            DataCollectionManager.INSTANCE.sendDataCollectionRequest(null, zip);

            // The selected row's text is stored as it is; the username step later matches this
            // text against fixed phrases to set gender and seeking gender.
            registrationActivity.setResponse(RegistrationResponseType.GenderAndSeekingGender, seekingSpinner.getSelectedItem().toString());
            registrationActivity.setResponse(RegistrationResponseType.CountryCode, countryCode);
            registrationActivity.setResponse(RegistrationResponseType.Zipcode, zip);
            KeyboardUtils.hideKeyboard(getContext(), zipCodeEditText);
            // Called only after all three answers are stored, so the next step can read them from
            // the flow.
            registrationActivity.nextStep(null);
        }
    }

    public final void onSignInClicked() {
        registrationActivity.showSignIn();
    }

    private void validateZipCode() {

        String zip = zipCodeEditText.getText().toString();
        // The new text counts as invalid until its own check passes.
        zipValid = false;
        // Shows the progress view and hides the previous mark while the new check is pending.
        validationProgress.setVisibility(View.VISIBLE);
        zipValidationTextView.setVisibility(View.GONE);

        // cancel previous request if still in progress
        clearDisposables();

        // Uses the current countryCode, so after one valid answer, later checks send the country
        // the server returned.
        ValidatePostalCodeRequest request = new ValidatePostalCodeRequest(zip, countryCode);
        addDisposable(ApiClient.getInstance().execute(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onZipValidated(response))
        );
    }

    private void onZipValidated(ApiResponse<ValidatePostalCodeResponse> response) {
        // Progress is hidden and the mark area shown whatever the answer is, including a null
        // response.
        validationProgress.setVisibility(View.GONE);
        zipValidationTextView.setVisibility(View.VISIBLE);

        // A null response changes neither the mark text nor zipValid, which validateZipCode
        // already set to false.
        if (response != null) {
            if (response.isSuccessful() && response.getData().getIsValid()) {
                zipValid = true;
                // The country code is updated only on a valid answer, so an invalid one keeps the
                // last known country.
                countryCode = response.getData().getCountryCode();
                zipValidationTextView.setText(getString(R.string.icon_yes));
                zipValidationTextView.setTextColor(getResources().getColor(ResourceHelper.ColorThemeResources.getGreenColor()));
            } else {
                zipValid = false;
                zipValidationTextView.setText(getString(R.string.icon_no));
                zipValidationTextView.setTextColor(getResources().getColor(ResourceHelper.ColorThemeResources.getAlertColor()));
            }
        }
    }

    private boolean isZipValid() {
        if (!zipValid) {
            // Shows the message as a side effect, so callers only need the returned flag to stop.
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Please enter a valid postal code", 3000);
            return false;
        }

        return true;
    }

    /**
     * Each of the four footer links opens the web page named by its own string resource.
     */
    private void bindFooterLinks(View parent) {
        parent.findViewById(R.id.terms)
            .setOnClickListener(view -> {
                openUrl(view.getContext(), R.string.url_terms_and_conditions);
            });

        parent.findViewById(R.id.privacy)
            .setOnClickListener(view-> {
                openUrl(view.getContext(), R.string.url_privacy_policy);
            });

        parent.findViewById(R.id.cookie)
            .setOnClickListener(view -> {
                openUrl(view.getContext(), R.string.url_cookie_policy);
            });

        parent.findViewById(R.id.safety)
            .setOnClickListener(view -> {
                openUrl(view.getContext(), R.string.url_dating_tips);
            });
    }

    private void openUrl(final Context ctx, int urlResource) {
        // The URL string is resolved through this fragment's context and then handed to the system
        // with ACTION_VIEW, which picks the app that opens it.
        String urlStr = ResourceUtils.getString(getContext(), urlResource);
        Uri url = Uri.parse(urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(url);
        startActivity(intent);
    }
}
