/*
 * Manages the user's choice of a profile photo and its upload. The pick, capture and import
 * methods start an outside activity with a request code. The host then passes the outcome back
 * through registerCapturedPhoto, setGalleryPhoto or downloadPhoto, and each of these stores a
 * PhotoUploadResult in photoInfo. upload and getBitmap work on that stored result, so one of those
 * three calls must come first. The camera path writes to a file made by createImageUri.
 */
package com.pm.android.core.photoupload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.pm.android.PeopleMediaActivity;
import com.pm.android.datacollection.DataCollectionManager;
import com.pm.android.facebook.FacebookImportActivity;
import com.pm.android.registration.RegistrationRequestCodes;
import com.pm.android.ui.helpers.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoUploadManager {

    private static final String TAG = PhotoUploadManager.class.getSimpleName();

    private final PhotoUploader uploader;
    private PhotoUploadResult photoInfo;
    private Context context;

    /**
     * Static so the last file path survives even when a new manager is created, for example after
     * the activity is recreated; it is set only when createImageUri makes or finds a file.
     */
    private static volatile String currentPhotoPath;

    public boolean isUploading() {
        return uploader.isUploading();
    }

    public interface PhotoUploadCallback {
        void onUploaded(int mediaId);
        void onError();
    }

    private Uri photoUri;
    private String pendingFileName;
    /**
     * Based on the clock, so a clock reading of 123 ms gives myPhoto_123; createImageUri adds
     * .jpg.
     */
    public String generatePhotoFileName() {
        return String.format("myPhoto_%s", System.currentTimeMillis());
    }
    /**
     * Lets the host restore the camera file name after the activity is recreated, before
     * registerCapturedPhoto needs it.
     */
    public void setPendingFileName(String fileName) { pendingFileName = fileName;}
    public String getPendingFileName() { return pendingFileName; }

    public PhotoUploadManager(PeopleMediaActivity activity) {
        uploader = new PhotoUploader();
        context = activity;
    }

    /**
     * Does nothing when the fragment is not attached, because a detached fragment cannot start an
     * activity for a result.
     */
    public void pickFromGallery(Fragment fragment) {
        if (fragment.isAdded()) {
            // Both gallery pick methods query the external media store, where the user's photos are.
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            fragment.startActivityForResult(pickPhotoIntent, RegistrationRequestCodes.PhotoUploadFromGallery.getCode());
        }
    }

    /**
     * The file name and URI are stored on the manager before the camera opens, so
     * registerCapturedPhoto can find the photo when the result comes back. The file is made with
     * the manager's own context, not the fragment's.
     */
    public void captureFromCamera(Fragment fragment) {
        if (fragment.isAdded()) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pendingFileName = generatePhotoFileName();
            photoUri = createImageUri(context, pendingFileName);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            fragment.startActivityForResult(takePictureIntent, RegistrationRequestCodes.PhotoUploadFromCamera.getCode());
        }
    }

    /**
     * Refreshes the data collection state and then opens FacebookImportActivity, whose result
     * comes back with the Facebook import request code.
     */
    public void importFromFacebook(Fragment fragment) {
        if (fragment.isAdded()) {
            DataCollectionManager.StateZipUpdater.update();
            fragment.startActivityForResult(new Intent(fragment.getContext(), FacebookImportActivity.class), RegistrationRequestCodes.PhotoUploadFromFacebook.getCode());
        }
    }

    /**
     * The Activity versions of the three launchers do the same work, but without the attached
     * check.
     */
    public void pickFromGallery(Activity activity) {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(pickPhotoIntent, RegistrationRequestCodes.PhotoUploadFromGallery.getCode());
    }

    public void captureFromCamera(Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        pendingFileName = generatePhotoFileName();
        photoUri = createImageUri(context, pendingFileName);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(takePictureIntent, RegistrationRequestCodes.PhotoUploadFromCamera.getCode());
    }

    public void importFromFacebook(Activity activity) {
        DataCollectionManager.StateZipUpdater.update();
        activity.startActivityForResult(new Intent(activity, FacebookImportActivity.class), RegistrationRequestCodes.PhotoUploadFromFacebook.getCode());
    }

    /**
     * Call this after a camera result. The file from createPhotoInfo is replaced by
     * currentPhotoPath, the real path on disk, because the path of a FileProvider URI is not a
     * file location. The media scan broadcast then lets the system index the new picture.
     */
    public void registerCapturedPhoto(Context context) {
        // When photoUri was lost with a recreated activity, the restored pending file name
        // names the same file, which holds the captured photo.
        if(photoUri == null) {
            photoUri = createImageUri(context, pendingFileName);
        }
        photoInfo = uploader.createPhotoInfo(photoUri, PhotoType.Camera);
        // No file could be made for the camera; the upload then reports an error.
        if (photoInfo == null) {
            return;
        }
        photoInfo.file = new File(currentPhotoPath);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoInfo.uri);
        context.sendBroadcast(mediaScanIntent);
    }

    public void setGalleryPhoto(Uri imageUri) {
        // Gallery results keep only the URI, so later decoding reads through the content resolver;
        // a null URI leaves photoInfo null.
        photoInfo = uploader.createPhotoInfo(imageUri, PhotoType.Gallery);

        Log.v(TAG, "Photo:" + photoInfo);
    }

    /**
     * The wrapper stores a downloaded result in photoInfo before passing it on, so upload and
     * getBitmap then use the downloaded file; errors are passed on without changing photoInfo.
     */
    public void downloadPhoto(Context context, String imageUrl, final PhotoUploader.UploadCallback callback) {
        uploader.downloadPhoto(context, imageUrl, new PhotoUploader.UploadCallback() {

            @Override
            public void onResult(PhotoUploadResult result) {
                photoInfo = result;
                callback.onResult(result);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * True when at least one installed activity answers the image capture intent with the default
     * category.
     */
    public boolean isCameraAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list = packageManager.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * Sends whatever photoInfo holds; with none set, the uploader reports onError.
     */
    public void upload(Context context, PhotoUploadCallback callback, boolean makeProfilePhoto) {
        uploader.upload(context, photoInfo, callback, makeProfilePhoto);
    }

    /**
     * Expects photoInfo to be set. A path is needed only to read the EXIF orientation, and without
     * one nothing is decoded and null is returned. Camera and gallery photos decode at sample size
     * 8, so a 4000 x 3000 photo comes back at about 500 x 375; downloaded cloud photos decode at
     * full size.
     */
    public Bitmap getBitmap(Context context) {
        String photoPath = null;
        if (photoInfo.file != null) {
            photoPath = photoInfo.file.getAbsolutePath();
        }
        if (photoPath == null) {
            if (photoInfo.uri != null) {
                photoPath = MediaUtils.getPathFromUri(photoInfo.uri, context);
            }
        }
        Bitmap bitmap = null;
        if (photoPath != null) {
            bitmap = uploader.decodeSampled(context, photoInfo, 8);
            bitmap = MediaUtils.rotateBitmapByExif(bitmap, photoPath);
        }
        return bitmap;
    }

    // Creates a temp JPEG in the app's external pictures dir and returns its content URI
    private static Uri createImageUri(Context context, String name) {
        Uri photoURI = null;
        try {
            // The file is named by name alone, so the same name finds it again after the activity
            // is recreated; an existing file is kept. On IOException this returns null.
            File image = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg");
            image.createNewFile();
            currentPhotoPath = image.getAbsolutePath();
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws an IllegalArgumentException.
            photoURI = FileProvider.getUriForFile(context, "com.peoplemedia.ldsplanet.provider", image);
        }catch(IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return photoURI;
    }

}
