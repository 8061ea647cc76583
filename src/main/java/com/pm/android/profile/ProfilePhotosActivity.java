/*
 * Shows a member's photos in a swipeable pager with a caption row, a like button and a text box.
 * On another member's profile the text box sends a comment; on the user's own profile it edits the
 * caption. onResume starts one profile request. On success it builds the adapter, and on success
 * or failure it then computes the paid and ownership flags and wires the buttons, so those flags
 * decide which handlers exist. currentPosition, kept up to date by the page listener, picks the
 * photo every action works on. The profile, flirt, like and comment requests are observed on the
 * main thread before their handlers touch views.
 */
package com.pm.android.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.android.fragments.BlockMemberDialog;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.fragments.ReportConcernDialog;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.ResourceHelper;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.android.ui.helpers.PhotoOptionsDialogBuilder;
import com.pm.android.ui.helpers.PhotoOptionsSelectedAction;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiClient;
import com.pm.data.request.EditPhotoRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.SendFlirtRequest;
import com.pm.data.request.SendPhotoCommentRequest;
import com.pm.data.request.SendPhotoLikeRequest;
import com.pm.model.Upn;
import com.pm.model.communication.FlirtCallingFeature;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@NavLevel(level = NavLevel.Level.Descendant)
public class ProfilePhotosActivity extends PeopleMediaActivity {

    private static final String TAG = ProfilePhotosActivity.class.getSimpleName();

    /**
     * Stays null until a profile response arrives. onResume uses this to decide whether to load,
     * and getPhotoAt and showCurrentPhoto treat null as no photos.
     */
    private PhotoPagerAdapter adapter;
    private ViewPager pager;

    private LinearLayout likeCommentsButton;
    private LinearLayout flirtButton;
    private LinearLayout captionLayout;
    private LinearLayout commentsLayout;
    private LinearLayout likeButton;
    private TextView likeText;
    private TextView captionText;
    private EditText commentEdit;
    private IconTextView gearIcon;

    /**
     * Read from the launch intent on the first resume, and also used as the recipient id in like,
     * flirt and comment requests.
     */
    private String encodedMemberId;
    private MemberProfile memberProfile;

    /**
     * Both flags stay false until loadPermissions runs after the profile request settles. Until
     * then, the focus listener treats the user as an unpaid visitor.
     */
    private boolean isPaidMember = false;
    private boolean isOwnProfile = false;
    /**
     * Read by the click handler in showPhotoOptions to choose which owner action to run.
     */
    private PhotoOptionsSelectedAction photoOptionsAction;
    /**
     * Index into the adapter's photo list of the page on screen; written by
     * PhotoPageChangeListener and by deletePhoto.
     */
    private int currentPosition = 0;

    public void setPhotoOptionsAction(PhotoOptionsSelectedAction action){
        photoOptionsAction = action;
    }

    public PhotoOptionsSelectedAction getPhotoOptionsAction() {
        return photoOptionsAction;
    }

