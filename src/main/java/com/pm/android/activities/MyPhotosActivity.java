/*
 * Hosts MyPhotosFragment under the navigation drawer and drives photo uploads through a
 * PhotoUploadManager that it owns. onCreate restores a pending camera file name, shows the
 * fragment and asks for storage and camera permission. onActivityResult takes a camera, gallery or
 * Facebook result, logs an analytics event and passes the photo to uploadPhotoWithProgress. That
 * method shows a modal and, once the upload succeeds, reloads the fragment's photos. The camera
 * file name survives recreation through onSaveInstanceState.
 */
package com.pm.android.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.jw.android.huddroid.Hud;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.core.photoupload.PhotoUploadResult;
import com.pm.android.core.photoupload.PhotoUploader;
import com.pm.android.fragments.MyPhotosFragment;
import com.pm.android.registration.RegistrationRequestCodes;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.utils.PhotoUploadProcessContainer;

import java.util.HashMap;
import java.util.Map;

@NavLevel(level = NavLevel.Level.Descendant)
public class MyPhotosActivity extends NavDrawerActivity implements PhotoUploadProcessContainer {

    private static final String TAG = MyPhotosActivity.class.getSimpleName();
    /**
     * Created with the activity and placed by the replace in onCreate, so the upload callback
     * reloads the same fragment that is on screen.
     */
    private final MyPhotosFragment photosFragment = new MyPhotosFragment();
    /**
     * A new manager is created in each onCreate; it carries the pending camera file name across
     * recreation.
     */
    private PhotoUploadManager photoUploadManager;

    @Override
    public PhotoUploadManager getPhotoUploadManager() {
        return photoUploadManager;
    }

    private void setPhotoUploadManager(PhotoUploadManager photoUploadManager) {
        this.photoUploadManager = photoUploadManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The uploader is created first, so the saved camera file name is restored into it; the
        // bundle is then replaced by an empty one so super does not restore saved fragments.
        setPhotoUploadManager(new PhotoUploadManager(this));
        if (savedInstanceState != null) {
            // A null saved value leaves the name unset.
            if (getPhotoUploadManager() != null && getPhotoUploadManager().getPendingFileName() == null) {
                getPhotoUploadManager().setPendingFileName(savedInstanceState.getString("cameraFileName"));
            }

            savedInstanceState = new Bundle();
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_nav_view_app_bar);
        Toolbar toolbar = (Toolbar)findViewById(R.id.tool_bar);
        setupNavigationView(toolbar);

        // The saved fragments were dropped above, so this replace adds the one new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, photosFragment).commit();

        requestStoragePermissions();
    }

    private void requestStoragePermissions() {
        int permissionWriteExternalStorage = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionCamera = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        // If either permission is missing, both are requested together.
        if ( permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED) {
            // Permission has not been granted and must be requested.
            String[] permissionsRequested = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    permissionsRequested, 12121);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // The pending file name is saved so that onCreate can hand it back to the new manager.
            outState.putString("cameraFileName", getPhotoUploadManager().getPendingFileName());
            outState.putBoolean("isUploading", getPhotoUploadManager().isUploading());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        RegistrationRequestCodes requestCodeValue = RegistrationRequestCodes.fromRequestCode(requestCode);
        // Only RESULT_OK results are acted on; a cancelled pick logs nothing and uploads nothing.
        if (resultCode == RESULT_OK) {
            // The event is logged before the switch, for every successful result.
            logUploadEvent(requestCodeValue);

            switch(requestCodeValue) {
                case PhotoUploadFromCamera:
                    // The captured photo is registered with the manager before the upload sends
                    // it.
                    getPhotoUploadManager().registerCapturedPhoto(this);
                    uploadPhotoWithProgress();
                    break;
                case PhotoUploadFromGallery:
                    getPhotoUploadManager().setGalleryPhoto(data.getData());
                    uploadPhotoWithProgress();
                    break;
                case PhotoUploadFromFacebook:
                    // The photo is first downloaded from the NormalUrl extra. The upload starts
                    // only in the download callback, and a failed download shows the same error as
                    // a failed upload.
                    getPhotoUploadManager().downloadPhoto(this, data.getStringExtra("NormalUrl"), new PhotoUploader.UploadCallback() {
                        @Override
                        public void onResult(PhotoUploadResult result) {
                            uploadPhotoWithProgress();
                        }

                        @Override
                        public void onError() {
                            showUploadError();
                        }
                    });
                default:
                    break;
            }
        }
    }

    private void logUploadEvent(RegistrationRequestCodes requestCodeValue) {
        Map<String, String> eventAttributes = new HashMap<>();
        // The source is the request code's enum name, such as PhotoUploadFromGallery.
        eventAttributes.put(TrackingEvent.KEY_SOURCE, requestCodeValue.name());
        TrackingEvent event = new EventBuilder()
                .setEventType(EventType.MEMBER_PHOTO_UPLOADED)
                .setParams(eventAttributes)
                .setSource(TAG)
                .build();
        AnalyticsManager.getInstance().dispatchEvent(event);
    }

    /**
     * Used for both failed downloads and failed uploads.
     */
    private void showUploadError() {
        Hud.create()
                .with(this)
                .text("Failed to upload image.")
                .show();
    }

    /**
     * Shows a modal during upload; on failure the modal is hidden and the error is shown.
     */
    private void uploadPhotoWithProgress() {
        // Final so that both callbacks can hide the same modal.
        final DialogHelper dialog = new DialogHelper(this);
        dialog.showModalMessage("Uploading your photo, please wait...");

        getPhotoUploadManager().upload(this, new PhotoUploadManager.PhotoUploadCallback() {
            @Override
            public void onUploaded(int photoId) {
                dialog.hideProgress();

                // Reloading the fragment makes the new photo appear; the returned photoId is not
                // used here.
                photosFragment.loadPhotos();
            }

            @Override
            public void onError() {
                dialog.hideProgress();
                showUploadError();
            }
        }, false);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity without calling super.
        this.finish();
    }
}
