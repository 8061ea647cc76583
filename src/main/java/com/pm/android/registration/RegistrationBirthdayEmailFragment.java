/*
 * Collects a birthday and an email address for one registration step, checks both and hands them
 * to the host activity as a RegistrationFlow. onCreateView binds the two fields, the next button
 * and the disclaimer. onResume refills the fields from the flow's stored answers, so a member who
 * comes back to the step sees what was entered before. On next, the birthday is checked before the
 * email, and a short message names the first field that fails. Only when both pass are they stored
 * and the flow moved on.
 */
package com.pm.android.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.ui.helpers.KeyboardUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Registration step that asks for the birthday and the email address that the account is created
 * with. The birthday is stored as "M/d/yyyy", the form the username step reads back.
 */
public class RegistrationBirthdayEmailFragment extends PeopleMediaFragment {

    private static final String BIRTHDAY_FORMAT = "M/d/yyyy";

    private RegistrationFlow flow;
    private EditText birthdayEdit;
    private EditText emailEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to RegistrationFlow here and to RegistrationActivity for the
        // disclaimer, so an activity that is not both throws ClassCastException.
        flow = (RegistrationFlow) getActivity();
        View view = inflater.inflate(R.layout.fragment_registrationbirthdayemail, container, false);

        birthdayEdit = (EditText) view.findViewById(R.id.registrationbirthdayemail_edittext_birthday);
        emailEdit = (EditText) view.findViewById(R.id.registrationbirthdayemail_edittext_email);
        view.findViewById(R.id.registrationbirthdayemail_button_next).setOnClickListener(v -> onNextClicked());

        TextView disclaimerText = (TextView) view.findViewById(R.id.registrationbirthdayemail_textview_disclaimer_text);
        disclaimerText.setText(((RegistrationActivity) getActivity()).getRegistrationTerms().getDisclaimerText());
        // Without the link movement method the links in the disclaimer would show but not respond
        // to taps.
        disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String birthday = flow.getResponse(RegistrationResponseType.Birthday);
        // A null answer means none was given yet, so the field keeps whatever text it already
        // holds rather than being cleared.
        if (birthday != null) {
            birthdayEdit.setText(birthday);
        }
        String email = flow.getResponse(RegistrationResponseType.Email);
        if (email != null) {
            emailEdit.setText(email);
        }
    }

    private void onNextClicked() {
        Date birthday = parseBirthday(birthdayEdit.getText().toString().trim());
        String email = emailEdit.getText().toString().trim();

        if (birthday == null) {
            showMessage(getString(R.string.registration_birthday_invalid));
        } else if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showMessage(getString(R.string.registration_email_invalid));
        } else {
            // The birthday is stored re-formatted from the parsed date, not as typed, so
            // "01/05/1990" is stored as "1/5/1990".
            flow.setResponse(RegistrationResponseType.Birthday, new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US).format(birthday));
            flow.setResponse(RegistrationResponseType.Email, email);
            KeyboardUtils.hideKeyboard(getContext(), emailEdit);
            // Null flags skip no later steps.
            flow.nextStep(null);
        }
    }

    /** The date the text names, or null when it is not a real date in the past in M/d/yyyy form. */
    private static Date parseBirthday(String text) {
        // The pattern makes the whole text be the date, which parse alone does not check;
        // "1/5/1990x" would parse, while "1/5/90" and "1-5-1990" are both rejected here.
        if (TextUtils.isEmpty(text) || !text.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US);
        // Strict parsing rejects impossible dates such as "2/30/1990" instead of rolling them
        // forward into March.
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            // A date that is not before the current moment, such as one in a later year, gives
            // null, as an unparsable one does.
            return date.before(new Date()) ? date : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private void showMessage(String message) {
        // When no PeopleMediaActivity is available the message is dropped and the step simply
        // stays on screen.
        if (getPeopleMediaActivity() != null) {
            getPeopleMediaActivity().getDialogHelper().showBlackMessage(message, 3000);
        }
    }

    @Override
    public String getScreenName() {
        return RegistrationBirthdayEmailFragment.class.getSimpleName();
    }
}
