/*
 * Robolectric tests that drive MyPhotosActivity through its upload dialog (gallery pick, camera
 * capture and Facebook import) and through the photo options on ProfilePhotosActivity, then check
 * the photo grid, the on-screen texts and the member's photos as fetched back through ApiClient.
 * Each test signs in through Screens and builds the screen, and chooseUpload opens the dialog and
 * captures the intent the chosen option starts, which the test answers with receiveResult. Work
 * posted to the main thread is flushed with ShadowLooper.idleMainLooper, while work that finishes
 * off it, such as a download, is polled with waitFor. GraphAnswers replaces
 * GraphRequest.executeAsync, so Facebook album and photo requests answer at once with fixed JSON
 * that points at photoUrl.
 */
package com.pm.android.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.data.MyPhotosOptionMenuItems;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.facebook.FacebookImportActivity;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.profile.ProfilePhotosActivity;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.android.session.LastKnownProfile;
import com.pm.data.ApiClient;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.testing.Screens;
import com.pm.testing.StandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** My photos, the photo upload from the camera, the gallery and Facebook, and the own-photo actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyPhotosTest.GraphAnswers.class, instrumentedPackages = "com.facebook")
public class MyPhotosTest {

    /**
     * The tests count this text rather than only look for it, so they can check that each failed
     * upload adds exactly one error.
     */
    private static final String UPLOAD_ERROR = "Failed to upload image.";

