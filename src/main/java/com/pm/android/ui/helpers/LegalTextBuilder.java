/*
 * Builds clickable link text for the terms and privacy pages, and a footer that joins the two.
 * Each text is built on first request and cached in a field. The footer is built from the two
 * getters, so it reuses their cached link spans.
 */
package com.pm.android.ui.helpers;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.core.ResourceUtils;

public class LegalTextBuilder {
  private final Activity activity;
  private CharSequence termsText;
  private CharSequence privacyText;
  private CharSequence footerText;

  public LegalTextBuilder(Activity activity) {
    this.activity = activity;
  }

  /**
   * The URL is read on every call, even when the cached text is returned.
   */
  public CharSequence getTermsText() {
    String url = ResourceUtils.getString(activity, R.string.url_terms_and_conditions);
    CharSequence result;

    if (termsText != null) {
      result = termsText;
    } else {
      termsText = buildLink(url, getString(R.string.registration_terms_and_conditions_text));
      result = termsText;
    }

    return result;
  }

  public CharSequence getPrivacyText() {
    String url = ResourceUtils.getString(activity, R.string.url_privacy_policy);
    CharSequence result;

    if (privacyText != null) {
      result = privacyText;
    } else {
      privacyText = buildLink(url, getString(R.string.registration_privacy_policy_text));
      result = privacyText;
    }

    return result;
  }

  /**
   * Yields the terms link, " | ", then the privacy link. For example, the texts "Terms" and
   * "Privacy" give "Terms | Privacy", with each part keeping its link.
   */
  public CharSequence getFooterText() {
    CharSequence result;
    if (footerText != null) {
      result = footerText;
    } else {
      SpannableStringBuilder ssb = new SpannableStringBuilder();
      ssb.append(getTermsText());
      ssb.append(" | ");
      ssb.append(getPrivacyText());
      result = ssb;

      footerText = ssb;
    }

    return result;
  }

  private String getString(int resId) {
    return activity.getString(resId);
  }

  private static Spanned buildLink(String url, String text) {
    // Url and text are inserted as given; Html.fromHtml turns the anchor into a Spanned carrying a
    // URLSpan for the url.
    return Html.fromHtml(String.format("<a href=\"%s\">%s</a>", url, text));
  }
}
