/*
 * Binds the profile screen's views to three inputs: a profile view model, a click handler and a
 * presenter. Setters, and whole-object change notices from the observed profile, set bits in a
 * shared dirty mask under this object's lock and then request a rebind. executeBindings() later
 * takes and clears that mask and reads the profile once. It derives visibilities, texts, drawables
 * and a margin, then pushes them into the views and into an included unavailable-profile binding.
 * Click listeners are built once in the constructor and attached on the first full pass. Each
 * click returns through one callback that picks the current handler method by source id.
 */
package com.pm.databinding;

import com.peoplemedia.ldsplanet.BR;

/**
 * Binding for the profile fragment layout. Field values are pushed into views in executeBindings();
 * clicks are routed back through _internalCallbackOnClick(int, View) by source id.
 */
public class FragmentProfileBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Describes the one include: slot 0, the root FrameLayout, holds the profile_unavailable
     * layout, and its binding lands in slot 28. The 38 matches the slot count that the constructor
     * passes to mapBindings().
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids to slots 29 through 37 for views that have an id but no bound value. These
     * views keep their tags in the constructor, unlike the views in slots 0 to 27.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes =
                new android.databinding.ViewDataBinding.IncludedLayouts(38);
        sIncludes.setIncludes(
                0, new String[] {"profile_unavailable"}, new int[] {28}, new int[] {com.peoplemedia.ldsplanet.R.layout.profile_unavailable});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.app_bar, 29);
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.message_icon, 30);
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.message_label, 31);
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.info_overlay, 32);
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.divider, 33);
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.app_toolbar, 34);
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.scroll_view_container, 35);
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.personality_question_label, 36);
        sViewsWithIds.put(com.peoplemedia.ldsplanet.R.id.snackbar, 37);
    }
    // variables
    private com.pm.android.profile.ProfileActionHandler clickHandler;
    /**
     * Observed as local field 0. setProfile() registers it, so its change notices reach
     * onFieldChange().
     */
    private com.pm.android.profile.ProfileViewModel profile;
    /**
     * No view in this layout reads it directly. It is only forwarded to the included binding
     * through setPresenter().
     */
    private com.pm.android.profile.ProfilePresenter viewState;
    /**
     * Starts as all bits set so nothing is treated as clean before the constructor's
     * invalidateAll() runs. Bit 0x1 marks profile, 0x2 the click handler, 0x4 the view state
     * and 0x8 a full rebind. The higher bits are set inside executeBindings() on a local copy and
     * only record which branch of each condition was taken.
     */
    private long dirtyFlags = -1L;
    // views
    public final android.widget.TextView title;
    public final android.support.design.widget.AppBarLayout appBar;
    public final android.support.v7.widget.Toolbar appToolbar;
    public final android.support.design.widget.CollapsingToolbarLayout collapsingToolbar;
    public final android.support.design.widget.CoordinatorLayout coordinator;
    public final android.widget.TextView divider;
    public final android.widget.RelativeLayout infoOverlay;
    public final com.joanzapata.iconify.widget.IconTextView thumbUpIcon;
    public final android.widget.TextView displayName;
    private final android.widget.FrameLayout unavailableContainer;
    /**
     * Included binding for the unavailable-profile layout. It is invalidated, checked for pending
     * work and executed together with this binding.
     */
    private final com.pm.databinding.ProfileUnavailableBinding profileUnavailable;
    /**
     * Primary and secondary are toggled by the friend state, and tertiary and quaternary by the
     * flirt state. Quinary only gets a click listener in this class.
     */
    private final com.pm.android.ui.components.IconAppCompatButton primaryActionButton;
    private final com.pm.android.ui.components.IconAppCompatButton secondaryActionButton;
    private final com.pm.android.ui.components.IconAppCompatButton tertiaryActionButton;
    private final com.pm.android.ui.components.IconAppCompatButton quaternaryActionButton;
    private final com.pm.android.ui.components.IconAppCompatButton quinaryActionButton;
    private final android.widget.LinearLayout infoContainer;
    private final android.widget.LinearLayout groupsContainer;
    private final android.widget.LinearLayout questionsContainer;
    private final com.joanzapata.iconify.widget.IconButton leftIconButton;
    private final com.joanzapata.iconify.widget.IconButton rightIconButton;
    private final android.support.constraint.ConstraintLayout contentLayout;
    private final com.joanzapata.iconify.widget.IconTextView checkIcon;
    private final android.widget.LinearLayout contentWrapper;
    private final android.widget.TextView photoHint;
    private final com.pm.android.ui.components.IconAppCompatButton photoButton;
    public final android.widget.RelativeLayout bottomBar;
    public final android.widget.LinearLayout messageIcon;
    public final android.widget.TextView messageLabel;
    public final android.widget.LinearLayout personalityContainer;
    public final android.widget.TextView personalityLabel;
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    public final android.widget.TextView photoCountText;
    public final com.joanzapata.iconify.widget.IconTextView photoCountIcon;
    public final android.widget.LinearLayout actionsContainer;
    public final android.widget.ImageView coverImage;
    public final android.support.v4.widget.NestedScrollView scrollView;
    public final android.support.design.widget.CoordinatorLayout snackbarContainer;
    // listeners
    private final android.view.View.OnClickListener onTopClick;
    private final android.view.View.OnClickListener onRequestPhotoClick;
    private final android.view.View.OnClickListener onRightButtonClick;
    private final android.view.View.OnClickListener onMessageClick;
    private final android.view.View.OnClickListener onLeftButtonClick;
    private final android.view.View.OnClickListener onFlirtClick;
    private final android.view.View.OnClickListener onUnflirtClick;
    private final android.view.View.OnClickListener onLikeClick;
    private final android.view.View.OnClickListener onPrimaryClick;
    private final android.view.View.OnClickListener onSecondaryClick;
    private final android.view.View.OnClickListener onContainerClick;

    public FragmentProfileBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 is the number of observed local fields. Only the profile, as field 0, uses it.
        super(bindingComponent, root, 1);
        // Walks the view tree once and returns 38 slots. Each cast below assumes its index matches
        // the slot that sIncludes and sViewsWithIds assign or that the layout's tags give.
        final Object[] bindings = mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds);
        this.title = (android.widget.TextView) bindings[10];
        // The tag was only needed to locate the view, so it is cleared. The same step repeats for
        // every bound view below, while id-only views such as appBar keep their tags.
        this.title.setTag(null);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[29];
        this.appToolbar = (android.support.v7.widget.Toolbar) bindings[34];
        this.collapsingToolbar = (android.support.design.widget.CollapsingToolbarLayout) bindings[2];
        this.collapsingToolbar.setTag(null);
        this.coordinator = (android.support.design.widget.CoordinatorLayout) bindings[1];
        this.coordinator.setTag(null);
        this.divider = (android.widget.TextView) bindings[33];
        this.infoOverlay = (android.widget.RelativeLayout) bindings[32];
        this.thumbUpIcon = (com.joanzapata.iconify.widget.IconTextView) bindings[15];
        this.thumbUpIcon.setTag(null);
        this.displayName = (android.widget.TextView) bindings[11];
        this.displayName.setTag(null);
        this.unavailableContainer = (android.widget.FrameLayout) bindings[0];
        this.unavailableContainer.setTag(null);
        this.profileUnavailable = (com.pm.databinding.ProfileUnavailableBinding) bindings[28];
        // Registers the included binding as contained in this one, so its rebind requests go
        // through this binding.
        setContainedBinding(this.profileUnavailable);
        this.primaryActionButton = (com.pm.android.ui.components.IconAppCompatButton) bindings[17];
        this.primaryActionButton.setTag(null);
        this.secondaryActionButton = (com.pm.android.ui.components.IconAppCompatButton) bindings[18];
        this.secondaryActionButton.setTag(null);
        this.tertiaryActionButton = (com.pm.android.ui.components.IconAppCompatButton) bindings[19];
        this.tertiaryActionButton.setTag(null);
        this.quaternaryActionButton = (com.pm.android.ui.components.IconAppCompatButton) bindings[20];
        this.quaternaryActionButton.setTag(null);
        this.quinaryActionButton = (com.pm.android.ui.components.IconAppCompatButton) bindings[21];
        this.quinaryActionButton.setTag(null);
        this.infoContainer = (android.widget.LinearLayout) bindings[22];
        this.infoContainer.setTag(null);
        this.groupsContainer = (android.widget.LinearLayout) bindings[23];
        this.groupsContainer.setTag(null);
        this.questionsContainer = (android.widget.LinearLayout) bindings[24];
        this.questionsContainer.setTag(null);
        this.leftIconButton = (com.joanzapata.iconify.widget.IconButton) bindings[26];
        this.leftIconButton.setTag(null);
        this.rightIconButton = (com.joanzapata.iconify.widget.IconButton) bindings[27];
        this.rightIconButton.setTag(null);
        this.contentLayout = (android.support.constraint.ConstraintLayout) bindings[3];
        this.contentLayout.setTag(null);
        this.checkIcon = (com.joanzapata.iconify.widget.IconTextView) bindings[5];
        this.checkIcon.setTag(null);
        this.contentWrapper = (android.widget.LinearLayout) bindings[6];
        this.contentWrapper.setTag(null);
        this.photoHint = (android.widget.TextView) bindings[7];
        this.photoHint.setTag(null);
        this.photoButton = (com.pm.android.ui.components.IconAppCompatButton) bindings[8];
        this.photoButton.setTag(null);
        this.bottomBar = (android.widget.RelativeLayout) bindings[9];
        this.bottomBar.setTag(null);
        this.messageIcon = (android.widget.LinearLayout) bindings[30];
        this.messageLabel = (android.widget.TextView) bindings[31];
        this.personalityContainer = (android.widget.LinearLayout) bindings[25];
        this.personalityContainer.setTag(null);
        this.personalityLabel = (android.widget.TextView) bindings[36];
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[14];
        this.avatar.setTag(null);
        this.photoCountText = (android.widget.TextView) bindings[13];
        this.photoCountText.setTag(null);
        this.photoCountIcon = (com.joanzapata.iconify.widget.IconTextView) bindings[12];
        this.photoCountIcon.setTag(null);
        this.actionsContainer = (android.widget.LinearLayout) bindings[16];
        this.actionsContainer.setTag(null);
        this.coverImage = (android.widget.ImageView) bindings[4];
        this.coverImage.setTag(null);
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[35];
        this.snackbarContainer = (android.support.design.widget.CoordinatorLayout) bindings[37];
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        onTopClick = new android.databinding.generated.callback.OnClickListener(this, 1);
        onRequestPhotoClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        onRightButtonClick = new android.databinding.generated.callback.OnClickListener(this, 11);
        onMessageClick = new android.databinding.generated.callback.OnClickListener(this, 9);
        onLeftButtonClick = new android.databinding.generated.callback.OnClickListener(this, 10);
        onFlirtClick = new android.databinding.generated.callback.OnClickListener(this, 7);
        onUnflirtClick = new android.databinding.generated.callback.OnClickListener(this, 8);
        onLikeClick = new android.databinding.generated.callback.OnClickListener(this, 4);
        onSecondaryClick = new android.databinding.generated.callback.OnClickListener(this, 6);
        onPrimaryClick = new android.databinding.generated.callback.OnClickListener(this, 5);
        onContainerClick = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Runs after every listener exists, because the resulting full pass (bit 0x8) is what
        // attaches them to the views.
        invalidateAll();
    }

    /**
     * Replaces rather than ORs the flags, so only the full-rebind bit 0x8 is left. Any earlier
     * pending bits are subsumed, because every branch in executeBindings() tests either 0x8 or a
     * mask that contains it.
     */
    public void invalidateAll() {
        // Every read and write of dirtyFlags happens under this lock, which the setters,
        // onProfileChanged() and executeBindings() share.
        synchronized (this) {
            this.dirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so executeBindingsOn() at the end of the next
        // pass rebinds all of its views as well.
        profileUnavailable.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if any dirty bit is set here. Failing that, the included binding is
        // asked about its own work, outside the lock.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (profileUnavailable.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Sets a variable by its BR id. Ids this layout does not declare return false and change
        // nothing. A value of the wrong type fails with ClassCastException at the cast.
        boolean variableSet = true;
        switch (variableId) {
            case BR.handler:
                setClickHandler((com.pm.android.profile.ProfileActionHandler) variable);
                break;
            case BR.viewState:
                setViewState((com.pm.android.profile.ProfilePresenter) variable);
                break;
            case BR.item:
                setProfile((com.pm.android.profile.ProfileViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Marks only bit 0x2. Nothing in executeBindings() tests 0x2 on its own, because the click
     * handler is read fresh when each click arrives. Swapping the handler therefore takes effect
     * without a rebind.
     */
    public void setClickHandler(com.pm.android.profile.ProfileActionHandler ClickHandler) {
        this.clickHandler = ClickHandler;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Tells listeners on this binding that the handler variable changed. requestRebind() then
        // schedules a pass instead of binding at once.
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    /**
     * Marks bit 0x1, so the next pass recomputes every profile-derived value and also rebinds the
     * included layout with the new profile.
     */
    public void setProfile(com.pm.android.profile.ProfileViewModel Profile) {
        // Swaps the observed object for local field 0 before the field is stored, so a change
        // notice from the old profile no longer marks this binding dirty. A null profile leaves
        // nothing observed.
        updateRegistration(0, Profile);
        this.profile = Profile;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public com.pm.android.profile.ProfileViewModel getProfile() {
        return profile;
    }
    public com.pm.android.profile.ProfileActionHandler getClickHandler() {
        return clickHandler;
    }
    public com.pm.android.profile.ProfilePresenter getViewState() {
        return viewState;
    }
    /**
     * Bit 0x4 is tested through the mask 0xc in executeBindings(). A new view state is forwarded to
     * the included binding even when the profile is unchanged.
     */
    public void setViewState(com.pm.android.profile.ProfilePresenter ViewState) {
        this.viewState = ViewState;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onProfileChanged((com.pm.android.profile.ProfileViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onProfileChanged(com.pm.android.profile.ProfileViewModel Profile, int fieldId) {
        // Only a whole-object notice (BR._all, as notifyChange() sends) marks the profile dirty. A
        // notice for one property returns false and starts no pass, so the views keep their old
        // values until a full notice or a new setProfile() call.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and cleared in one locked step. A setter that runs during the pass
        // sets fresh bits and schedules another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults stand when the 0x9 block is skipped. In that case they are not written to
        // any view either.
        java.util.List<com.pm.model.profile.ProfileQuestionGroup> profilePersonalityGroups = null;
        java.util.List<com.pm.model.profile.ProfileQuestion> profileHighlightQuestions = null;
        int infoContainerVisibility = 0;
        // Copying the fields into locals gives the whole pass one consistent set of inputs, even
        // if a setter runs meanwhile.
        com.pm.android.profile.ProfileActionHandler clickHandler = this.clickHandler;
        java.lang.String profileTitle = null;
        boolean profileIsCurrentUser = false;
        java.lang.String photoButtonText = null;
        int flirtedVisibility = 0;
        java.lang.String profileAvatarUrl = null;
        android.graphics.drawable.Drawable avatarPlaceholder = null;
        java.lang.String profileCoverImageUrl = null;
        com.pm.android.profile.ProfileViewModel profile = this.profile;
        int photoHintVisibility = 0;
        int personalityVisibility = 0;
        int checkIconVisibility = 0;
        com.pm.model.profile.Gender profileGender = null;
        java.lang.String profilePhotoCount = null;
        int friendVisibility = 0;
        com.pm.android.profile.ProfilePresenter viewState = this.viewState;
        int notFriendVisibility = 0;
        int photoPromptVisibility = 0;
        int otherUserVisibility = 0;
        int contentVisibility = 0;
        java.util.List<com.pm.model.profile.ProfileQuestionGroup> profileDetailGroups = null;
        float titleMarginBottom = 0f;
        java.lang.String profileDisplayName = null;
        android.graphics.drawable.Drawable coverPlaceholder = null;
        int notFlirtedVisibility = 0;
        java.lang.String thumbUpIconText = null;
        int photoCountVisibility = 0;
        // 0x9 is the profile bit 0x1 plus the full-rebind bit 0x8, so a profile change or a full
        // rebind recomputes every derived value below.
        if ((dirtyFlags & 0x9L) != 0) {
            boolean profileIsFlirted;
            boolean profileIsFriend;
            java.util.List<com.pm.model.profile.ProfileQuestionGroup> personalityGroups;
            boolean profileIsUnavailable;
            boolean isSelfProfile;
            boolean profileIsLiked;
            boolean profileHasPhotos;
            boolean profileShowInfo;
            boolean profileShowCheckIcon;
            // Both profileIsCurrentUser and isSelfProfile come from isSelf(), and the personality
            // groups are read twice. The first of each pair feeds the populators and visibilities.
            // The second drives the photo button, photo hint, title margin and group count.
            if(profile != null) {
                profilePersonalityGroups = profile.getPersonalityGroups();
                profileHighlightQuestions = profile.getHighlightQuestions();
                profileShowCheckIcon = profile.isOnline();
                profileHasPhotos = profile.hasPrimaryPhoto();
                profileTitle = profile.getTitle();
                profileIsCurrentUser = profile.isSelf();
                profileShowInfo = profile.hasQuestionAnswers();
                profileAvatarUrl = profile.getThumbPhotoUrl();
                profileIsLiked = profile.isPrimaryPhotoLiked();
                profileIsFlirted = profile.isFlirted();
                isSelfProfile = profile.isSelf();
                profileIsUnavailable = profile.isEmpty();
                profileCoverImageUrl = profile.getSquarePhotoUrl();
                profileGender = profile.getGender();
                profilePhotoCount = profile.getPhotoCountText();
                personalityGroups = profile.getPersonalityGroups();
                profileDetailGroups = profile.getDetailGroups();
                profileIsFriend = profile.isFavorite();
                profileDisplayName = profile.getUsername();
            } else {
                // With no profile, every flag is false and the lists and the name, photo count and
                // gender are null. Traced through: content and action views show, the photo prompt
                // shows with request_photo, photo count and personality hide, and the male
                // placeholders are used because a null gender is not Female.
                profileIsFriend = false;
                profileDetailGroups = null;
                personalityGroups = null;
                profileGender = null;
                profileIsUnavailable = false;
                isSelfProfile = false;
                profileIsLiked = false;
                profileShowInfo = false;
                profileHasPhotos = false;
                profileShowCheckIcon = false;
                profileDisplayName = null;
                profilePhotoCount = null;
                profileIsFlirted = false;
            }
            // The outer block already required 0x9 and bits are only ever added, so this test and
            // every later 0x9 test in the block pass. Example: on a first pass for an online
            // profile with a photo, 0x8 gains 0x20000 here and 0x800000 and 0x2000000000 just
            // below.
            if((dirtyFlags & 0x9L) != 0) {
                if(profileShowCheckIcon) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(profileHasPhotos) {
                    dirtyFlags |= 0x800000L;
                    dirtyFlags |= 0x2000000000L;
                } else {
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x1000000000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(profileIsCurrentUser) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(profileShowInfo) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(profileIsLiked) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(profileIsFlirted) {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x100000000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(isSelfProfile) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x20000000L;
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x10000000L;
                    dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(profileIsUnavailable) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(profileIsFriend) {
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                }
            }
            // The check icon uses INVISIBLE, so it keeps its space in the layout while hidden.
            checkIconVisibility = profileShowCheckIcon ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            // The photo prompt and the photo count are opposites, so only one shows. With a
            // primary photo the prompt is GONE and the count VISIBLE, and without one the reverse.
            photoPromptVisibility = profileHasPhotos ? android.view.View.GONE : android.view.View.VISIBLE;
            photoCountVisibility = profileHasPhotos ? android.view.View.VISIBLE : android.view.View.GONE;
            // Applied to the like icon, both icon buttons, the bottom bar and the actions
            // container, so all of them are GONE on the user's own profile.
            otherUserVisibility = profileIsCurrentUser ? android.view.View.GONE : android.view.View.VISIBLE;
            infoContainerVisibility = profileShowInfo ? android.view.View.VISIBLE : android.view.View.GONE;
            // Picks the filled or the outline icon string, read through the icon view's own
            // Resources.
            thumbUpIconText = profileIsLiked ? thumbUpIcon.getResources().getString(com.peoplemedia.ldsplanet.R.string.icon_thumb_up_fill) : thumbUpIcon.getResources().getString(com.peoplemedia.ldsplanet.R.string.icon_thumb_up_stoke);
            // The flirted and not-flirted values are complementary, as are the friend pair below,
            // so exactly one button of each pair shows.
            flirtedVisibility = profileIsFlirted ? android.view.View.VISIBLE : android.view.View.GONE;
            notFlirtedVisibility = profileIsFlirted ? android.view.View.GONE : android.view.View.VISIBLE;
            // The own profile offers add_photo and any other profile offers request_photo. The
            // photo hint shows only on the own profile.
            photoButtonText = isSelfProfile ? photoButton.getResources().getString(com.peoplemedia.ldsplanet.R.string.add_photo) : photoButton.getResources().getString(com.peoplemedia.ldsplanet.R.string.request_photo);
            photoHintVisibility = isSelfProfile ? android.view.View.VISIBLE : android.view.View.GONE;
            // getDimension() returns the dimension resource in pixels as a float, already scaled
            // for the display.
            titleMarginBottom = isSelfProfile ? collapsingToolbar.getResources().getDimension(com.peoplemedia.ldsplanet.R.dimen.self_profile_exp_title_margin_bottom) : collapsingToolbar.getResources().getDimension(com.peoplemedia.ldsplanet.R.dimen.profile_exp_title_margin_bottom);
            // An empty profile hides the main coordinator. The included binding receives that same
            // profile later in this pass.
            contentVisibility = profileIsUnavailable ? android.view.View.GONE : android.view.View.VISIBLE;
            // A reference comparison on the enum, so a null gender counts like any non-Female
            // value.
            boolean isFemale = profileGender == com.pm.model.profile.Gender.Female;
            friendVisibility = profileIsFriend ? android.view.View.VISIBLE : android.view.View.GONE;
            notFriendVisibility = profileIsFriend ? android.view.View.GONE : android.view.View.VISIBLE;
            if((dirtyFlags & 0x9L) != 0) {
                if(isFemale) {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x40000000L;
                }
            }
            // A null group list counts as zero, which hides the personality section instead of
            // failing on size().
            int personalityGroupCount = personalityGroups != null ? personalityGroups.size() : 0;
            // gender-specific placeholders shown until the images load
            avatarPlaceholder = isFemale ? getDrawableFromResource(this.avatar, com.peoplemedia.ldsplanet.R.drawable.no_photo_f) : getDrawableFromResource(this.avatar, com.peoplemedia.ldsplanet.R.drawable.no_photo_m);
            // Each placeholder is loaded through its own target view's resources, so the avatar
            // and the cover get separate drawable instances.
            coverPlaceholder = isFemale ? getDrawableFromResource(this.coverImage, com.peoplemedia.ldsplanet.R.drawable.no_photo_f) : getDrawableFromResource(this.coverImage, com.peoplemedia.ldsplanet.R.drawable.no_photo_m);
            boolean hasPersonalityGroups = personalityGroupCount > 0;
            if((dirtyFlags & 0x9L) != 0) {
                if(hasPersonalityGroups) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            personalityVisibility = hasPersonalityGroups ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Views are written only under 0x9. A pass started by the handler or the view state alone
        // leaves them untouched.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, profileTitle);
            // The margin goes through a custom adapter method, not a plain setter on the view.
            com.pm.android.ui.profile.CollapsingToolbarAdapter.setExpandedTitleMarginBottom(this.collapsingToolbar, titleMarginBottom);
            this.coordinator.setVisibility(contentVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.thumbUpIcon, thumbUpIconText);
            this.thumbUpIcon.setVisibility(otherUserVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.displayName, profileDisplayName);
            // Passes the profile, possibly null, to the included binding on every profile pass.
            // Its own views are bound when executeBindingsOn() runs at the end.
            this.profileUnavailable.setProfile(profile);
            this.primaryActionButton.setVisibility(notFriendVisibility);
            this.secondaryActionButton.setVisibility(friendVisibility);
            this.tertiaryActionButton.setVisibility(notFlirtedVisibility);
            this.quaternaryActionButton.setVisibility(flirtedVisibility);
            this.infoContainer.setVisibility(infoContainerVisibility);
            // These populators receive the lists as read, which are null when there is no profile,
            // along with whether the profile is the user's own.
            com.pm.android.ui.profile.ProfileDetailBinder.populateProfileDetailsNoAge(this.groupsContainer, profileDetailGroups, profileGender, profileIsCurrentUser);
            com.pm.android.ui.profile.AboutMeSection.populateAboutMe(this.questionsContainer, profileHighlightQuestions, profileIsCurrentUser);
            this.leftIconButton.setVisibility(otherUserVisibility);
            this.rightIconButton.setVisibility(otherUserVisibility);
            this.checkIcon.setVisibility(checkIconVisibility);
            this.contentWrapper.setVisibility(photoPromptVisibility);
            this.photoHint.setVisibility(photoHintVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.photoButton, photoButtonText);
            this.bottomBar.setVisibility(otherUserVisibility);
            // personalityContainer is both hidden and populated from the personality groups. It
            // is populated even when hidden, so it always matches the current groups.
            this.personalityContainer.setVisibility(personalityVisibility);
            com.pm.android.ui.profile.PersonalityQuestionBinder.populatePersonality(this.personalityContainer, profilePersonalityGroups);
            // With no profile, loadImage() gets a null URL together with the placeholder. The
            // cover image below is handled the same way.
            com.pm.android.ui.profile.ImageBindingAdapter.loadImage(this.avatar, profileAvatarUrl, avatarPlaceholder);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.photoCountText, profilePhotoCount);
            this.photoCountText.setVisibility(photoCountVisibility);
            this.photoCountIcon.setVisibility(photoCountVisibility);
            this.actionsContainer.setVisibility(otherUserVisibility);
            com.pm.android.ui.profile.ImageBindingAdapter.loadImage(this.coverImage, profileCoverImageUrl, coverPlaceholder);
        }
        // click listeners are attached only on a full rebind
        if ((dirtyFlags & 0x8L) != 0) {
            // Routing is decided by each listener's source id in the switch below. For example,
            // thumbUpIcon gets onLikeClick (id 4), which calls onLikeClick.
            this.thumbUpIcon.setOnClickListener(onLikeClick);
            // Primary (id 5) and secondary (id 6) both call onFriendClick(view). Which of the two
            // is visible depends on isFavorite().
            this.primaryActionButton.setOnClickListener(onPrimaryClick);
            this.secondaryActionButton.setOnClickListener(onSecondaryClick);
            // Tertiary (id 7) leads to onFlirtClick(view) and quaternary (id 8) to
            // onUnflirtClick(view). Their visibilities follow isFlirted().
            this.tertiaryActionButton.setOnClickListener(onFlirtClick);
            this.quaternaryActionButton.setOnClickListener(onUnflirtClick);
            this.quinaryActionButton.setOnClickListener(onMessageClick);
            this.leftIconButton.setOnClickListener(onLeftButtonClick);
            this.rightIconButton.setOnClickListener(onRightButtonClick);
            // contentLayout (id 1) and photoButton (id 2) both end in onPhotoClick(view).
            // bottomBar (id 3) and the quinary button (id 9) both end in onMessageClick().
            this.contentLayout.setOnClickListener(onTopClick);
            this.photoButton.setOnClickListener(onRequestPhotoClick);
            this.bottomBar.setOnClickListener(onContainerClick);
        }
        // 0xc is the view-state bit 0x4 plus 0x8. The presenter reaches the included binding on a
        // full pass or after setViewState(), but not on a profile-only change.
        if ((dirtyFlags & 0xcL) != 0) {
            this.profileUnavailable.setPresenter(viewState);
        }
        // Runs last so the included binding binds with the profile and presenter set earlier in
        // this same pass.
        executeBindingsOn(profileUnavailable);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.pm.android.profile.ProfileActionHandler clickHandler = this.clickHandler;
        // clickHandler != null
        boolean profileClickHandlerJavaLangObjectNull = false;
        // The handler is read at click time, so one set after the listeners were attached is still
        // used. With no handler every click is dropped. Ids 3, 9, 10 and 11 call methods without
        // the view, the others pass the clicked view on, and an id with no case does nothing.
        switch(sourceId) {
            case 11: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onRightButtonClick();
                }
                break;
            }
            case 7: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onFlirtClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onLikeClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onPhotoClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onFriendClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onFriendClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onMessageClick();
                }
                break;
            }
            case 10: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onLeftButtonClick();
                }
                break;
            }
            case 8: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onUnflirtClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onPhotoClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                profileClickHandlerJavaLangObjectNull = (clickHandler != null);
                if(profileClickHandlerJavaLangObjectNull) {
                                        clickHandler.onMessageClick();
                }
                break;
            }
        }
    }

    public static FragmentProfileBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag equals the layout tag string. Any other tag, including
        // null, throws a RuntimeException that names the tag found.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentProfileBinding(bindingComponent, view);
    }
}
