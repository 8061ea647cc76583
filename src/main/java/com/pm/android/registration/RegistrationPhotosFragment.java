/*
 * Runs the registration photo step: upload from gallery or camera, import from Facebook, or skip.
 * It also holds an opt-in checkbox whose state is stored on the host as the PhotoOptIn response.
 * Each button first saves the opt-in, then either opens a picker through the activity's
 * PhotoUploadManager or finishes at once with a SkipPhotoUpload flag. Picker results return to
 * onActivityResult, which logs the source, hands the photo to the manager and calls completeFlow
 * to move the host to its next step. The learn-more link at the end of the opt-in text is a
 * TappableSpan driven by SpanTouchHandler, which tracks press state to redraw it and opens an
 * explanatory dialog on release.
 */
package com.pm.android.registration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.core.photoupload.PhotoUploadResult;
import com.pm.android.core.photoupload.PhotoUploader;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.PhotoUploadProvider;
import com.pm.android.di.Ioc;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.helpers.DialogHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RegistrationPhotosFragment extends PeopleMediaFragment {
    private static final String TAG = RegistrationPhotosFragment.class.getSimpleName();
    /**
     * Request code for the storage and camera permission request; onRequestPermissionsResult only
     * reacts to results carrying this code.
     */
    private static final int PHOTO_UPLOAD_PERMISSIONS_REQUEST = 12221;
    private RegistrationFlow registrationHost;
    private CheckBox photoOptInCheckBox;
    private TextView disclaimerText;
    private TextView learnMoreText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registrationHost = (RegistrationFlow) getActivity();
        View rootView;

        rootView = inflater.inflate(R.layout.fragment_registrationphotos, container, false);
        rootView.findViewById(R.id.registrationphotos_button_upload).setOnClickListener(v -> onUploadClicked());
        rootView.findViewById(R.id.registrationphotos_button_facebook).setOnClickListener(v -> onFacebookClicked());
        rootView.findViewById(R.id.registrationphotos_button_skip).setOnClickListener(v -> onSkipClicked());

        photoOptInCheckBox = (CheckBox) rootView.findViewById(R.id.registrationphotos_checkbox_photo_opt_in);

        disclaimerText = (TextView) rootView.findViewById(R.id.registrationphotos_textview_disclaimer_text);
        // The host must be a RegistrationActivity to supply the terms; the disclaimer links
        // respond to taps through LinkMovementMethod.
        disclaimerText.setText(((RegistrationActivity) getActivity()).getRegistrationTerms().getDisclaimerText());
        disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());

        learnMoreText = (TextView) rootView.findViewById(R.id.registrationphotos_learn_more_textview);
        // The opt-in sentence ends in a tappable learn-more span; SpanTouchHandler replaces plain
        // link handling so the span can show a pressed color.
        learnMoreText.setText(buildOptInText());
        learnMoreText.setMovementMethod(new SpanTouchHandler());

        Ioc.getInstance().get(AnalyticsTracker.class)
                .trackEvent("Registration", "RegPhotosDisplayed", null);

        //pre-request permissions
        requestStoragePermissions();

        return rootView;
    }

    /**
     * Asks for storage and camera together when either is missing, so one prompt covers both the
     * gallery and camera paths; nothing is requested if both are already granted.
     */
    private void requestStoragePermissions() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
         || android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    PHOTO_UPLOAD_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Warns only when exactly two results come back and at least one is denied; an empty
        // result array, as delivered when the request is interrupted, shows no message.
        if (requestCode == PHOTO_UPLOAD_PERMISSIONS_REQUEST
                && grantResults.length == 2
                && (grantResults[0] != PackageManager.PERMISSION_GRANTED
                || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
            // permission denied
            Toast.makeText(getContext(), R.string.photo_upload_permissions_deny_message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the checkbox from the saved response. Boolean.parseBoolean turns "true" in any
        // letter case into true and any other string into false; with no saved response the
        // checkbox keeps its current state.
        String photoOptInResponse = registrationHost.getResponse(RegistrationResponseType.PhotoOptIn);
        if (photoOptInResponse != null) {
            photoOptInCheckBox.setChecked(Boolean.parseBoolean(photoOptInResponse));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RegistrationRequestCodes requestCodes = RegistrationRequestCodes.fromRequestCode(requestCode);
        // Cancelled or failed picks do nothing, leaving the user on this screen to try again or
        // skip.
        if (Activity.RESULT_OK == resultCode) {
            // Every successful result is logged, including codes that fall through to the default
            // branch.
            trackPhotoUploaded(requestCodes);
            switch (requestCodes) {
                case PhotoUploadFromCamera:
                    // uploadFromCamera runs when just() is built, on the calling thread; its true
                    // result is ignored and only triggers completeFlow back on the main thread.
                    Observable.just(uploadFromCamera())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(it -> completeFlow(null));
                    break;
                case PhotoUploadFromGallery:
                    // The gallery result intent carries the picked image's Uri as its data.
                    Observable.just(uploadFromGallery(data.getData()))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(it -> completeFlow(null));
                    break;
                case PhotoUploadFromFacebook:
                    // Facebook import returns the image URL in the NormalUrl extra. The flow
                    // advances on both success and error, so a failed download does not block
                    // registration; if no manager is available the callback is never called and
                    // the screen stays put.
                    String imageUrl = data.getStringExtra("NormalUrl");
                    uploadFromFacebook(imageUrl, new PhotoUploader.UploadCallback() {
                        @Override
                        public void onResult(PhotoUploadResult result) {
                            completeFlow(null);
                        }

                        @Override
                        public void onError() {
                            completeFlow(null);
                        }
                    });
                    break;
                default:
                    // Any other successful request code simply advances with no flags.
                    completeFlow(null);
                    break;
            }
        }
    }

    private void trackPhotoUploaded(RegistrationRequestCodes result){
        Map<String, String> additionalParams = new HashMap<>();
        // The source is the enum constant's name, for example PhotoUploadFromCamera for a camera
        // capture.
        additionalParams.put(TrackingEvent.KEY_SOURCE, String.valueOf(result.name()));
        TrackingEvent event = new EventBuilder()
                .setEventType(EventType.MEMBER_PHOTO_UPLOADED)
                .setParams(additionalParams)
                .setSource(TAG)
                .build();
        AnalyticsManager.getInstance().dispatchEvent(event);
    }

    /**
     * Returns a constant true only so the call can be wrapped in Observable.just; a missing
     * manager is skipped silently.
     */
    private boolean uploadFromCamera() {
        PhotoUploadManager manager = getUploadManager();
        if(manager != null) {
            manager.registerCapturedPhoto(getContext());
        }
        return true;
    }

    private boolean uploadFromGallery(Uri imageUri) {
        PhotoUploadManager manager = getUploadManager();
        if(manager != null) {
            manager.setGalleryPhoto(imageUri);
        }
        return true;
    }

    /**
     * Unlike the camera and gallery paths, this one is asynchronous and reports back through the
     * callback.
     */
    private void uploadFromFacebook(String imageUrl, PhotoUploader.UploadCallback callback) {
        PhotoUploadManager manager = getUploadManager();
        if(manager != null) {
            manager.downloadPhoto(getContext(), imageUrl, callback);
        }
    }

    /**
     * Movement method for the opt-in text that treats the first TappableSpan as a button: pressed
     * on touch-down over it, clicked on touch-up, and reset on other actions. Its span list is
     * captured once in initialize, when the method is attached to the view.
     */
    private static class SpanTouchHandler extends LinkMovementMethod {
        private TappableSpan pressedSpan;
        private Object[] spans;

        @Override
        public void initialize(TextView widget, Spannable text) {
            super.initialize(widget, text);
            spans = text.getSpans(0, text.length(), TappableSpan.class);
        }

        @Override
        public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
            // Even with no tappable span, every touch is still consumed.
            if (spans == null || spans.length == 0) {
                // No tappable span
                return true;
            }
            // Only the first span is used.
            TappableSpan tappableSpan = spans[0] instanceof TappableSpan
                    ? (TappableSpan) spans[0]
                    : null;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The pressed state makes updateDrawState switch to bold and the pressed
                    // color; invalidate forces that redraw.
                    if (isTouchOnSpan(tappableSpan, widget, event)) {
                        pressedSpan = tappableSpan;
                        if (pressedSpan != null) {
                            pressedSpan.setPressed(true);
                            widget.invalidate();
                        }
                    }
                    break;
                // The position is not re-tested here; the span is reset only when it differs from
                // the one recorded on ACTION_DOWN.
                case MotionEvent.ACTION_MOVE:
                    // Check to see if moved off of span
                    if (tappableSpan != null && tappableSpan != pressedSpan) {
                        tappableSpan.setPressed(false);
                        pressedSpan = null;
                        widget.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pressedSpan != null) {
                        // The click fires on release only if the span was pressed on touch-down,
                        // so a touch that starts elsewhere never opens the dialog.
                        pressedSpan.onClick(widget);
                        pressedSpan.setPressed(false);
                    }
                    pressedSpan = null;
                    widget.invalidate();
                    break;
                default:
                    // Other actions, such as ACTION_CANCEL, drop the pressed state without
                    // clicking.
                    if (pressedSpan != null) {
                        pressedSpan.setPressed(false);
                        widget.invalidate();
                        pressedSpan = null;
                    }
            }
            // Make sure that the touch is always handled by this method.
            return true;
        }

        /**
         * Converts view coordinates to layout coordinates by removing padding and adding scroll,
         * then maps y to a line and x to a character offset. Both ends are inclusive: with
         * padding-left 10, no scroll and a touch at x=50, x becomes 40; if that lands at offset 30
         * on a span from 20 to 30, it counts as a hit.
         */
        private static boolean isTouchOnSpan(TappableSpan span, TextView widget, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            return off >= span.getStartOffset() && off <= span.getEndOffset();
        }
    }

    private void showLearnMoreDialog() {
        Ioc.getInstance().get(AnalyticsTracker.class)
                .trackEvent("Registration", "RegPhotoLearnMoreButtonClicked", null);

        String title = getString(R.string.learn_more_title);
        String content = ResourceHelper.getStringById(R.string.learn_more_content);
        new DialogHelper(getPeopleMediaActivity()).showGenericMessage(title, content);
    }

    private void onUploadClicked() {
        Ioc.getInstance().get(AnalyticsTracker.class)
                .trackEvent("Registration", "RegPhotoUploadButtonClicked", null);

        saveOptIn();
        // The upload dialog offers gallery and camera; the chosen photo comes back later through
        // onActivityResult.
        showUploadDialog();
    }

    private void onFacebookClicked() {
        Ioc.getInstance().get(AnalyticsTracker.class)
                .trackEvent("Registration", "RegPhotoFacebookButtonClicked", null);

        saveOptIn();
        PhotoUploadManager manager = getUploadManager();
        if(manager != null) {
            manager.importFromFacebook(this);
        }
    }

    private void onSkipClicked() {
        Ioc.getInstance().get(AnalyticsTracker.class)
                .trackEvent("Registration", "RegPhotoSkipButtonClicked", null);

        saveOptIn();
        // Skipping advances straight away with the SkipPhotoUpload flag, without touching the
        // upload manager.
        ArrayList<RegistrationActionFlags> flags = new ArrayList<>(Arrays.asList(RegistrationActionFlags.SkipPhotoUpload));
        completeFlow(flags);
    }

    private void saveOptIn() {
        // Stores the checkbox as "true" or "false"; onResume reads it back so the choice survives
        // leaving and returning to this step.
        registrationHost.setResponse(RegistrationResponseType.PhotoOptIn, String.valueOf(photoOptInCheckBox.isChecked()));
    }

    /**
     * Builds the opt-in sentence, a space, then the learn-more span, colored with the theme's
     * primary CTA color and with its accent color while pressed.
     */
    private CharSequence buildOptInText() {
        String optInText = ResourceHelper.getStringById(R.string.registrationphotos_photo_opt_in_text);
        String learnMore = getString(R.string.registration_learn_more);

        SpannableStringBuilder builder = new SpannableStringBuilder(optInText);
        builder.append(" ");

        TappableSpan tappableSpan = new TappableSpan(learnMore, getResources().getColor(ResourceHelper.ColorThemeResources.getCtaPrimaryColor()), getResources().getColor(ResourceHelper.ColorThemeResources.getCtaAccentColor()));
        tappableSpan.applyTo(builder);
        tappableSpan.setClickListener(v -> showLearnMoreDialog());

        return builder;
    }

    /**
     * A ClickableSpan that also carries its own text, so applyTo can append the text and span it
     * in one step while recording where it landed; SpanTouchHandler uses those offsets to hit-test
     * touches. Drawing depends on the pressed flag, which in this file only SpanTouchHandler sets.
     */
    private static class TappableSpan extends ClickableSpan implements CharSequence {
        private SpannableString text;
        private int normalColor;
        private int pressedColor;
        private boolean pressed;
        private int startOffset;
        private int endOffset;
        private View.OnClickListener clickListener;

        public void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        private boolean isPressed() {
            return pressed;
        }

        public final void setPressed(boolean isSelected) {
            pressed = isSelected;
        }

        public int getNormalColor() {
            return normalColor;
        }

        public void setNormalColor(int normalColor) {
            this.normalColor = normalColor;
        }

        public int getPressedColor() {
            return pressedColor;
        }

        public void setPressedColor(int pressedColor) {
            this.pressedColor = pressedColor;
        }

        public final int getStartOffset() {
            return startOffset;
        }

        private void setStartOffset(int startOffset) {
            this.startOffset = startOffset;
        }

        public final int getEndOffset() {
            return endOffset;
        }

        private void setEndOffset(int endOffset) {
            this.endOffset = endOffset;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            super.updateDrawState(tp);
            // Pressed draws bold in the pressed color, otherwise normal weight in the normal
            // color; underline is always turned off.
            Typeface typeface = isPressed() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;

            tp.setUnderlineText(false);
            tp.setTypeface(typeface);
            int pColor = getPressedColor();
            int colorToUse = !isPressed() ? getNormalColor() : pColor;

            tp.setColor(colorToUse);
        }

        public TappableSpan(String text, int normalColor, int pressedColor) {
            this.text = new SpannableString(text);
            this.setNormalColor(normalColor);
            this.setPressedColor(pressedColor);

        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public final char charAt(int index) {
            return text.charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return text.subSequence(start, end);
        }

        @Override
        public final int length() {
            // The TextPaint here is a new local one, so this call leaves the on-screen drawing
            // unchanged; the length comes from the stored text.
            updateDrawState(new TextPaint());
            return text.length();
        }

        /**
         * Appends the text and covers exactly it: with 14 characters in the builder after
         * appending a 10-character label, the span runs from 4 to 14. SPAN_EXCLUSIVE_EXCLUSIVE
         * keeps text later inserted at either edge outside the span.
         */
        public final void applyTo(Editable e) {
            e.append(text);
            setStartOffset(e.length() - text.length());
            setEndOffset(e.length());
            e.setSpan(this, getStartOffset(), getEndOffset(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Logs completion and hands the flags to the host; uploads pass null, while skipping passes a
     * list holding SkipPhotoUpload.
     */
    private void completeFlow(ArrayList<RegistrationActionFlags> actionFlags){
        TrackingEvent analyticsEvent = new EventBuilder().setEventType(EventType.REGISTRATION_PHOTO_COMPLETE).build();
        AnalyticsManager.getInstance().dispatchEvent(analyticsEvent);
        registrationHost.nextStep(actionFlags);
    }

    private void showUploadDialog() {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_photoupload, null);
        // The Facebook row is always hidden, leaving Facebook import to this screen's own button;
        // the camera row is hidden only when the manager reports no camera, and stays visible if
        // there is no manager.
        dialogView.findViewById(R.id.dialog_photoupload_facebook_layout).setVisibility(View.GONE);
        PhotoUploadManager manager = getUploadManager();
        if(manager != null) {
            if (!manager.isCameraAvailable(getContext())) {
                dialogView.findViewById(R.id.dialog_photoupload_camera_layout).setVisibility(View.GONE);
            }
        }

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Upload Photo");
        dialog.setContentView(dialogView);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, "Upload Photo");

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());

        dialogView.findViewById(R.id.btn_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is checked at tap time, since the earlier request may have
                // been denied; the gallery button is not gated this way.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(getContext(), R.string.photo_upload_permission_error, Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    private void openCamera() {
        PhotoUploadManager manager = getUploadManager();
        if(manager != null) {
            manager.captureFromCamera(this);
        }
    }

    private void openGallery() {
        PhotoUploadManager manager = getUploadManager();
        if(manager != null) {
            manager.pickFromGallery(this);
        }
    }

    private PhotoUploadManager getUploadManager() {
        // Returns null when the fragment is detached or has no activity, and every caller skips
        // its work on null; a host that is not a PhotoUploadProvider throws ClassCastException.
        return getActivity() != null && isAdded() ? ((PhotoUploadProvider)getActivity()).getPhotoUploadManager() : null;
    }

    @Override
    public String getScreenName() {
        // TAG also serves as the analytics source in trackPhotoUploaded.
        return TAG;
    }
}
