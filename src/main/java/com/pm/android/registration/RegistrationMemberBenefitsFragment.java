/*
 * Shows the member-benefits step of registration, with a disclaimer and two buttons that both
 * advance the flow. Next calls proceed with no flags; Skip first records a skip-click analytics
 * event, then calls proceed with SkipUpgrade. Either way, proceed dispatches the benefits-complete
 * event before asking the hosting RegistrationFlow for the next step.
 */
package com.pm.android.registration;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.di.Ioc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegistrationMemberBenefitsFragment extends PeopleMediaFragment
{
    /**
     * The hosting activity, which must implement RegistrationFlow, or the cast in onCreateView
     * throws ClassCastException.
     */
    private RegistrationFlow flow;
    private TextView disclaimerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // setup
        flow = (RegistrationFlow)getActivity();
        View view = inflater.inflate(R.layout.fragment_registrationmemberbenefits, container, false);

        view.findViewById(R.id.registrationmemberbenefits_button_next).setOnClickListener( (View v) -> proceed(null));

        disclaimerText = (TextView)view.findViewById(R.id.registrationmemberbenefits_textview_disclaimer_text);

        // Unlike the greeting steps, the disclaimer is set once when the view is created rather
        // than on each resume; LinkMovementMethod makes its links clickable.
        disclaimerText.setText(((RegistrationActivity)getActivity()).getRegistrationTerms().getDisclaimerText());
        disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.registrationmemberbenefits_button_skip).setOnClickListener(v -> onSkipClicked());
        // The display event is tracked per view creation, so returning to a recreated view tracks
        // it again.
        Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("Registration", "RegMemberBenefitsDisplayed", null);
        return view;
    }

    /**
     * Shared by both buttons; actions is passed to nextStep unchanged, as null from Next and as a
     * one-element list from Skip.
     */
    private void proceed(List<RegistrationActionFlags> actions)
    {
        TrackingEvent event = new EventBuilder()
                .setEventType(EventType.REGISTRATION_BENEFITS_COMPLETE).build();

        AnalyticsManager.getInstance().dispatchEvent(event);
        flow.nextStep(actions);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void onSkipClicked() {
        Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("Registration", "RegMemberBenefitsSkipButtonClicked", null);
        // Wraps the single SkipUpgrade flag in an ArrayList, the same list form the greeting step
        // passes to nextStep.
        proceed(new ArrayList<RegistrationActionFlags>(Arrays.asList(RegistrationActionFlags.SkipUpgrade)));
    }

    @Override
    public String getScreenName() {
        return RegistrationMemberBenefitsFragment.class.getSimpleName();
    }
}
