/*
 * Does the work behind PhotoUploadManager: it builds PhotoUploadResult records, downloads remote
 * photos to a file, decodes and compresses images and uploads them. An upload is a chain of up to
 * four server calls: ask for an upload URL, post the JPEG bytes to it, optionally mark the new
 * media as the primary photo, then reload the user's own profile. Network calls run on io threads,
 * and their results are handled on the main thread.
 */
package com.pm.android.core.photoupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.EditPhotoRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.UploadPhotoInformationRequest;
import com.pm.data.request.UploadToMediaServerRequest;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.profile.UploadPhotoInformationResponse;
import com.pm.model.profile.UploadToMediaServerResponse;

import io.reactivex.functions.Predicate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PhotoUploader {

    public interface UploadCallback {
        void onError();
        void onResult(PhotoUploadResult result);
    }

    /**
     * Set at the start of upload and cleared on every error path and when the media server
     * answers, before any primary photo step; PhotoUploadManager.isUploading reads it.
     */
    private boolean uploading;

    /**
     * Returns null only for a null URI. The file is taken from the URI path: for camera photos the
     * manager replaces it later, and for gallery photos it is cleared so decoding goes through the
     * URI.
     */
    public PhotoUploadResult createPhotoInfo(Uri imageUri, PhotoType type) {
        PhotoUploadResult photoInfo = null;
        if (imageUri != null) {
            photoInfo = new PhotoUploadResult();
            photoInfo.photoType = type;
            photoInfo.file = new File(imageUri.getPath());
            photoInfo.uri = imageUri;
            if (type == PhotoType.Gallery) {
                photoInfo.file = null;
            }
        }
        return photoInfo;
    }

    /**
     * A null or empty URL fails at once with onError; any other URL is fetched as a cloud photo.
     */
    public void downloadPhoto(Context context, String imageUrl, final UploadCallback callback) {
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onError();
            return;
        }
        downloadFacebookPhoto(context, imageUrl, callback);
    }

    /**
     * Camera and cloud photos decode from the file and gallery photos from a content stream, each
     * with inSampleSize set, so a value of 4 keeps about a quarter of each side. Cloud photos
     * ignore sampleSize and decode at full size. Any failure, including running out of memory, is
     * swallowed and gives null, and so does a photo type outside these three.
     */
    public Bitmap decodeSampled(Context context, PhotoUploadResult photoInfo, int sampleSize) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inSampleSize = (photoInfo.photoType == PhotoType.Cloud) ? 1 : sampleSize;
            if ((photoInfo.photoType == PhotoType.Camera) || (photoInfo.photoType == PhotoType.Cloud)) {
                bitmap = BitmapFactory.decodeFile(photoInfo.file.getAbsolutePath(), options);
            }
            if (photoInfo.photoType == PhotoType.Gallery) {
                bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(photoInfo.uri), null, options);
            }
        } catch (OutOfMemoryError memoryError) {
        } catch (FileNotFoundException exception) {
        } catch (Exception unknown) {
        }
        return bitmap;
    }

    public void upload(final Context context, final PhotoUploadResult photoInfo, final PhotoUploadManager.PhotoUploadCallback callback,
            final boolean setPrimary) {
        // The JPEG is built before the first request, on the calling thread; if it fails or there is
        // no photo, bytes is null and onError is called only after the URL request succeeds.
        byte[] bytes = photoInfo != null ? loadCompressedJpeg(context, photoInfo) : null;
        uploading = true;
        AppCache appCache = Ioc.getInstance().get(AppCache.class);
        if(appCache.getDevOverride() == null) {
            DevOverride devOverride = DevOverride.forDefinition(context, DevOverride.DevOverrideDefinitions.DEFAULT);
        }
        String deviceType = "Mobile Device";
        // The first request sends the device type and the site id of the last known profile; its
        // response carries the upload URL.
        UploadPhotoInformationRequest request = new UploadPhotoInformationRequest(deviceType, LastKnownProfile.getInstance().getSiteId());
        ApiClient.getInstance().execute(request, true)
                           .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                           .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                           .subscribe(response -> {
                               // When the first response fails or has no upload URL, onError is
                               // called and uploading is reset.
                               if (response != null && response.isSuccessful()
                                       && ((UploadPhotoInformationResponse) response.getData()).getUploadUrl() != null) {
                                   String uploadUrl = ((UploadPhotoInformationResponse) response.getData()).getUploadUrl();
                                   // Without an active override the default preset is used, so the
                                   // media host comes from the url_media_upload resource; only an
                                   // empty media host reaches the error branch.
                                   DevOverride devOverride = Ioc.getInstance().get(AppCache.class).getDevOverride();
                                   if(devOverride == null) {
                                       devOverride = DevOverride.forDefinition(context, DevOverride.DevOverrideDefinitions.DEFAULT);
                                   }
                                   if(devOverride != null && !TextUtils.isEmpty(devOverride.getMediaHost())) {
                                       // Every occurrence of the text media-upload.example in the
                                       // returned URL becomes the media host, so the upload goes
                                       // to the chosen server; a URL without that text is used
                                       // unchanged.
                                       uploadUrl = uploadUrl.replace("media-upload.example", devOverride.getMediaHost());
                                   } else {
                                       uploading = false;
                                       callback.onError();
                                       return;
                                   }
                                   // Null bytes mean the JPEG could not be built or there was no
                                   // photo, so nothing is posted.
                                   if (bytes != null) {
                                       UploadToMediaServerRequest photoRequest = new UploadToMediaServerRequest(uploadUrl, bytes);
                                       ApiClient.getInstance().execute(photoRequest, true)
                                                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                  .subscribe(result -> {
                                                      // uploading is reset whatever the media server answers.
                                                      uploading = false;
                                                      if(result != null && result.isSuccessful()) {
                                                          String mediaId = ((UploadToMediaServerResponse) result.getData()).getMediaId();
                                                          // A mediaId that is not a number becomes 0 here and
                                                          // is still sent as the primary photo.
                                                          if (setPrimary) {
                                                              int mediaIdInteger;
                                                              try {
                                                                  mediaIdInteger = Integer.parseInt(mediaId);
                                                              } catch (NumberFormatException e) {
                                                                  Log.v(PhotoUploader.class.getSimpleName(), "Could not parse mediaId", e);
                                                                  mediaIdInteger = 0;
                                                              }

                                                              EditPhotoRequest editPhotoRequest = new EditPhotoRequest();
                                                              editPhotoRequest.setMediaId(mediaIdInteger);
                                                              editPhotoRequest.setMakePrimaryPhoto(true);

                                                              final int primaryMediaId = mediaIdInteger;
                                                              ApiClient.getInstance().execute(editPhotoRequest, true)
                                                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                                        .subscribe(editResponse -> {
                                                                            // The upload has already succeeded, so a failed edit
                                                                            // still reports success with the same media id.
                                                                            notifySuccess(callback, primaryMediaId);
                                                                        }, editError -> notifySuccess(callback, primaryMediaId));
                                                          } else {
                                                              // Without the primary step the id is parsed
                                                              // directly; a parse failure thrown here is routed by
                                                              // RxJava to the error handler below, which reports
                                                              // onError.
                                                              int mediaIdInteger = Integer.valueOf(mediaId);
                                                              callback.onUploaded(mediaIdInteger);
                                                          }
                                                      } else {
                                                          callback.onError();
                                                      }
                                                  }, error -> {
                                                      // Errors go first to the application's global
                                                      // handler and are then reported to the caller.
                                                      PeopleMediaApplication.getInstance().handleGlobalError(error);
                                                      uploading = false;
                                                      callback.onError();
                                                  });
                                   } else {
                                       uploading = false;
                                       callback.onError();
                                   }
                               } else {
                                   uploading = false;
                                   callback.onError();
                               }
                           }, error -> {
                               PeopleMediaApplication.getInstance().handleGlobalError(error);
                               uploading = false;
                               callback.onError();
                           });
    }

    /**
     * The caller hears of success before the profile reload. The reload runs on io threads, keeps
     * only a successful response and saves its profile as the last known profile, and its outcome
     * never reaches the callback.
     */
    private void notifySuccess(final PhotoUploadManager.PhotoUploadCallback callback, final int mediaIdInteger) {
        callback.onUploaded(mediaIdInteger);
        SelfProfileDetailRequest request = new SelfProfileDetailRequest(ProfileDetailLevel.Everything);
        ApiClient.getInstance().execute(request, true)
                   .filter((Predicate<ApiResponse>) response -> response != null && response.isSuccessful())
                   .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                   .observeOn(io.reactivex.schedulers.Schedulers.io())
                   .subscribe(response -> LastKnownProfile.getInstance().save(((SelfProfileDetailResponse) response.getData()).getProfile()));
    }

    /**
     * Names the file myFacebookPhoto_ plus the current time in ms, places it in the shared public
     * Pictures folder, and points the record's URI at that file before anything is downloaded. The
     * download and the write run in an AsyncTask, and the result, or onError when either fails,
     * arrives on the main thread.
     */
    private void downloadFacebookPhoto(final Context context, final String imageUrl, final UploadCallback callback) {
        final String photoFileName = String.format("myFacebookPhoto_%s.jpg", System.currentTimeMillis());
        File photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        PhotoUploadResult photoInfo = new PhotoUploadResult();
        photoInfo.photoType = PhotoType.Cloud;
        photoInfo.sourceUrl = imageUrl;
        photoInfo.file = new File(photoDirectory + File.separator + photoFileName);
        photoInfo.uri = Uri.fromFile(photoInfo.file);
        new AsyncTask<String, Void, PhotoUploadResult>() {

            @Override
            protected PhotoUploadResult doInBackground(String[] params) {
                PhotoUploadResult result = null;
                Request request = new Request.Builder().url(params[0]).build();
                byte[] bytes;
                try {
                    // Reads the whole response body into memory; an IOException from the call or
                    // the read gives a null result.
                    bytes = new OkHttpClient().newCall(request).execute().body().bytes();
                    if (bytes == null) {
                        return result;
                    }
                } catch (IOException exception) {
                    return result;
                }
                // The photoInfo built above is returned only when all the bytes reached the file.
                result = writeBytesToFile(context, photoInfo, bytes) ? photoInfo : null;
                return result;
            }

            @Override
            protected void onPostExecute(PhotoUploadResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    callback.onError();
                    return;
                }
                callback.onResult(result);
            }
        }.execute(imageUrl);
    }

    /**
     * Writes through the content resolver to a file URI; returns false, after printing the stack
     * trace, when the file cannot be opened or written.
     */
    private boolean writeBytesToFile(Context context, PhotoUploadResult photoInfo, byte[] bytes) {
        try {
            OutputStream output = context.getContentResolver().openOutputStream(Uri.fromFile(photoInfo.file));
            output.write(bytes, 0, bytes.length);
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null when decoding fails. The path, taken from the file or resolved from the URI, is
     * used only to read the EXIF orientation before compression. A 4000 x 3000 camera photo is
     * sampled at 4 to about 1000 x 750, turned upright and encoded as JPEG at quality 100; cloud
     * photos keep their full size.
     */
    private byte[] loadCompressedJpeg(Context context, PhotoUploadResult photoInfo) {
        byte[] ba = null;
        String photoPath = (photoInfo.file != null) ? photoInfo.file.getAbsolutePath() :
                           MediaUtils.getPathFromUri(photoInfo.uri, context);
        int sampleSize = 4;
        Bitmap sampledBitmap = decodeSampled(context, photoInfo, sampleSize);
        if (sampledBitmap != null) {
            sampledBitmap = MediaUtils.rotateBitmapByExif(sampledBitmap, photoPath);
            try {
                if (sampledBitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    sampledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    ba = bos.toByteArray();
                }
            } catch (Exception e) {
                // A compression failure is passed to the ErrorReporter and leaves the result null.
                Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
            }
        }
        return ba;
    }

    public boolean isUploading() {
        return uploading;
    }

}
