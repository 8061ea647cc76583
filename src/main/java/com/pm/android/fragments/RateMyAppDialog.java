/*
 * Shows a star-rating dialog and routes the user by score: a rating of 3 or more leads to an offer
 * to open the app's store listing, and a lower rating offers a help page or a prefilled feedback
 * email. show() attaches a new instance to the hosting activity's fragment manager, and
 * onCreateView inflates the layout and hands it to bindViews. bindViews wires listeners that
 * change the same views in place instead of opening new screens, so one Next button moves the
 * dialog through its stages. Each outcome dispatches an analytics event, and every exit dismisses
 * the dialog before it starts the next activity.
 */
package com.pm.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.tracking.AppInfo;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.utils.apprating.RateTheAppManager;

import java.util.HashMap;
import java.util.Map;

public class RateMyAppDialog extends DialogFragment {
    private final ErrorReporter errorReporter = Ioc.getInstance().get(ErrorReporter.class);

    /**
     * The context must be a PeopleMediaActivity, or the cast throws ClassCastException. The dialog
     * uses the Holo dialog theme with STYLE_NORMAL, and the tag lets the fragment manager find the
     * fragment later.
     */
    public static void show(Context context) {
        FragmentTransaction fm = ((PeopleMediaActivity) context).getSupportFragmentManager().beginTransaction();
        RateMyAppDialog rateMyAppDialog = new RateMyAppDialog();
        rateMyAppDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        rateMyAppDialog.show(fm, "RateMyAppDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which happens
        // after onCreateView returns, so this call has to come first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_rate_my_app, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Returns null when the host activity is of any other type.
     */
    private PeopleMediaActivity getPeopleMediaActivity() {
        PeopleMediaActivity peopleMediaActivity = null;
        if (getActivity() instanceof PeopleMediaActivity) {
            peopleMediaActivity = (PeopleMediaActivity) getActivity();
        }
        return peopleMediaActivity;
    }


    /**
     * Records the rating before the dialog closes, then opens the listing URL with ACTION_VIEW so
     * that any app handling such links can show it.
     */
    private void openPlayStore() {
        RateTheAppManager.getInstance().recordRated();
        dismiss();
        getPeopleMediaActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getStorePackageId())));
    }


    private String getStorePackageId() {
        // The package name is lowercased first, then every ".port" is removed, for example
        // "com.example.app.port" becomes "com.example.app".
        return getContext().getPackageName().toLowerCase().replace(".port", "");
    }

    /**
     * The progress drawable must be a LayerDrawable, or the cast throws. Layers 1 and 2 are tinted
     * light blue and layer 0 keeps its own colour; wrapping makes the tint work through
     * DrawableCompat on older API levels.
     */
    private void tintRatingBar(RatingBar ratingbar) {
        LayerDrawable stars = (LayerDrawable) ratingbar.getProgressDrawable();
        Drawable drawableEmptyStar = DrawableCompat.wrap(stars.getDrawable(2));
        DrawableCompat.setTint(drawableEmptyStar, ContextCompat.getColor(this.getContext(), android.R.color.holo_blue_light));
        Drawable drawableHalfStar = DrawableCompat.wrap(stars.getDrawable(1));
        DrawableCompat.setTint(drawableHalfStar, ContextCompat.getColor(this.getContext(), android.R.color.holo_blue_light));
    }

    /**
     * At first only the rating bar and Cancel are visible. The first rating change reveals Next,
     * and Next then branches on the rating: below 3 shows the FAQ and feedback buttons, 3 or above
     * turns Next into a store button.
     */
    private void bindViews(final View view) {
        RateTheAppManager.getInstance();

        final Button okButton = (Button) view.findViewById(R.id.dialog_ratemyapp_button_ok);
        final Button cancelButton = (Button) view.findViewById(R.id.dialog_ratemyapp_button_cancel);
        final View dividerView = view.findViewById(R.id.dialog_ratemyapp_button_divider);
        final LinearLayout extraButtonLayout = (LinearLayout) view.findViewById(R.id.dialog_ratemyapp_extrabutton_layout);
        extraButtonLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);


        final TextView subtitleText = (TextView) view.findViewById(R.id.dialog_ratemyapp_subtitle_text);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.dialog_ratemyapp_ratingbar);
        final View headerDivider =  view.findViewById(R.id.dialog_ratemyapp_header_divider);
        tintRatingBar(ratingBar);
        final TextView headerText = (TextView) view.findViewById(R.id.dialog_ratemyapp_textview_header);
        final Button sendFeedbackButton = (Button) view.findViewById(R.id.dialog_ratemyapp_button_sendfeedback);
        final Button viewFaqsButton = (Button) view.findViewById(R.id.dialog_ratemyapp_button_viewfaqs);
        // Updates the subtitle while the finger moves over the stars. Returning false leaves the
        // event to the RatingBar, which still changes its own rating.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setRatingText(ratingBar, subtitleText);

                return false;
            }
        });
        // Fires on every rating change, so each new rating shows Next again and resets its label
        // to "Next".
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {


            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                setRatingText(ratingBar, subtitleText);
                okButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                okButton.setText("Next");


            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Hiding the rating bar fixes the score for the rest of the dialog, so later reads
                // of getRating() return the value that was submitted.
                ratingBar.setVisibility(View.GONE);
                headerText.setGravity(Gravity.CENTER);
                headerDivider.setVisibility(View.GONE);


                Map<String, String> eventInfo = new HashMap<>();
                // The rating is sent as a float string, for example four stars gives "4.0".
                eventInfo.put("Rating", String.valueOf(ratingBar.getRating()));
                
                TrackingEvent trackingEvent = new EventBuilder().setEventType(EventType.APP_RATED).setParams(eventInfo).build();
                AnalyticsManager.getInstance().dispatchEvent(trackingEvent);

                // A rating below 3 takes the feedback path, so a half-star value such as 2.5
                // counts as low, while 3.0 and above take the store path.
                if (ratingBar.getRating() < 3) {
                    okButton.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    extraButtonLayout.setVisibility(View.VISIBLE);

                    // The FAQ and feedback buttons get their listeners only here, so they act only
                    // after a low rating has been submitted.
                    viewFaqsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String helpUrl =  com.pm.android.core.ResourceUtils.getString(getContext(), R.string.url_help);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
                            dismiss();
                            getPeopleMediaActivity().startActivity(intent);
                        }
                    });
                                    
                    sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // The event is dispatched before the chooser opens, so it counts the
                            // tap even if the user never sends a mail.
                            AnalyticsManager.getInstance().dispatchEvent(new EventBuilder().setEventType(EventType.APP_RATED_SENT_FEEDBACK).build());

                            // ACTION_SENDTO with a mailto URI limits the handlers to email apps,
                            // and the recipient comes from a string resource.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getContext().getString(R.string.feedback_email), null));
                            // The subject and the body both report the version from AppInfo.
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.rta_feedback_subject, Ioc.getInstance().get(AppInfo.class).getVersionName()));
                            // The body is built as HTML, and Html.fromHtml turns it into styled
                            // text so that each <br/> becomes a line break in the mail.
                            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(buildFeedbackBody()));

                            dismiss();
                            // createChooser lets the user pick the mail app each time instead of
                            // using a saved default.
                            getPeopleMediaActivity().startActivity(Intent.createChooser(intent, "Send email..."));
                        }
                    });


                    if (ratingBar.getRating() < 3) {
                        headerText.setText("Bummer!");
                        subtitleText.setText("Let us know how we can improve.");
                    } else if ((int) ratingBar.getRating() == 3) {
                        headerText.setText("Thanks!");
                        subtitleText.setText("Your opinion means a lot.");
                    }


                } else if (ratingBar.getRating() >= 3) {

                    headerText.setText("Awesome!");
                    subtitleText.setText("Would you mind giving us a\n shout out in Google Play?");
                    okButton.setText("Let's Do It!");
                    okButton.setOnClickListener(this);
                    // This replaces Next's listener, so a second tap on the same button sends the
                    // store event and opens the listing instead of running the branch again.
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsManager.getInstance().dispatchEvent(new EventBuilder().setEventType(EventType.APP_RATED_WENT_TO_STORE).build());
                            openPlayStore();
                        }
                    });
                }
            }
        });


        // Cancel dismisses at any stage and sends no analytics event.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
    }


    /**
     * Eight blank lines leave room for the user's message above a marked block. The block lists
     * username, platform, app version, device maker and model, OS level and site, one per line,
     * for example "Device OS: 30<br/>".
     */
    private String buildFeedbackBody() {

        StringBuilder builder = new StringBuilder();
        builder.append("<br/><br/><br/><br/><br/><br/><br/><br/>");
        builder.append("<hr>**DO NOT CHANGE CONTENT BELOW**<hr><br/>");

        builder.append("Username: ");
        builder.append(LastKnownProfile.getInstance().getUsername());
        builder.append("<br/>");

        builder.append("Platform: Android App");
        builder.append("<br/>");

        builder.append("App Version: ");
        builder.append(Ioc.getInstance().get(AppInfo.class).getVersionName());
        builder.append("<br/>");

        builder.append("Device Manufacturer: ");
        builder.append(Build.MANUFACTURER);
        builder.append("<br/>");

        builder.append("Device Model: ");
        builder.append(Build.MODEL);
        builder.append("<br/>");

        builder.append("Device OS: ");
        // SDK_INT is the numeric API level, not the release name.
        builder.append(Build.VERSION.SDK_INT);
        builder.append("<br/>");

        builder.append("Site: ");
        // The site id comes from the session's brand config and is followed by the app name from
        // the model module's resources.
        builder.append(AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId());
        builder.append(" - ");
        builder.append(getString(com.pm.model.R.string.app_name));
        builder.append("<br/>");

        return builder.toString();
    }

    /**
     * The cast truncates, so 3.5 becomes 3 and shows "Not bad.", and any value below 1 falls to
     * the default prompt. The method is static because it uses only the views passed to it.
     */
    private static void setRatingText(RatingBar ratingBar, TextView ratingText) {

        switch ((int) ratingBar.getRating()) {
            case 1:
                ratingText.setText("Oh No!");
                break;
            case 2:
                ratingText.setText("Really?");
                break;
            case 3:
                ratingText.setText("Not bad.");
                break;
            case 4:
                ratingText.setText("Great!");
                break;
            case 5:
                ratingText.setText("Awesome!");
                break;
            default:
                ratingText.setText("Tap a star to rate");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
