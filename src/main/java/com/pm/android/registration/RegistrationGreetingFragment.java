/*
 * Collects an optional free-text greeting for the new member's profile during registration, then
 * moves the registration flow on. The hosting activity doubles as the RegistrationFlow, which
 * keeps each step's answers. onResume reads the gender answer to pick an example hint and restores
 * any saved About text, and submitAbout writes the text back to the flow before sending it to the
 * server. A KeyboardListener on the activity's root view swaps between two copies of the Next and
 * Skip buttons: a horizontal row while the keyboard is up, and a vertical stack with the footer
 * while it is down. Next with text, or a keyboard action, saves and uploads the text; Next with
 * blank text, or Skip, advances without saving.
 */
package com.pm.android.registration;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.di.Ioc;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.android.utils.KeyboardListener;
import com.pm.android.utils.KeyboardVisibility;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.UpdateProfileDetailRequest;
import com.pm.model.profile.Gender;
import com.pm.model.profile.UpdateProfileDetailResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class RegistrationGreetingFragment extends PeopleMediaFragment
{
    /**
     * The hosting activity cast to RegistrationFlow; it holds the answers from earlier steps and
     * is asked for the next step.
     */
    private RegistrationFlow flow;

    private EditText aboutEdit;
    private TextView exampleText;
    private TextView disclaimerText;

    /**
     * verticalButtons and horizontalButtons each hold a Next and a Skip button wired to the same
     * handlers, so only visibility decides which pair the user sees.
     */
    private LinearLayout verticalButtons;
    private LinearLayout horizontalButtons;
    private LinearLayout footer;

    /**
     * Kept in a field so onDestroyView can remove this same instance from the root view's tree
     * observer.
     */
    private KeyboardListener keyboardListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // setup
        flow = (RegistrationFlow) getActivity();
        View view = inflater.inflate(R.layout.fragment_registrationgreeting, container, false);

        // Resets the window's keyboard state mode to unspecified, so the system decides whether
        // the keyboard opens when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        // The first child of the content frame is the activity's inflated layout; global layout
        // changes on it reach the KeyboardListener, which reports keyboard visibility through its
        // callback.
        View activityRootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);

        keyboardListener = new KeyboardListener(getActivity());
        keyboardListener.setCallback(new KeyboardListener.Callback() {
            @Override
            public void onVisibilityChanged(KeyboardVisibility visibility) {
                updateButtonLayout(visibility);
            }
        });
        // The listener is added to the activity's root view, not to this fragment's view, so
        // onDestroyView removes it.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        aboutEdit = (EditText) view.findViewById(R.id.registrationgreetings_edittext_about);
        aboutEdit.setOnEditorActionListener(new EditText.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
            {
                // Done, Go and Next keyboard actions all submit. Unlike the Next button, this path
                // does not check hasAboutText, so blank text is saved as well. When
                // getPeopleMediaActivity returns null, false is returned and the action gets
                // default handling.
                if((id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_GO || id == EditorInfo.IME_ACTION_NEXT) && getPeopleMediaActivity() != null)
                {
                    KeyboardUtils.hideKeyboard(getContext(), aboutEdit);
                    submitAbout();
                    return true;
                }
                return false;
            }
        });

        // Wraps the text across lines instead of scrolling sideways, and caps the field at 15
        // lines.
        aboutEdit.setHorizontallyScrolling(false);
        aboutEdit.setMaxLines(15);

        verticalButtons = (LinearLayout)view.findViewById(R.id.registrationgreetings_layout_buttons_vertical);
        horizontalButtons = (LinearLayout)view.findViewById(R.id.registrationgreetings_layout_buttons_horizontal);
        footer = (LinearLayout)view.findViewById(R.id.registrationgreetings_layout_footer);

        view.findViewById(R.id.registrationgreetings_button_next).setOnClickListener(v -> onNextClicked());
        view.findViewById(R.id.registrationgreetings_button_next_horizontal).setOnClickListener(v -> onNextClicked());

        view.findViewById(R.id.registrationgreetings_button_skip).setOnClickListener(v -> onSkipClicked());
        view.findViewById(R.id.registrationgreetings_button_skip_horizontal).setOnClickListener(v -> onSkipClicked());
        exampleText = (TextView) view.findViewById(R.id.registrationgreetings_text_example);

        disclaimerText = (TextView) view.findViewById(R.id.registrationgreetings_textview_disclaimer_text);

        // Tracked each time the view is created, not on each resume.
        Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("Registration", "RegGreetingDisplayed", null);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The disclaimer is read from the activity's registration terms on every resume;
        // LinkMovementMethod makes any links in it clickable.
        disclaimerText.setText(((RegistrationActivity)getActivity()).getRegistrationTerms().getDisclaimerText());
        disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the first whitespace-separated word of the gender answer matters: a first word of
        // exactly "Man" gives Male, and any other word gives Female. That choice selects the hint
        // shown as the example.
        Gender gender = flow.getResponse(RegistrationResponseType.GenderAndSeekingGender).split("\\s+")[0].equals("Man") ? Gender.Male : Gender.Female;
        exampleText.setText(gender == Gender.Female ? getString(R.string.registrationgreetings_about_hint_female) : getString(R.string.registrationgreetings_about_hint_male));

        String about = flow.getResponse(RegistrationResponseType.About);
        // A saved About answer, for example from returning to this step, is put back into the
        // field; with none, the field keeps its current contents.
        if(about != null)
        {
            aboutEdit.setText(about);
        }
    }

    /**
     * Called from the KeyboardListener callback. With the keyboard up, the footer and vertical
     * stack are hidden to free space and the horizontal row is shown; with it down, the layout
     * flips back.
     */
    private void updateButtonLayout(KeyboardVisibility visibility){
        if(visibility.visible){
            footer.setVisibility(View.GONE);
            verticalButtons.setVisibility(View.GONE);
            horizontalButtons.setVisibility(View.VISIBLE);
        }else{
            footer.setVisibility(View.VISIBLE);
            verticalButtons.setVisibility(View.VISIBLE);
            horizontalButtons.setVisibility(View.GONE);
        }
    }

    private void onNextClicked()
    {
        // Text counts only after trimming, so a field holding only spaces takes the else branch.
        if(hasAboutText())
        {
            submitAbout();
        }
        else
        {
            // The completion event is dispatched only on this no-text path; the submit path
            // advances through onProfileUpdated without it.
            TrackingEvent event = new EventBuilder()
                    .setEventType(EventType.REGISTRATION_GREETING_COMPLETE).build();

            AnalyticsManager.getInstance().dispatchEvent(event);
            flow.nextStep(null);
        }
    }

    private void onProfileUpdated(ApiResponse<UpdateProfileDetailResponse> response)
    {
        // Proceeds only after the profile update returns or fails. The SkipOneClickGreeting flag
        // lets the flow skip the canned-greeting step, since the user already wrote a greeting.
        flow.nextStep(new ArrayList<RegistrationActionFlags>(Arrays.asList(RegistrationActionFlags.SkipOneClickGreeting)));
    }

    /**
     * Hides the keyboard and advances with no flags, leaving any typed text unsaved.
     */
    private void onSkipClicked()
    {
        KeyboardUtils.hideKeyboard(getContext(), aboutEdit);
        flow.nextStep(null);
    }

    private void submitAbout()
    {
        // Stored in the flow before the request, so onResume can restore it even if the upload
        // fails.
        flow.setResponse(RegistrationResponseType.About, aboutEdit.getText().toString());

        UpdateProfileDetailRequest request = new UpdateProfileDetailRequest();
        // The same text is sent as the "About Me" answer under "Greetings".
        request.addQuestionResponse("About Me", aboutEdit.getText().toString(), "Greetings");

        KeyboardUtils.hideKeyboard(getContext(), aboutEdit);

        // The request runs on the io scheduler, and its result is delivered on the main thread,
        // where onProfileUpdated can change the flow. Both success and error call
        // onProfileUpdated, so the user moves on either way.
        addDisposable(ApiClient.getInstance().updateProfileDetail(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onProfileUpdated, error -> onProfileUpdated(null)));
    }

    private boolean hasAboutText()
    {
        // Trims before measuring, e.g. "  hi " has length 2 and counts, while "   " has length 0
        // and does not.
        return aboutEdit.getText().toString().trim().length() != 0;
    }

    @Override
    public String getScreenName() {
        return RegistrationGreetingFragment.class.getSimpleName();
    }
}