    /**
     * JUnit rule whose server supplies the URL the Facebook download fetches, and whose override()
     * supplies the DevOverride the failure test changes.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void galleryPictureIsUploadedAndShownInMyPhotos() throws Exception {
        MyPhotosActivity myPhotos = openMyPhotos();
        // The signed-in member starts with one photo. After the upload there are two, with one
        // "Primary Photo" and one "Pending Approval" label, so the new photo must not have
        // replaced the primary one.
        assertEquals(1, grid(myPhotos).getCount());

        MemberPhoto uploaded = uploadFromGallery(myPhotos, picture("beach.jpg"));

        assertEquals(2, grid(myPhotos).getCount());
        List<String> texts = Screens.texts(myPhotos);
        assertEquals(1, texts.stream().filter("Primary Photo"::equals).count());
        assertEquals(1, texts.stream().filter("Pending Approval"::equals).count());
        assertFalse(texts.contains(UPLOAD_ERROR));
        assertFalse(uploaded.getIsPrimary());
        // The full-size URL is built from the photo's root URL and file name, and what it serves
        // must begin with 0xFF 0xD8, the JPEG start-of-image marker, which shows that a real JPEG
        // was stored.
        HttpURLConnection served = (HttpURLConnection) new URL(MediaUtils.buildProtocolUrl(uploaded.getRootUrl(), uploaded.getFull())).openConnection();
        try (InputStream in = served.getInputStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void cameraPictureIsUploaded() throws Exception {
        StandIn.installCamera();
        MyPhotosActivity myPhotos = openMyPhotos();

        // The camera option must start an ACTION_IMAGE_CAPTURE intent, and takePicture answers
        // that request on the activity.
        ShadowActivity.IntentForResult capture = chooseUpload(myPhotos, R.id.btn_from_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Screens.takePicture(myPhotos, capture);

        assertEquals(2, grid(myPhotos).getCount());
        assertFalse(Screens.texts(myPhotos).contains(UPLOAD_ERROR));
    }

    @Test
    public void cameraPictureIsUploadedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        StandIn.installCamera();
        Screens.signIn("anna", "anna-pass1", null);
        ActivityController<MyPhotosActivity> screen = Robolectric.buildActivity(MyPhotosActivity.class).setup();
        ShadowActivity.IntentForResult capture = chooseUpload(screen.get(), R.id.btn_from_camera);

        // The capture is requested on the first instance, but its result goes to the recreated
        // one, so whatever the upload needs from the request must survive recreation.
        MyPhotosActivity myPhotos = screen.recreate().get();
        Screens.takePicture(myPhotos, capture);
        assertEquals(2, grid(myPhotos).getCount());
        assertFalse(Screens.texts(myPhotos).contains(UPLOAD_ERROR));
        // The taken picture, 320 wide, uploaded at a quarter of its size.
        MemberPhoto uploaded = (MemberPhoto) grid(myPhotos).getAdapter().getItem(1);
        try (InputStream in = new URL(MediaUtils.buildProtocolUrl(uploaded.getRootUrl(), uploaded.getFull())).openStream()) {
            assertEquals(80, ImageIO.read(in).getWidth());
        }
    }

    @Test
    public void facebookPhotoChosenInItsAlbumIsDownloadedAndUploaded() {
        // The token expires one hour (3600_000 ms) from now, so the import screen sees a current
        // token for user "42" and does not fall into the not-connected case.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "42", null, null, null,
                AccessTokenSource.TEST_USER, new Date(System.currentTimeMillis() + 3600_000), null, null));
        // GraphAnswers returns this URL as both the album cover and the photo, so the later
        // download fetches the PNG from the test server.
        GraphAnswers.photoUrl = standIn.server.url() + "/photos/male.png";
        MyPhotosActivity myPhotos = openMyPhotos();
        ShadowActivity.IntentForResult importing = chooseUpload(myPhotos, R.id.btn_from_facebook);

        FacebookImportActivity facebook = Robolectric.buildActivity(FacebookImportActivity.class, importing.intent).setup().get();
        assertTrue(Screens.texts(facebook).contains("Holidays"));
        GridView albumPhotos = (GridView) facebook.findViewById(R.id.facebook_import_photos);
        ((android.widget.ListView) facebook.findViewById(R.id.facebook_import_albums)).performItemClick(null, 0, 0);
        albumPhotos.performItemClick(null, 0, 0);
        assertTrue(facebook.isFinishing());
        Intent chosen = Shadows.shadowOf(facebook).getResultIntent();
        assertEquals(GraphAnswers.photoUrl, chosen.getStringExtra("NormalUrl"));

        // The result is matched to the Facebook request intent. The download then finishes off the
        // main thread, so a single idle is not enough, and the grid count is polled instead.
        Shadows.shadowOf(myPhotos).receiveResult(importing.intent, Activity.RESULT_OK, chosen);
        waitFor(() -> grid(myPhotos).getCount() == 2);
        assertFalse(Screens.texts(myPhotos).contains(UPLOAD_ERROR));
    }

    @Test
    public void uploadAsProfilePhotoMakesItPrimaryAndReloadsTheProfile() throws Exception {
        MyPhotosActivity myPhotos = openMyPhotos();
        PhotoUploadManager manager = myPhotos.getPhotoUploadManager();
        manager.setGalleryPhoto(Uri.fromFile(picture("portrait.jpg")));
        // A one-element array lets the anonymous callback store the media id. No looper is idled
        // before the assertions, so onUploaded must already have run when upload() returns, or the
        // id stays 0.
        int[] uploaded = {0};
        manager.upload(myPhotos, new PhotoUploadManager.PhotoUploadCallback() {
            @Override
            public void onUploaded(int mediaId) {
                uploaded[0] = mediaId;
            }

            @Override
            public void onError() {
                // Throwing here makes a failed upload fail the test from inside the callback.
                throw new AssertionError("upload failed");
            }
        }, true);
        // The final true argument passed to upload is what this test exercises: the new photo must
        // be primary on the server, and the cached LastKnownProfile must name the same media id.
        assertTrue(ownPhoto(uploaded[0]).getIsPrimary());
        assertEquals(uploaded[0], LastKnownProfile.getInstance().getProfile().getPrimaryPhoto().getMediaId());
    }

    @Test
    public void facebookImportWithoutSignedInAccountSaysSo() {
        // With no current token, the import screen must show its not-connected string instead of
        // albums.
        AccessToken.setCurrentAccessToken(null);
        FacebookImportActivity facebook = Robolectric.buildActivity(FacebookImportActivity.class).setup().get();
        assertTrue(Screens.texts(facebook).contains(facebook.getString(R.string.facebook_import_not_connected)));
    }

    @Test
    public void unreadableOrUnreachablePictureShowsUploadError() {
        MyPhotosActivity myPhotos = openMyPhotos();
        // Building a File creates nothing on disk, so this path names a picture that does not
        // exist.
        File deleted = new File(myPhotos.getCacheDir(), "deleted.jpg");
        ShadowActivity.IntentForResult pick = chooseUpload(myPhotos, R.id.btn_from_gallery);
        Shadows.shadowOf(myPhotos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(deleted)));
        List<String> texts = Screens.texts(myPhotos);
        assertTrue(texts.contains(UPLOAD_ERROR));
        // After the failure the progress text must be gone, not left on screen beside the error.
        assertFalse(texts.contains("Uploading your photo, please wait..."));

        ShadowActivity.IntentForResult importing = chooseUpload(myPhotos, R.id.btn_from_facebook);
        Shadows.shadowOf(myPhotos).receiveResult(importing.intent, Activity.RESULT_OK,
                new Intent().putExtra("NormalUrl", "http://127.0.0.1:1/gone.jpg"));
        // The second error arrives after a failed download off the main thread, so it is polled
        // for. A count of 2 means the first error stays listed too, and the grid still holds only
        // the starting photo.
        waitFor(() -> Screens.texts(myPhotos).stream().filter(UPLOAD_ERROR::equals).count() == 2);
        assertEquals(1, grid(myPhotos).getCount());
    }

    @Test
    public void uploadThatTheServersCannotTakeShowsTheErrorOnce() throws Exception {
        MyPhotosActivity myPhotos = openMyPhotos();
        DevOverride override = standIn.override();
        // The same override is changed and reapplied three times: an unreachable media host, then
        // the media host cleared, then an unreachable main host. The expected count rises 1, 2, 3,
        // so each failure must add exactly one error and never two.
        override.setMediaHost("127.0.0.1:1");
        failsToUpload(myPhotos, override, 1);
        override.setMediaHost(null);
        failsToUpload(myPhotos, override, 2);
        override.setHost("http://127.0.0.1:1");
        failsToUpload(myPhotos, override, 3);
    }

    /** Under the override, a picked picture is not uploaded, and the error shows once more. */
    private static void failsToUpload(MyPhotosActivity myPhotos, DevOverride override, int errors) throws IOException {
        // The override is applied before picking, so the upload already sees the changed hosts.
        DevOverride.apply(override);
        uploadFromGallery(myPhotos, picture("dune.jpg"));
        List<String> texts = Screens.texts(myPhotos);
        assertEquals(errors, texts.stream().filter(UPLOAD_ERROR::equals).count());
        assertFalse(texts.contains("Uploading your photo, please wait..."));
        // The manager must not be left in its uploading state after a failure, or a later upload
        // could be blocked.
        assertFalse(myPhotos.getPhotoUploadManager().isUploading());
        assertEquals(1, grid(myPhotos).getCount());
    }