    /**
     * The id goes into the extra that onResume reads when no id is held yet. The owner branch of
     * setupClickListeners also reads a GridItemPosition extra, which this factory does not set, so
     * it falls back to page 0.
     */
    public static Intent createIntent(Context context, String encodedMemberId) {
        Intent intent = new Intent(context, ProfilePhotosActivity.class);
        intent.putExtra("EncodedMemberProfileId", encodedMemberId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so that the inflated layout uses this
        // theme.
        setTheme(ResourceHelper.StyleResources.getBaseAppThemeStyle());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profilephoto);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        likeButton = (LinearLayout) findViewById(R.id.fragment_profilephoto_like_button);
        likeText = (TextView) findViewById(R.id.fragment_profilephoto_text_like);
        captionLayout = (LinearLayout) findViewById(R.id.fragment_profilephoto_layout_caption);
        captionText = (TextView) findViewById(R.id.fragment_profilephoto_text_caption);
        gearIcon = (IconTextView) findViewById(R.id.fragment_profilephoto_icon_gear);
        commentsLayout = (LinearLayout) findViewById(R.id.fragment_profilephoto_layout_comments);
        commentEdit = (EditText) findViewById(R.id.fragment_profilephoto_likecomment_edit);
        // When an unpaid visitor focuses the box, the upgrade screen opens instead of letting them
        // type. Owners and paid members can focus it normally.
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !isPaidMember && !isOwnProfile) {
                    showUpgradePrompt();
                }
            }
        });
        flirtButton = (LinearLayout) findViewById(R.id.fragment_profilephoto_flirt_button);
        likeCommentsButton = (LinearLayout) findViewById(R.id.fragment_profilephoto_likecomments_button);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A successful load leaves the adapter set, so later resumes do not fetch again. A failed
        // or empty load leaves it null, so the next resume retries.
        if (adapter == null) {
            if (TextUtils.isEmpty(encodedMemberId)) {
                encodedMemberId = getIntent().getStringExtra("EncodedMemberProfileId");
            }

            loadProfile(false);
        }

        // An unpaid user should not keep the comment box focused, so any focus it still holds is
        // dropped when the activity comes back to the foreground.
        if (commentEdit != null && commentEdit.hasFocus() && !isPaidMember) {
            commentEdit.clearFocus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // android.R.id.home is the action bar up arrow, which here behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * A static nested class that holds an explicit activity reference. It reads the activity's
     * private adapter and writes its currentPosition directly, which Java allows for nested
     * classes.
     */
    public static class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
        private ProfilePhotosActivity activity;

        public PhotoPageChangeListener(ProfilePhotosActivity activity){
            this.activity = activity;
        }

        @Override
        public final void onPageScrollStateChanged(int state) {

        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public final void onPageSelected(int position) {
            // The title is 1-based: selecting index 2 in a five-photo list sets "3 of 5".
            String title = position + 1 + " of " + Integer.toString(activity.adapter.getPhotos().size());
            activity.setTitle(title);
            activity.currentPosition = position;
            // Refreshes the caption and like state for the new page.
            activity.showCurrentPhoto();
        }
    }

    /**
     * Syncs the caption, comment box and like button with the photo at currentPosition. A liked
     * photo shows the comment box and a disabled "Liked" button. Otherwise the box is hidden and
     * the button is re-enabled with "Like". Returns without changes when there is no adapter or
     * the position is past the end.
     */
    public final void showCurrentPhoto() {
        if (adapter == null || adapter.getPhotos() == null || adapter.getPhotos().size() == 0 || adapter.getPhotos().size() <= currentPosition) {
            return;
        }

        final MemberPhoto photo = getPhotoAt(currentPosition);
        if (photo == null) {
            return;
        }

        if (photo.getIsLiked()) {
            updateCaption(photo.getCaption());
            showCommentBox();
            likeButton.setEnabled(false);
            likeText.setText("Liked");
        } else {
            updateCaption(photo.getCaption());
            hideCommentBox();
            likeButton.setEnabled(true);
            likeText.setText("Like");
        }
    }

    private void showConcernDialog() {
        // Block and report need the loaded profile.
        if (memberProfile == null) {
            getDialogHelper().showTimedMessage("Whoops, something went wrong...", 2000);
            return;
        }
        // Inflated without a parent so the GenericDialog can host it. The three button listeners
        // are bound on this view after show is called.
        View view = getLayoutInflater().inflate(R.layout.dialog_profile_photo_options, null);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Options");
        dialog.setContentView(view);
        dialog.setStyle(GenericDialog.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, "concern");

        view.findViewById(R.id.dialog_profile_photo_options_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Block and report both dismiss the options dialog first and then open their own dialog,
        // built from the loaded profile's username, encoded id and site.
        view.findViewById(R.id.dialog_profile_photo_options_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentTransaction ft = ProfilePhotosActivity.this.getSupportFragmentManager().beginTransaction();
                BlockMemberDialog blockMemberDialog = BlockMemberDialog.newInstance(memberProfile.getUsername(),
                        memberProfile.getEncodedMemberId(), memberProfile.getSiteId(), false);
                blockMemberDialog.setStyle(GenericDialog.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
                blockMemberDialog.show(ft, "block_member");
            }
        });

        view.findViewById(R.id.dialog_profile_photo_options_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentTransaction ft = ProfilePhotosActivity.this.getSupportFragmentManager().beginTransaction();
                ReportConcernDialog reportConcernDialog = ReportConcernDialog.newInstance(
                        memberProfile.getUsername(),
                        memberProfile.getEncodedMemberId(),
                        memberProfile.getSiteId(), false);
                reportConcernDialog.setStyle(ReportConcernDialog.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
                reportConcernDialog.show(ft, "report_concern");
            }
        });
    }

    /**
     * Fetches the full profile only when none is held; if a profile is already loaded it just
     * rebuilds the pager. With neither a profile nor an id, nothing is requested and no listeners
     * are wired.
     */
    private void loadProfile(boolean skip) {

        if (memberProfile == null && encodedMemberId != null) {

            if (encodedMemberId != null) {

                ProfileRequest profileRequest = new ProfileRequest(encodedMemberId, ProfileDetailLevel.Everything);
                addDisposable(ApiClient.getInstance().execute(profileRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResponse -> {
                                    // A response that succeeds but carries no data or profile
                                    // leaves memberProfile null and builds no pager.
                                    if (apiResponse != null && apiResponse.isSuccessful()) {
                                        if (apiResponse.getData() != null && apiResponse.getData().getProfile() != null) {
                                            ProfileDetailResponse response = apiResponse.getData();
                                            memberProfile = response.getProfile();
                                            setupPager();
                                        }
                                    }

                                    // Runs even after an unsuccessful or empty response, so the
                                    // buttons still get handlers. With no profile, isOwnProfile
                                    // comes out false and the visitor handlers are installed.
                                    loadPermissions();
                                    setupClickListeners();
                                },
                                throwable -> {
                                    // On a network error the same setup still runs. The screen
                                    // keeps visitor handlers and has no pager, because setupPager
                                    // was never called.
                                    PeopleMediaApplication.getInstance().handleGlobalError(throwable);
                                    getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                                    loadPermissions();
                                    setupClickListeners();
                                }));
            }
        } else if (memberProfile != null) {
            setupPager();
        }
    }

    /**
     * Sends a one-click flirt to a minimal recipient. The recipient is built from the id this
     * screen was opened with, plus the loaded profile's site, gender and primary photo. Success
     * shows a short timed message and dispatches a FLIRT_SENT analytics event; an unsuccessful
     * response shows an error message.
     */
    private void sendFlirt() {
        // With no profile loaded there is no recipient to send to.
        if (memberProfile == null) {
            getDialogHelper().showTimedMessage("Whoops, something went wrong...", 2000);
            return;
        }
        SendFlirtRequest flirtRequest = new SendFlirtRequest();
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(encodedMemberId);
        recipient.setSiteId(memberProfile.getSiteId());
        recipient.setGender(memberProfile.getGender());
        recipient.setPrimaryPhoto(memberProfile.getPrimaryPhoto());
        flirtRequest.setRecipient(recipient);
        flirtRequest.setFeature(FlirtCallingFeature.OneClickFlirt);

        this.addDisposable(ApiClient.getInstance().execute(flirtRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse != null && apiResponse.isSuccessful()) {
                        getDialogHelper().showTimedMessage("Flirt sent!", 2000);

                        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
                                .setEventType(EventType.FLIRT_SENT)
                                .setSource(TAG)
                                .build());
                    } else {
                        getDialogHelper().showTimedMessage("Error sending flirt :(", 2000);
                    }
                }, throwable -> {
                    PeopleMediaApplication.getInstance().handleGlobalError(throwable);
                    getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                }));
    }

    /**
     * Marks the current photo liked locally before the request is sent, so paging away and back
     * already shows it as liked. The button is disabled only once the server confirms, and a
     * failed request does not undo the local mark. Here the comment box opens only for paid
     * members, while showCurrentPhoto opens it for any liked photo.
     */
    private void likePhoto() {
        final SendPhotoLikeRequest request = new SendPhotoLikeRequest();
        final MemberPhoto memberPhoto = getPhotoAt(currentPosition);
        if (memberPhoto == null) {
            getDialogHelper().showTimedMessage("Whoops, something went wrong...", 2000);
            return;
        }
        // Only the id, site and gender are sent for the recipient; sendFlirt also includes the
        // primary photo.
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(encodedMemberId);
        recipient.setSiteId(memberProfile.getSiteId());
        recipient.setGender(memberProfile.getGender());
        request.setRecipient(recipient);
        request.setMediaId(memberPhoto.getMediaId());

        markPhotoLiked(memberPhoto.getMediaId());

        this.addDisposable(ApiClient.getInstance().execute(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse != null && apiResponse.isSuccessful()) {

                        if (isPaidMember) {
                            showCommentBox();
                        }
                        likeButton.setEnabled(false);
                        likeText.setText("Liked");
                        Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("PhotoLike", true, memberProfile);

                        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
                                .setEventType(EventType.PHOTO_LIKED)
                                .setSource(TAG)
                                .build());

                    } else {
                        getDialogHelper().showTimedMessage("Whoops, something went wrong...", 2000);
                    }
                }, throwable -> {
                    PeopleMediaApplication.getInstance().handleGlobalError(throwable);
                    getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                    Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("PhotoLike", false, memberProfile);

                }));
    }

    /**
     * Sets the liked flag on the matching photo object in the profile. The adapter's list holds
     * the same object references, so showCurrentPhoto sees the change. The primary photo is
     * checked first, and the loop stops at the first secondary with that id. A media id of 0 or a
     * missing profile leaves everything unchanged.
     */
    private void markPhotoLiked(int mediaId) {
        if (mediaId != 0 && memberProfile != null) {
            if (memberProfile.getPrimaryPhoto() != null && mediaId == memberProfile.getPrimaryPhoto().getMediaId()) {
                memberProfile.getPrimaryPhoto().setIsLiked(true);
            } else if (memberProfile.getSecondaryPhotos() != null) {
                for (MemberPhoto memberPhoto : memberProfile.getSecondaryPhotos()) {
                    if (memberPhoto.getMediaId() == mediaId) {
                        memberPhoto.setIsLiked(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Refuses empty text and keeps the box open. Otherwise it hides the box immediately, marks the
     * photo liked locally and sends the text with the current photo's media id. The PhotoComment
     * tracker event reports true whenever any response arrives, even an unsuccessful one, and
     * false only on an error.
     */
    private void sendComment() {
        KeyboardUtils.hideKeyboard(this, commentEdit);

        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
            getDialogHelper().showBlackMessage("Please enter a message.", 3000);
            commentsLayout.setVisibility(View.VISIBLE);
            return;
        }

        commentsLayout.setVisibility(View.GONE);

        final MemberPhoto memberPhoto = getPhotoAt(currentPosition);
        if (memberPhoto == null) {
            getDialogHelper().showTimedMessage("Whoops, something went wrong...", 2000);
            return;
        }

        SendPhotoCommentRequest commentRequest = new SendPhotoCommentRequest();
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(encodedMemberId);
        recipient.setSiteId(memberProfile.getSiteId());
        recipient.setGender(memberProfile.getGender());
        commentRequest.setRecipient(recipient);
        commentRequest.setText(commentEdit.getText().toString());
        commentRequest.setMediaId(memberPhoto.getMediaId());
        // Commenting also counts as a like locally, so returning to this page shows "Liked" with
        // the comment box open.
        markPhotoLiked(memberPhoto.getMediaId());

        this.addDisposable(ApiClient.getInstance().execute(commentRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse != null && apiResponse.isSuccessful()) {
                        getDialogHelper().showTimedMessage("Comment sent!", 2000);

                        hideCommentBox();

                        AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
                                .setEventType(EventType.PHOTO_COMMENT_SENT)
                                .setSource(TAG)
                                .build());
                    }
                    Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("PhotoComment", true, memberProfile);

                }, throwable -> {
                    PeopleMediaApplication.getInstance().handleGlobalError(throwable);
                    getDialogHelper().showBlackMessage(getString(R.string.message_network_unavailable), 3000);
                    Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("PhotoComment", false, memberProfile);

                }));
    }

    /**
     * Creates a fresh adapter over the loaded profile and clears earlier page listeners before
     * adding one. That way only one PhotoPageChangeListener updates currentPosition. The state of
     * the first page is applied here directly.
     */
    private void setupPager() {
        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), memberProfile);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new PhotoPageChangeListener(this));

        // With three photos this reads "1 of 3". With none it reads "1 of 0", and showCurrentPhoto
        // returns early.
        setTitle("1 of " + Integer.toString(adapter.getPhotos().size()));
        showCurrentPhoto();
    }

    /**
     * Clearing focus first means the focus listener fires again the next time the user taps the
     * box.
     */
    private void showUpgradePrompt() {
        commentEdit.clearFocus();

        final Intent intent = new Intent(this, UpgradeActivity.class);
        intent.putExtra("UPN", Upn.Album_Comment.toString());
        startActivity(intent);
    }

    /**
     * Both helpers also empty the text, so opening or closing the box never carries over a
     * half-typed comment or caption.
     */
    public final void hideCommentBox() {
        commentsLayout.setVisibility(View.GONE);
        commentEdit.setText("");
    }

    public final void showCommentBox() {
        commentsLayout.setVisibility(View.VISIBLE);
        commentEdit.setText("");
    }

    /**
     * A null or empty caption hides the caption row instead of showing a blank one.
     */
    private void updateCaption(String caption) {
        if (!TextUtils.isEmpty(caption)) {
            captionLayout.setVisibility(View.VISIBLE);
            captionText.setText(caption);
        } else {
            captionLayout.setVisibility(View.GONE);
            captionText.setText("");
        }
    }

    private void hideCaption() {
        this.captionLayout.setVisibility(View.GONE);
    }

    /**
     * Paid status comes from the cached session profile. Ownership compares the loaded profile's
     * encoded id with the session's, so with no profile loaded the screen is treated as someone
     * else's.
     */
    private void loadPermissions() {
        MemberStatus memberStatus = LastKnownProfile.getInstance().getMemberStatus();
        isPaidMember = (memberStatus != null && MemberStatusExtensions.IsPaidMember(memberStatus));

        if (memberProfile != null && memberProfile.getEncodedMemberId().equals(LastKnownProfile.getInstance().getEncodedMemberId())) {
            isOwnProfile = true;
        } else {
            isOwnProfile = false;
        }
    }

    /**
     * Installs one of two handler sets. Visitors get like, flirt, block and report through the
     * gear, and a send button and keyboard action that post a comment. On the owner's profile, the
     * gear opens photo options and the same button and keyboard action save the caption.
     */
    private void setupClickListeners() {
        if (!isOwnProfile) {
            flirtButton.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.VISIBLE);
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likePhoto();
                }
            });
            flirtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFlirt();
                }
            });
            gearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConcernDialog();
                }
            });
            likeCommentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
            commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Done, Go and Next all submit, so the box works whichever action key the
                    // keyboard shows.
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO ||
                            actionId == EditorInfo.IME_ACTION_NEXT) {
                        sendComment();
                        handled = true;
                    }
                    return handled;
                }
            });
        } else {
            gearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoOptions();
                }
            });
            likeCommentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCaption();
                }
            });
            commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO ||
                            actionId == EditorInfo.IME_ACTION_NEXT) {
                        saveCaption();
                        handled = true;
                    }
                    return handled;
                }
            });

            // pager is non-null here: isOwnProfile can only be true once memberProfile is loaded,
            // and setupPager runs as soon as it is.
            int position = getIntent().getIntExtra("GridItemPosition", 0);
            pager.setCurrentItem(position, true);
        }
    }

    /**
     * Reads the caption view rather than the photo model, so it reflects what is currently
     * displayed.
     */
    private boolean hasCaption() {
        return !(TextUtils.isEmpty(captionText.getText().toString()));
    }

    /**
     * True only for an existing photo that is neither album-only nor already primary; the result
     * is passed to the options dialog builder.
     */
    private boolean canShowPhotoOptions() {

        if (adapter == null || currentPosition >= adapter.getCount()) {
            return false;
        }

        final MemberPhoto photo = getPhotoAt(currentPosition);
        if (photo == null) {
            return false;
        }

        return !photo.getIsAlbumOnly() && !photo.getIsPrimary();
    }

    /**
     * The builder receives the click listener, and the stored photoOptionsAction picks the handler
     * when it fires. Both deletes go through a confirmation dialog, while adding or editing a
     * caption and making a photo primary run at once.
     */
    private void showPhotoOptions() {

        PhotoOptionsDialogBuilder builder = new PhotoOptionsDialogBuilder(this);
        builder.createPhotoOptionsDialog(hasCaption(), canShowPhotoOptions(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (getPhotoOptionsAction()){
                    case AddCaption:
                        addCaption();
                        break;
                    case EditCaption:
                        editCaption();
                        break;
                    case DeleteCaption:
                        confirmDeleteCaption();
                        break;
                    case MakePrimary:
                        makePrimary();
                        break;
                    case DeletePhoto:
                        confirmDeletePhoto();
                        break;
                }
            }
        }).show(getSupportFragmentManager().beginTransaction(), "PhotoOptions");
    }

    /**
     * Empty text is refused with a message, so removing a caption has to go through the
     * delete-caption action instead.
     */
    private boolean validateCaption() {

        if (!TextUtils.isEmpty(commentEdit.getText().toString())) {
            return true;
        } else {
            getDialogHelper().showBlackMessage("Please add a photo caption", 2000);
            return false;
        }
    }

    // Result is ignored; only failures are reported.
    private void submitPhotoEdit(EditPhotoRequest request) {
        // Fire-and-forget: callers update local state right after this returns, without waiting
        // for the server.
        addDisposable(ApiClient.getInstance().execute(request)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {},
                        error -> {
                            PeopleMediaApplication.getInstance().handleGlobalError(error);
                            Ioc.getInstance().get(ErrorReporter.class).reportMessage("callEditPhotoApi error: " + error.getMessage());
                        }));
    }

    /**
     * Sends the box's text as the current photo's new caption. It then updates the photo model and
     * caption view at once, without waiting for the response, and closes the box. Nothing happens
     * if the text is empty or there is no photo at currentPosition.
     */
    private void saveCaption() {
        if (validateCaption()) {

            MemberPhoto photo = getPhotoAt(currentPosition);
            if (photo != null) {
                final EditPhotoRequest editPhotoRequest = new EditPhotoRequest();
                editPhotoRequest.setCaption(commentEdit.getText().toString());
                editPhotoRequest.setCaptionChanged(true);
                editPhotoRequest.setMediaId(photo.getMediaId());
                submitPhotoEdit(editPhotoRequest);
                photo.setCaption(commentEdit.getText().toString());
                captionText.setText(commentEdit.getText().toString());

                // hasCaption reads the text just set, and validateCaption has already ensured it
                // is non-empty.
                if (hasCaption()) captionLayout.setVisibility(View.VISIBLE);

                KeyboardUtils.hideKeyboard(this, commentEdit);
                hideCommentBox();
            }
        }
    }

    /**
     * Only the request is sent. The local photo order and primary flags stay as they are, so this
     * screen does not reflect the change.
     */
    private void makePrimary() {
        MemberPhoto memberPhoto = getPhotoAt(currentPosition);
        if (memberPhoto != null) {
            EditPhotoRequest request = new EditPhotoRequest();
            request.setMakePrimaryPhoto(true);
            request.setMediaId(memberPhoto.getMediaId());
            submitPhotoEdit(request);
        }
    }

    /**
     * Removes the photo on the server and from the adapter's list at once. If the list becomes
     * empty, the activity finishes with a refreshProfile result. Otherwise it steps back one page:
     * deleting index 2 of [a, b, c] shows "2 of 2" at index 1, and deleting index 0 stays on 0 and
     * shows "1 of 2".
     */
    private void deletePhoto() {
        MemberPhoto memberPhoto = getPhotoAt(currentPosition);
        if (memberPhoto == null) {
            getDialogHelper().showTimedMessage("Whoops, something went wrong...", 2000);
            return;
        }

        EditPhotoRequest request = new EditPhotoRequest();
        request.setDeletePhoto(true);
        request.setMediaId(memberPhoto.getMediaId());
        submitPhotoEdit(request);

        // This list is the adapter's own copy, so memberProfile's photo lists keep the deleted
        // photo.
        adapter.getPhotos().remove(currentPosition);
        // Because getItemPosition returns POSITION_NONE, this rebuilds the page fragments for the
        // shorter list.
        adapter.notifyDataSetChanged();

        if (adapter.getPhotos().size() == 0) {
            Intent intent = new Intent();
            intent.putExtra("refreshProfile", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if(currentPosition > 0) currentPosition--;
            setTitle(currentPosition+1 + " of " + adapter.getPhotos().size());
            showCurrentPhoto();
            pager.setCurrentItem(currentPosition, true);
        }
    }

    /**
     * Sends an empty caption with the changed flag, then clears the caption on the photo model and
     * hides the caption row.
     */
    private void deleteCaption() {
        MemberPhoto memberPhoto = getPhotoAt(currentPosition);
        if (memberPhoto == null) {
            getDialogHelper().showTimedMessage("Whoops, something went wrong...", 2000);
            return;
        }

        EditPhotoRequest request = new EditPhotoRequest();
        request.setCaption("");
        request.setCaptionChanged(true);
        request.setMediaId(memberPhoto.getMediaId());
        submitPhotoEdit(request);

        memberPhoto.setCaption("");
        captionText.setText(commentEdit.getText().toString());
        captionLayout.setVisibility(View.GONE);

        KeyboardUtils.hideKeyboard(this, commentEdit);
        hideCommentBox();
        submitPhotoEdit(request);
    }

    /**
     * Prefills the box with the displayed caption. This must come after showCommentBox, which
     * clears the text.
     */
    private void editCaption(){
        hideCaption();
        showCommentBox();
        commentEdit.setText(captionText.getText().toString());
        commentEdit.setHint(getString(R.string.photo_upload_add_caption));
    }

    /**
     * Works like editCaption but leaves the box empty, showing only the hint.
     */
    private void addCaption() {
        hideCaption();
        showCommentBox();
        commentEdit.setHint(getString(R.string.photo_upload_add_caption));
    }

    private void confirmDeletePhoto() {
        showConfirmationDialog(getString(R.string.photo_upload_confirm_photo_delete_title), getString(R.string.photo_upload_confirm_photo_delete), true);
    }

    private void confirmDeleteCaption() {
        showConfirmationDialog(getString(R.string.photo_upload_confirm_caption_delete_title), getString(R.string.photo_upload_confirm_caption_delete), false);
    }

    /**
     * One dialog serves both deletes: delete true runs deletePhoto on OK, and false runs
     * deleteCaption. The title doubles as the fragment tag, and the layout's header text is
     * hidden.
     */
    private void showConfirmationDialog(String title, String content, final boolean delete) {
        View view = getLayoutInflater().inflate(R.layout.dialog_confirmation, null);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance(title);
        dialog.setContentView(view);
        dialog.setStyle(GenericDialog.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, title);

        view.findViewById(R.id.dialog_confirmation_textview_header).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.dialog_confirmation_textview_confirmation_message)).setText(content);

        view.findViewById(R.id.dialog_confirmation_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (delete) {
                    deletePhoto();
                } else {
                    deleteCaption();
                }
            }
        });

        view.findViewById(R.id.dialog_confirmation_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The bounds check every action goes through. It returns null when there is no adapter or the
     * position is past the end, and callers treat null as nothing to act on. currentPosition only
     * ever takes page indexes or is decremented from above 0, so it never goes negative.
     */
    private MemberPhoto getPhotoAt(int position) {
        if (adapter == null || adapter.getPhotos() == null || position >= adapter.getPhotos().size()) {
            return null;
        }
        return adapter.getPhotos().get(position);
    }
}
