/*
 * Binds the redesigned profile screen to a profile view model, a presenter and a click handler,
 * plus an included layout for unavailable profiles. Setters record a dirty bit and request a
 * rebind. executeBindings takes the bits under the lock, derives texts, visibilities and a
 * placeholder photo from the profile, fills the detail, about and personality containers through
 * static helpers, passes profile and presenter to the included binding and then runs that
 * binding's own pass. Five click listeners are attached once, on the full rebind, and route by
 * source id into _internalCallbackOnClick, which looks up the current handler at click time.
 */
package com.pm.databinding;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.model.profile.Gender;
import com.pm.model.profile.ProfileQuestion;
import com.pm.model.profile.ProfileQuestionGroup;

import java.util.List;

public class ProfileRedesignBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private final ProfileUnavailableRedesignBinding unavailableBinding;
    private final ScrollView scrollView;
    public final LinearLayout actionLayout;
    public final ConstraintLayout aboutLayout;
    public final TextView dividerText;
    public final ConstraintLayout headerLayout;
    public final TextView flirtLabel;
    public final ImageView headerIcon;
    public final TextView headerLabel;
    public final LinearLayout questionsContainer;
    public final TextView nameText;
    public final ImageView photoEditIcon;
    public final CoordinatorLayout profileCoordinatorLayout;
    public final ImageView profileImage;
    public final LinearLayout interestsLayout;
    public final TextView locationText;
    private com.pm.android.profile.ProfilePresenter viewModel;
    public final LinearLayout groupsContainer;
    public final TextView headlineText;
    public final LinearLayout contentLayout;
    public final TextView subtitleText;
    public final ConstraintLayout photoLayout;
    public final TextView messageLabel;
    public final LinearLayout tagsLayout;
    public final TextView photoRequestText;
    private com.pm.android.profile.ProfileActionHandler clickHandler;
    private com.pm.android.profile.ProfileViewModel profile;
    /**
     * Bits: 0x1 profile, 0x2 presenter, 0x4 click handler, 0x8 full rebind.
     */
    private long dirtyFlags = -1;
    /**
     * Each listener carries a fixed source id, set in the constructor, that
     * _internalCallbackOnClick switches on.
     */
    private final View.OnClickListener detailsClickListener;
    private final View.OnClickListener photoClickListener;
    private final View.OnClickListener flirtClickListener;
    private final View.OnClickListener messageClickListener;
    private final View.OnClickListener avatarClickListener;

    public ProfileRedesignBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // 25 slots: indices 0 to 16 hold the root and the views driven by expressions, whose tags
        // are cleared below. Index 17 holds the included layout, and indices 18 to 24 hold the
        // views listed by id in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.groupsContainer = (LinearLayout) bindings[8];
        this.groupsContainer.setTag(null);
        this.headlineText = (TextView) bindings[4];
        this.headlineText.setTag(null);
        this.actionLayout = (LinearLayout) bindings[12];
        this.actionLayout.setTag(null);
        this.aboutLayout = (ConstraintLayout) bindings[11];
        this.aboutLayout.setTag(null);
        this.dividerText = (TextView) bindings[19];
        this.headerLayout = (ConstraintLayout) bindings[15];
        this.headerLayout.setTag(null);
        this.flirtLabel = (TextView) bindings[22];
        this.headerIcon = (ImageView) bindings[20];
        this.headerLabel = (TextView) bindings[21];
        this.questionsContainer = (LinearLayout) bindings[9];
        this.questionsContainer.setTag(null);
        this.contentLayout = (LinearLayout) bindings[14];
        this.contentLayout.setTag(null);
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.unavailableBinding = (ProfileUnavailableRedesignBinding) bindings[17];
        // Links the included binding to this one as its container.
        setContainedBinding(this.unavailableBinding);
        this.scrollView = (ScrollView) bindings[1];
        this.scrollView.setTag(null);
        this.photoLayout = (ConstraintLayout) bindings[16];
        this.photoLayout.setTag(null);
        this.messageLabel = (TextView) bindings[23];
        this.tagsLayout = (LinearLayout) bindings[10];
        this.tagsLayout.setTag(null);
        this.photoRequestText = (TextView) bindings[18];
        this.nameText = (TextView) bindings[7];
        this.nameText.setTag(null);
        this.photoEditIcon = (ImageView) bindings[6];
        this.photoEditIcon.setTag(null);
        this.profileCoordinatorLayout = (CoordinatorLayout) bindings[24];
        this.profileImage = (ImageView) bindings[2];
        this.profileImage.setTag(null);
        this.interestsLayout = (LinearLayout) bindings[13];
        this.interestsLayout.setTag(null);
        this.locationText = (TextView) bindings[5];
        this.locationText.setTag(null);
        setRootTag(root);
        // These source ids must match the cases in _internalCallbackOnClick: 1 avatar, 2 message,
        // 3 flirt, 4 photo, 5 details.
        this.detailsClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.photoClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.flirtClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.messageClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.avatarClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8;
        }
        // The included binding is invalidated too, so a full rebind also refreshes the unavailable
        // layout.
        unavailableBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because this binding's pass
        // is what runs it, through executeBindingsOn.
        if (unavailableBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any variable id this layout does not declare, so the caller can tell
        // the value was not taken.
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewState:
                setViewModel((com.pm.android.profile.ProfilePresenter) variable);
                break;
            case BR.handler:
                setClickHandler((com.pm.android.profile.ProfileActionHandler) variable);
                break;
            case BR.item:
                setProfile((com.pm.android.profile.ProfileViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * The presenter is not observed. Only a new instance set here (bit 0x2) refreshes the included
     * binding's presenter.
     */
    public void setViewModel(com.pm.android.profile.ProfilePresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2l;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    /**
     * No mask in executeBindings includes bit 0x4. The click listeners read this.clickHandler when
     * a click happens, so a new handler takes effect without re-attaching them.
     */
    public void setClickHandler(com.pm.android.profile.ProfileActionHandler ClickHandler) {
        this.clickHandler = ClickHandler;
        synchronized (this) {
            dirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    public void setProfile(com.pm.android.profile.ProfileViewModel Profile) {
        // Only the profile is observed, in slot 0. A whole-object change notice sets bit 0x1 again
        // through onProfileFieldChanged.
        updateRegistration(0, Profile);
        this.profile = Profile;
        synchronized (this) {
            dirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public com.pm.android.profile.ProfileViewModel getProfile() {
        return this.profile;
    }

    public com.pm.android.profile.ProfilePresenter getViewModel() {
        return this.viewModel;
    }

    public com.pm.android.profile.ProfileActionHandler getClickHandler() {
        return this.clickHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onProfileFieldChanged((com.pm.android.profile.ProfileViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onProfileFieldChanged(com.pm.android.profile.ProfileViewModel Profile, int fieldId) {
        switch (fieldId) {
            // Notices for single properties return false, so only a whole-object change rebinds
            // the profile section.
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x1l;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and then clearing under the lock keeps any bit set by a setter during this pass
        // for the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        List<ProfileQuestionGroup> ProfileGroups = null;
        int tagsLayoutVisibility = 0;
        List<ProfileQuestion> ProfileAbout = null;
        Gender ProfileGender = null;
        String profileName = null;
        com.pm.android.profile.ProfilePresenter viewModel = this.viewModel;
        com.pm.android.profile.ProfileActionHandler clickHandler = this.clickHandler;
        String profileHeadline = null;
        boolean profileOwnProfile = false;
        int profileAge = 0;
        String profileLocation = null;
        int ownProfileVisibility = 0;
        int unavailableVisibility = 0;
        List<ProfileQuestionGroup> profileDetailGroups = null;
        String profileSubtitle = null;
        int aboutLayoutVisibility = 0;
        Drawable profileImageDrawable = null;
        String profilePhotoUrl = null;
        com.pm.android.profile.ProfileViewModel profile = this.profile;
        int nameVisibility = 0;
        // Everything derived from the profile is recomputed when the profile changed (0x1) or on a
        // full rebind (0x8). A presenter or handler change alone skips it.
        if ((dirtyFlags & 0x9l) != 0) {
            boolean profileNameVisible = false;
            boolean profileUnavailable = false;
            String profileLocationForCheck = null;
            List<ProfileQuestionGroup> profileGroupsForSize = null;
            // With a null profile every value keeps its default: the name is hidden, the action
            // and interests rows and the content are shown, the about row is INVISIBLE, the tags
            // are hidden, the male placeholder is used and the photo URL is null.
            if (profile != null) {
                ProfileGroups = profile.getPersonalityGroups();
                ProfileAbout = profile.getHighlightQuestions();
                ProfileGender = profile.getGender();
                profileName = profile.getUsername();
                profileNameVisible = profile.isNameVisible();
                profileGroupsForSize = profile.getPersonalityGroups();
                profileHeadline = profile.getHeadline();
                profileOwnProfile = profile.isSelf();
                profileAge = profile.getAge();
                profileLocation = profile.getLocationText();
                profileDetailGroups = profile.getDetailGroups();
                profileSubtitle = profile.getAgeText();
                profileLocationForCheck = profile.getLocationText();
                profileUnavailable = profile.isEmpty();
                profilePhotoUrl = profile.getSquarePhotoUrl();
            }
            if ((dirtyFlags & 0x9) != 0) {
                if (profileNameVisible) {
                    dirtyFlags |= 0x8000;
                } else {
                    dirtyFlags |= 0x4000;
                }
            }
            if ((dirtyFlags & 0x9) != 0) {
                if (profileOwnProfile) {
                    dirtyFlags |= 0x80;
                } else {
                    dirtyFlags |= 0x40;
                }
            }
            if ((dirtyFlags & 0x9) != 0) {
                if (profileUnavailable) {
                    dirtyFlags |= 0x200;
                } else {
                    dirtyFlags |= 0x100;
                }
            }
            boolean profileGenderFemale = ProfileGender == Gender.Female;
            nameVisibility = profileNameVisible ? View.VISIBLE : View.GONE;
            // An own profile hides actionLayout and interestsLayout, the two views that carry the
            // message and flirt listeners. Any other profile shows them.
            ownProfileVisibility = profileOwnProfile ? View.GONE : View.VISIBLE;
            boolean profileLocationEmpty = TextUtils.isEmpty(profileLocationForCheck);
            // isEmpty true hides both contentLayout and scrollView. The included unavailable
            // layout receives the same profile below.
            unavailableVisibility = profileUnavailable ? View.GONE : View.VISIBLE;
            if ((dirtyFlags & 0x9) != 0) {
                if (profileGenderFemale) {
                    dirtyFlags |= 0x2000;
                } else {
                    dirtyFlags |= 0x1000;
                }
            }
            if ((dirtyFlags & 0x9) != 0) {
                if (profileLocationEmpty) {
                    dirtyFlags |= 0x800;
                } else {
                    dirtyFlags |= 0x400;
                }
            }
            // Counts the personality groups and gives 0 for a null list. For example, two groups
            // give 2, so hasGroups is true and tagsLayout is VISIBLE.
            int profileGroupsSize = profileGroupsForSize != null ? profileGroupsForSize.size() : 0;
            // Placeholder photo follows the profile's gender
            profileImageDrawable = profileGenderFemale ? getDrawableFromResource(profileImage, R.drawable.no_photo_f) : getDrawableFromResource(profileImage, R.drawable.no_photo_m);
            // An empty or null location makes the about row INVISIBLE, so it keeps its space. An
            // empty group list below uses GONE instead.
            aboutLayoutVisibility = profileLocationEmpty ? View.INVISIBLE : View.VISIBLE;
            boolean profileHasGroups = profileGroupsSize > 0;
            if ((dirtyFlags & 0x9) != 0) {
                if (profileHasGroups) {
                    dirtyFlags |= 0x20;
                } else {
                    dirtyFlags |= 0x10;
                }
            }
            tagsLayoutVisibility = profileHasGroups ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x9) != 0) {
            // Detail groups go into groupsContainer, highlight questions into questionsContainer
            // and personality groups into tagsLayout. Each goes through a static helper, which
            // receives null lists when the profile is null.
            com.pm.android.ui.profile.ProfileDetailBinder.populateProfileDetails(this.groupsContainer, profileDetailGroups, ProfileGender, profileAge, profileOwnProfile);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.headlineText, profileHeadline);
            this.actionLayout.setVisibility(ownProfileVisibility);
            this.aboutLayout.setVisibility(aboutLayoutVisibility);
            com.pm.android.ui.profile.AboutMeSection.populateAboutMe(this.questionsContainer, ProfileAbout, profileOwnProfile);
            this.contentLayout.setVisibility(unavailableVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, profileSubtitle);
            // Handing over the same profile instance keeps the included layout in step with this
            // one. Its own pass runs at the end of this method.
            this.unavailableBinding.setProfile(profile);
            this.scrollView.setVisibility(unavailableVisibility);
            this.tagsLayout.setVisibility(tagsLayoutVisibility);
            com.pm.android.ui.profile.PersonalityQuestionBinder.populatePersonality(this.tagsLayout, ProfileGroups);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, profileName);
            this.nameText.setVisibility(nameVisibility);
            this.photoEditIcon.setVisibility(nameVisibility);
            // The gender-based placeholder is passed to the image loader together with the square
            // photo URL.
            com.pm.android.ui.profile.ImageBindingAdapter.loadImage(this.profileImage, profilePhotoUrl, profileImageDrawable);
            this.interestsLayout.setVisibility(ownProfileVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, profileLocation);
        }
        // 0x8 is only set by invalidateAll(), so the listeners are attached on the first pass
        if ((dirtyFlags & 0x8) != 0) {
            this.actionLayout.setOnClickListener(
                    this.messageClickListener);
            this.headerLayout.setOnClickListener(
                    this.photoClickListener);
            this.photoLayout.setOnClickListener(
                    this.detailsClickListener);
            this.profileImage.setOnClickListener(
                    this.avatarClickListener);
            this.interestsLayout.setOnClickListener(
                    this.flirtClickListener);
        }
        // Mask 0xa: the presenter reaches the included binding when it changed or on a full
        // rebind.
        if ((dirtyFlags & 0xa) != 0) {
            this.unavailableBinding.setPresenter(viewModel);
        }
        // Runs the included binding's pending bindings after it has been given the profile and
        // presenter above.
        executeBindingsOn(unavailableBinding);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                final com.pm.android.profile.ProfileActionHandler clickHandler = this.clickHandler;
                final boolean clickHandlerJavaLangObjectNull = (clickHandler) != null;
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onAvatarClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                final com.pm.android.profile.ProfileActionHandler clickHandler = this.clickHandler;
                final boolean clickHandlerJavaLangObjectNull = (clickHandler) != null;
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onMessageClick();
                }
                break;
            }
            case 3: {
                final com.pm.android.profile.ProfileActionHandler clickHandler = this.clickHandler;
                final boolean clickHandlerJavaLangObjectNull = (clickHandler) != null;
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onFlirtClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                final com.pm.android.profile.ProfileActionHandler clickHandler = this.clickHandler;
                final boolean clickHandlerJavaLangObjectNull = (clickHandler) != null;
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onPhotoClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                final com.pm.android.profile.ProfileActionHandler clickHandler = this.clickHandler;
                final boolean clickHandlerJavaLangObjectNull = (clickHandler) != null;
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onDetailsClick();
                }
                break;
            }
            default:
                break;
        }
    }

    public static ProfileRedesignBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view gets a RuntimeException instead of
        // a binding.
        if (!"layout/fragment_profile_redesign_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileRedesignBinding(bindingComponent, view);
    }

    static {
        // Declares one include under the root (index 0): layout profile_unavailable_redesign,
        // bound into slot 17.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(0, new String[]{"profile_unavailable_redesign"}, new int[]{17}, new int[]{
                R.layout.profile_unavailable_redesign});
        sViewsWithIds = new SparseIntArray();
        // Slots 18 to 24 are found by id only. They have no expressions, so the constructor leaves
        // their tags alone.
        sViewsWithIds.put(R.id.photo_request, 18);
        sViewsWithIds.put(R.id.divider, 19);
        sViewsWithIds.put(R.id.header_icon, 20);
        sViewsWithIds.put(R.id.header_label, 21);
        sViewsWithIds.put(R.id.flirt_label, 22);
        sViewsWithIds.put(R.id.message_label, 23);
        sViewsWithIds.put(R.id.profileCoordinatorLayout, 24);
    }

}
