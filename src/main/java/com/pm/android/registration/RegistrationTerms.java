/*
 * Builds the disclaimer shown under a registration step as one styled text. It starts with the
 * disclaimer resource and then adds the terms and privacy texts from LegalTextBuilder, joined by "
 * and " and closed with a period.
 */
package com.pm.android.registration;

import android.app.Activity;
import android.text.SpannableStringBuilder;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.ui.helpers.LegalTextBuilder;

/**
 * The legal line under each registration step: the disclaimer sentence followed by the tappable
 * terms and privacy links.
 */
public class RegistrationTerms {

    private final Activity activity;
    private final LegalTextBuilder legalLinks;

    public RegistrationTerms(Activity activity, LegalTextBuilder legalLinks) {
        this.activity = activity;
        this.legalLinks = legalLinks;
    }

    public CharSequence getDisclaimerText() {
        // getText keeps any styling in the resource, and a SpannableStringBuilder keeps the spans
        // of each appended text, such as links, that the fragment's LinkMovementMethod makes
        // tappable.
        SpannableStringBuilder builder = new SpannableStringBuilder(activity.getText(R.string.registration_disclaimer_text));
        builder.append(" ");
        builder.append(legalLinks.getTermsText());
        builder.append(" and ");
        builder.append(legalLinks.getPrivacyText());
        builder.append(".");
        return builder;
    }
}
