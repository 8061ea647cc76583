/*
 * Shows a fixed explanation page for a member profile that cannot be shown. onCreateView inflates
 * the layout, takes the HTML text from getHtmlContent and renders it into the content TextView
 * through Html.fromHtml. It then turns on link handling so the embedded anchor can be tapped.
 * getScreenName is overridden to report the simple class name as this screen's identifier.
 */
package com.pm.android.profile;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.ui.ResourceHelper;

public class ProfileNotFoundFragment extends PeopleMediaFragment {

    /**
     * Holds the simple class name, ProfileNotFoundFragment, which getScreenName returns unchanged.
     */
    private static final String TAG = ProfileNotFoundFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot uses the container only for layout parameters; the
        // fragment framework adds the returned view itself.
        View v = inflater.inflate(R.layout.activity_notfound, container, false);

        String notFoundContent = getHtmlContent();
        TextView txtContent = (TextView) v.findViewById(R.id.activity_not_found_txt_content);
        // Html.fromHtml turns the markup into styled text. Paragraph and br tags become line
        // breaks, strong becomes bold, and the &nbsp; entities keep the indent before each dash
        // line. The \r\n sequences and runs of plain spaces in the source collapse as whitespace
        // does in HTML, and the anchor becomes a URL span.
        txtContent.setText(Html.fromHtml(notFoundContent));

        // Without LinkMovementMethod the anchor would still look like a link, but tapping it would
        // do nothing.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    /**
     * The text is a single string literal. Its only link has the %%SITEGLOBAL_DOMAIN%% token in
     * the href, and the whole string goes through ResourceHelper.replaceDomainPlaceholders, so
     * callers get that helper's result rather than the raw literal. The method is final, so
     * subclasses cannot swap the text.
     */
    public final String getHtmlContent() {
        return ResourceHelper.replaceDomainPlaceholders("\r\n              <p>What does 'unavailable' mean? Could be a few things... Maybe this member:</p>\r\n              \r\n                 <p> &nbsp; &nbsp; &nbsp; &nbsp;- Was removed from the community \r\n\r\n                 <br> &nbsp;&nbsp; &nbsp; &nbsp; &nbsp;&nbsp;for spamming, scamming or other </br>\r\n                 <br>&nbsp;&nbsp; &nbsp; &nbsp; &nbsp;&nbsp;or other troublesome behaviors.</br>\r\n                </p>\r\n                 <p>&nbsp; &nbsp; &nbsp; &nbsp;- Is on vacation?</p>\r\n                 <p>&nbsp; &nbsp; &nbsp; &nbsp;- Is our latest success story!</p>\r\n               \r\n            \r\n\r\n\r\n            <p>\r\n                Do you want to be our next success story? Here are some tips to help you make that\r\n                happen:</p>\r\n            <p>\r\n                <strong>Post more photos</strong><br />\r\n                More photos lead to more messages. Show the world what a vibrant, exciting life\r\n                you lead! Take new pictures of yourself doing what you love. Capture moments that\r\n                might be conversation starters.</p>\r\n            <p>\r\n                <strong>Elevate your essays</strong><br />\r\n                Your essays are your first chance to communicate with someone new-make it count!\r\n                Being specific is how you'll stand out. Too many profiles proclaim \"I love to laugh!\"\r\n                or \"I love to travel!\" What makes you laugh? What's your next can't-wait destination?\r\n                It's the little details that make you more than words on the screen.</p>\r\n            <p>\r\n                <strong>\"Hello\" can lead to \"I love you!\"</strong><br />\r\n                Nobody likes to sit around and wait, so why do it when you date? Every time you\r\n                write to someone, there's a chance it might be the start of something special. When\r\n                you find an intriguing profile, reach out! Ask a question about one of their pictures\r\n                or something in their essay. That will give them a good reason to respond...</p>\r\n\r\n             <p>\r\n                This profile may also have been removed because of violations of our site's terms-of-use\r\n                policy, suspicion of fraud, or behavior that is inappropriate for this community.\r\n                For your protection, we review and remove profiles when necessary. Please <a href='http://%%SITEGLOBAL_DOMAIN%%/v3/features/datingtips'>\r\n                    click here</a> to learn what you can do to ensure you have a safe and successful\r\n                experience on our site.</p>\r\n\r\n        \r\n            ");
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

}
