/*
 * Displays one member photo at full size and closes it on a tap. newInstance packs the profile id,
 * the photo URL and the member's gender into the fragment arguments. The URL is built from the
 * photo's root and full-size paths. onCreateView unpacks these values, picks a gender-based
 * placeholder and has Picasso load the URL into the image view. A GestureDetector, fed by the
 * image view's touch listener, turns a single tap into a back press on the host activity.
 */
package com.pm.android.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.squareup.picasso.Picasso;

public class ProfilePhotoFragment extends Fragment implements GestureDetector.OnGestureListener {

    private String profileId;

    private Gender gender;

    /**
     * "???" remains only when the fragment has no arguments bundle. With a bundle, the stored URL
     * replaces it, or null if that key is absent.
     */
    private String photoUrl = "???";

    private ImageView photoView;

    private GestureDetector gestureDetector;

    /**
     * Values go into the arguments Bundle so they survive the framework recreating the fragment
     * through the empty constructor. A null gender is stored as the int value of
     * Gender.DefaultOrUnknown.
     */
    public static ProfilePhotoFragment newInstance(MemberPhoto photo, MemberProfile profile) {
        ProfilePhotoFragment fragment = new ProfilePhotoFragment();
        Bundle args = new Bundle();
        args.putString("encodedrofileid", profile.getEncodedMemberId());

        String url = MediaUtils.buildProtocolUrl(photo.getRootUrl(), photo.getFull());
        args.putString("photourl", url);

        args.putInt(
                "membergender",
                profile.getGender() != null ? profile.getGender().getValue() : Gender.DefaultOrUnknown.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; all data
     * arrives through the arguments.
     */
    public ProfilePhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the placeholder choice and the Picasso load below read gender
        // and photoUrl.
        loadArguments();
        gestureDetector = new GestureDetector(this);

        View v = inflater.inflate(R.layout.fragment_profilephoto, null);
        // Only Male gets the male image. Female, DefaultOrUnknown and any other result of
        // Gender.forValue, null included, get the female one.
        int defaultResource = gender == Gender.Male ? R.drawable.no_photo_m_wide : R.drawable.no_photo_f_wide;
        photoView = (ImageView) v.findViewById(R.id.fragment_profilephoto_image);
        // The placeholder drawable is shown until the download completes and replaces it.
        Picasso.with(getContext()).load(photoUrl).placeholder(defaultResource).into(photoView);

        attachTouchListener(v);

        return v;
    }

    private void loadArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            profileId = bundle.getString("encodedrofileid");
            gender = Gender.forValue(bundle.getInt("membergender"));
            photoUrl = bundle.getString("photourl");
        }
    }

    private void attachTouchListener(View v) {
        gestureDetector = new GestureDetector(this);
        photoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return value tells the view whether this event was consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        // Returning true for the down event makes the touch listener consume it. The view then
        // keeps receiving the rest of the gesture, so onSingleTapUp can fire.
        return true;
    }

    @Override
    public final void onShowPress(final MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent e) {
        // A single tap hands control to the activity's own back handling to leave the photo
        // screen.
        getActivity().onBackPressed();

        return false;
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
    }

    @Override
    public final boolean onScroll(
            final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public final boolean onFling(
            final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }

}
