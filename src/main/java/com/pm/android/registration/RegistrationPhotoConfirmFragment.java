/*
 * Shows the photo picked during registration and lets the user continue. Building the view wires
 * the next button, fills the disclaimer from the activity's registration terms and logs a display
 * event. Each resume asks the activity's upload manager for the bitmap and shows it. The host
 * activity is cast to RegistrationFlow, RegistrationActivity and PhotoUploadProvider, so it must
 * implement all three. Pressing next dispatches a completion event and calls nextStep with no
 * flags.
 */
package com.pm.android.registration;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.tracking.PhotoUploadProvider;
import com.pm.android.di.Ioc;

import io.reactivex.Observable;

public class RegistrationPhotoConfirmFragment extends PeopleMediaFragment {
    private RegistrationFlow registrationHost;
    private PhotoUploadManager photoUploadManager;
    private ImageView photoImageView;
    private TextView disclaimerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for proceedToNext; a host that is not a RegistrationFlow fails here with
        // ClassCastException.
        registrationHost = (RegistrationFlow) getActivity();
        View rootView;

            rootView = inflater.inflate(R.layout.fragment_registrationphotoconfirm, container, false);
            rootView.findViewById(R.id.registrationphotoconfirm_button_next).setOnClickListener(v -> proceedToNext());
            photoImageView = (ImageView) rootView.findViewById(R.id.registrationphotoconfirm_imageview_photo);

        disclaimerText = (TextView) rootView.findViewById(R.id.registrationphotoconfirm_textview_disclaimer_text);
        disclaimerText.setText(((RegistrationActivity) getActivity()).getRegistrationTerms().getDisclaimerText());
        // LinkMovementMethod makes links inside the disclaimer text respond to taps.
        disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());

        Ioc.getInstance().get(AnalyticsTracker.class)
                .trackEvent("Registration", "RegPhotoConfirmDisplayed", null);

        return rootView;
    }

    private void proceedToNext() {
        TrackingEvent analyticsEvent = new EventBuilder().setEventType(EventType.REGISTRATION_PHOTO_CONFIRMATION_COMPLETE).build();
        AnalyticsManager.getInstance().dispatchEvent(analyticsEvent);
        registrationHost.nextStep(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than once in onCreateView fetches the image again each time the
        // screen comes back to the foreground.
        loadPhotoBitmap();
    }

    private void loadPhotoBitmap() {
        try{
            // A host that is not a PhotoUploadProvider throws ClassCastException, which the catch
            // below reports along with the null-manager case.
            photoUploadManager =  ((PhotoUploadProvider)getActivity()).getPhotoUploadManager();
            if(photoUploadManager == null){
                throw new RuntimeException("Unable to resolve photo upload process from container activity");
            }
            // getBitmap runs when just() is called, on the calling thread; the schedulers only
            // decide where showPhoto receives the value, here the main thread.
            addDisposable(Observable.just(photoUploadManager.getBitmap(getContext()))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::showPhoto));
        }catch (RuntimeException e){
            Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
        }

    }

    private void showPhoto(Bitmap bitmap) {
        // A missing bitmap is reported but still passed on, which leaves the image view empty.
        if(bitmap == null){
            Ioc.getInstance().get(ErrorReporter.class).reportException(new RuntimeException("Bitmap not found from photo upload process"),null);
        }
        photoImageView.setImageBitmap(bitmap);
    }

    @Override
    public String getScreenName() {
        return RegistrationPhotoConfirmFragment.class.getSimpleName();
    }
}