    @Test
    public void ownPhotoGetsCaptionIsMadePrimaryAndDeleted() throws Exception {
        MyPhotosActivity myPhotos = openMyPhotos();
        MemberPhoto uploaded = uploadFromGallery(myPhotos, picture("lake.jpg"));
        // Position 1 is the uploaded photo, after the starting photo at 0. The click starts
        // ProfilePhotosActivity on it, which shows "2 of 2".
        grid(myPhotos).performItemClick(null, 1, 1);
        Intent gallery = Shadows.shadowOf(myPhotos).getNextStartedActivity();
        ProfilePhotosActivity photos = Robolectric.buildActivity(ProfilePhotosActivity.class, gallery).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("2 of 2", photos.getTitle().toString());

        photoOption(photos, R.id.photo_options_add_caption);
        ((EditText) photos.findViewById(R.id.fragment_profilephoto_likecomment_edit)).setText("At the lake");
        photos.findViewById(R.id.fragment_profilephoto_likecomments_button).performClick();
        assertEquals("At the lake", ownPhoto(uploaded.getMediaId()).getCaption());
        assertTrue(Screens.texts(photos).contains("At the lake"));

        photoOption(photos, R.id.photo_options_edit_caption);
        EditText caption = (EditText) photos.findViewById(R.id.fragment_profilephoto_likecomment_edit);
        assertEquals("At the lake", caption.getText().toString());
        caption.setText("Lake Powell");
        photos.findViewById(R.id.fragment_profilephoto_likecomments_button).performClick();
        assertEquals("Lake Powell", ownPhoto(uploaded.getMediaId()).getCaption());

        photoOption(photos, R.id.photo_options_delete_caption);
        confirm(photos, "Delete Caption");
        // Deleting a caption leaves an empty string on the server, not null.
        assertEquals("", ownPhoto(uploaded.getMediaId()).getCaption());

        photoOption(photos, R.id.photo_options_make_primary);
        assertTrue(ownPhoto(uploaded.getMediaId()).getIsPrimary());

        photoOption(photos, R.id.photo_options_delete_photo);
        confirm(photos, "Delete Photo");
        // Once the photo is deleted, ownPhoto finds no match and returns null, and the pager title
        // drops to "1 of 1".
        assertEquals(null, ownPhoto(uploaded.getMediaId()));
        assertEquals("1 of 1", photos.getTitle().toString());
    }

    private MyPhotosActivity openMyPhotos() {
        Screens.signIn("anna", "anna-pass1", null);
        MyPhotosActivity myPhotos = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        // Anything that setup posts to the main thread runs here, before the grid is counted.
        ShadowLooper.idleMainLooper();
        return myPhotos;
    }

    /** Taps Upload, then the given choice of the upload dialog, and returns what it starts. */
    private static ShadowActivity.IntentForResult chooseUpload(MyPhotosActivity myPhotos, int choice) {
        // The dialog fragment is committed asynchronously, so the looper is idled before it is
        // looked up by its "Upload Photo" tag.
        Shadows.shadowOf(myPhotos).clickMenuItem(MyPhotosOptionMenuItems.Upload.getId());
        ShadowLooper.idleMainLooper();
        ((GenericDialog) myPhotos.getSupportFragmentManager().findFragmentByTag("Upload Photo")).getContentView()
                .findViewById(choice).performClick();
        // Takes the intent that the clicked choice started for a result. The tests feed their
        // answer back through this intent.
        return Shadows.shadowOf(myPhotos).getNextStartedActivityForResult();
    }

    /** Picks the picture in the gallery and returns the photo it added to My photos. */
    private static MemberPhoto uploadFromGallery(MyPhotosActivity myPhotos, File picture) {
        ShadowActivity.IntentForResult pick = chooseUpload(myPhotos, R.id.btn_from_gallery);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Shadows.shadowOf(myPhotos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        GridView grid = grid(myPhotos);
        // The new photo is taken to be the last grid item, which holds only if uploads are
        // appended at the end.
        return (MemberPhoto) grid.getAdapter().getItem(grid.getCount() - 1);
    }

    /** Taps the gear, then the option in the photo options dialog. */
    private static void photoOption(ProfilePhotosActivity photos, int option) {
        photos.findViewById(R.id.fragment_profilephoto_icon_gear).performClick();
        ShadowLooper.idleMainLooper();
        ((GenericDialog) photos.getSupportFragmentManager().findFragmentByTag("PhotoOptions")).getContentView()
                .findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void confirm(AppCompatActivity activity, String title) {
        // Idling first lets the confirmation dialog shown by the previous option commit, so it can
        // be found by its title tag.
        ShadowLooper.idleMainLooper();
        ((GenericDialog) activity.getSupportFragmentManager().findFragmentByTag(title)).getContentView()
                .findViewById(R.id.dialog_confirmation_button_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The signed-in member's photo with this media id as the stand-in holds it, or null. */
    private static MemberPhoto ownPhoto(int mediaId) {
        // Passing true and calling blockingFirst wait for the server's answer, so the caption,
        // primary state or deletion is read back as stored, not from the screen.
        MemberProfile profile = ApiClient.getInstance().execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                .blockingFirst().getData().getProfile();
        // The primary photo is held apart from the secondary list, so it is checked first. A
        // missing id in both places gives null.
        if (profile.getPrimaryPhoto() != null && profile.getPrimaryPhoto().getMediaId() == mediaId) {
            return profile.getPrimaryPhoto();
        }
        return profile.getSecondaryPhotos().stream().filter(p -> p.getMediaId() == mediaId).findFirst().orElse(null);
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.myphotos_photogridview);
    }

    private static Bitmap bitmap() {
        // A 320 by 240 solid colour is enough for a valid image. Compressing it in picture() gives
        // a file that starts with the JPEG marker the gallery test checks.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        return bitmap;
    }

    /** A picture file as a gallery would hand it back. */
    private static File picture(String name) throws IOException {
        // Files go into the app cache directory, and calling again with the same name overwrites
        // the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, while background work (a download) goes on. */
    private static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to ten seconds, idling the main looper each round so results
        // posted by the background work get delivered.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Rechecked after the loop so a timeout fails the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Answers the Facebook import's Graph requests as the Graph API would (it is out of reach
     * here): one album, "Holidays", holding one photo at photoUrl.
     */
    @Implements(GraphRequest.class)
    public static class GraphAnswers {
        /**
         * Static, so a test can set it before the import screen sends any request. It keeps its
         * value across tests until it is set again.
         */
        static String photoUrl;

        @RealObject
        private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws JSONException {
            // The album-list path gets one album. Any other path, such as that album's photos,
            // gets one photo with a single 96-wide image, each pointing at photoUrl.
            String json = "/me/albums".equals(request.getGraphPath())
                    ? "{\"data\":[{\"id\":\"77\",\"name\":\"Holidays\",\"count\":1,\"cover_photo\":{\"picture\":\"" + photoUrl + "\"}}]}"
                    : "{\"data\":[{\"id\":\"78\",\"picture\":\"" + photoUrl + "\",\"images\":[{\"width\":96,\"source\":\"" + photoUrl + "\"}]}]}";
            // The callback runs inside executeAsync, before it returns, so the import screen has
            // its data by the end of setup without any waiting. The response carries a null
            // connection and the parsed JSON.
            request.getCallback().onCompleted(ReflectionHelpers.callConstructor(GraphResponse.class,
                    ClassParameter.from(GraphRequest.class, request), ClassParameter.from(HttpURLConnection.class, null),
                    ClassParameter.from(String.class, json), ClassParameter.from(JSONObject.class, new JSONObject(json))));
            // No GraphRequestAsyncTask is created, so callers receive null.
            return null;
        }
    }
}
