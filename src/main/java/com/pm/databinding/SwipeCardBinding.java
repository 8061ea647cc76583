/*
 * Binds a member profile item and a decision handler to a swipe card layout. The card shows the
 * item's username, subtitle and square photo URL, with a gender-based placeholder passed to the
 * image loader. setItem marks bit 0x1, observes the item and requests a rebind. executeBindings
 * then reapplies text and image whenever that bit or the initial bit 0x4 is set. Taps on the yes
 * and no containers reach _internalCallbackOnClick, which turns them into Decision.YES or
 * Decision.NO for the handler current at tap time.
 */
package com.pm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.list.MemberProfileItem;
import com.pm.android.ui.components.swipe.Decision;
import com.pm.android.ui.components.swipe.DecisionHandler;
import com.pm.android.ui.components.swipe.SwipeCard;
import com.pm.model.profile.Gender;

/**
 * The listener interface lets the two click listeners built in the constructor report back with
 * their source ids.
 */
public class SwipeCardBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have an id but no binding expression, so mapBindings can place them at
     * indices 6 to 10.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.yesNoContainer, 6);
        sViewsWithIds.put(R.id.no_icon, 7);
        sViewsWithIds.put(R.id.no_label, 8);
        sViewsWithIds.put(R.id.yes_icon, 9);
        sViewsWithIds.put(R.id.yes_label, 10);
    }
    // 0x1: item, 0x2: swipeCallback, 0x4: initial binding
    private long dirtyFlags = -1;
    private DecisionHandler swipeCallback;
    private MemberProfileItem item;
    public final LinearLayout noContainer;
    public final IconTextView noIcon;
    public final TextView noLabel;
    public final ImageView photoView;
    private final SwipeCard swipeCard;
    public final TextView subtitleText;
    public final TextView titleText;
    public final LinearLayout yesContainer;
    public final IconTextView yesIcon;
    public final TextView yesLabel;
    public final LinearLayout yesNoContainer;
    private final View.OnClickListener yesClickListener;
    private final View.OnClickListener noClickListener;

    public SwipeCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves one observed-field slot, which setItem fills as slot 0.
        super(bindingComponent, root, 1);
        // Eleven slots cover the five bound views (0 to 5, with 0 the card itself) plus the five
        // id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.swipeCard = (SwipeCard) bindings[0];
        this.swipeCard.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.noContainer = (LinearLayout) bindings[4];
        this.noContainer.setTag(null);
        // The id-only views keep their tags, because only views bound by index have their tags
        // cleared.
        this.noIcon = (IconTextView) bindings[7];
        this.noLabel = (TextView) bindings[8];
        this.photoView = (ImageView) bindings[1];
        this.photoView.setTag(null);
        this.yesContainer = (LinearLayout) bindings[5];
        this.yesContainer.setTag(null);
        this.yesIcon = (IconTextView) bindings[9];
        this.yesLabel = (TextView) bindings[10];
        this.yesNoContainer = (LinearLayout) bindings[6];
        setRootTag(root);
        // Source ids must match the switch in _internalCallbackOnClick: 2 is YES, 1 is NO.
        this.yesClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.noClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The initial bit 0x4 attaches the click listeners and, since 0x5 covers it, fills the
        // text and image even with no item set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced, dropping earlier bits. The 0x4 bit makes the next pass
            // reapply every view.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.handler carries the decision handler and BR.item carries the profile item. Other ids
        // return false.
        switch (variableId) {
            case BR.handler :
                setSwipeCallback((com.pm.android.ui.components.swipe.DecisionHandler) variable);
                return true;
            case BR.item :
                setItem((com.pm.android.list.MemberProfileItem) variable);
                return true;
        }
        return false;
    }

    /**
     * Setting 0x2 requests a rebind, but no view depends on it. The handler is read only when a
     * tap arrives.
     */
    public void setSwipeCallback(DecisionHandler swipeCallback) {
        this.swipeCallback = swipeCallback;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    public void setItem(MemberProfileItem item) {
        // Registers the new item as observed slot 0 before storing it, so its change notifications
        // are routed to onFieldChange.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public MemberProfileItem getItem() {
        return item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.pm.android.list.MemberProfileItem) object, fieldId);
        }
        return false;
    }
    /**
     * Only the whole-object BR._all notification marks the item dirty. Changes reported under
     * single property ids return false and leave the card unchanged.
     */
    private boolean onItemChanged(MemberProfileItem Item, int fieldId) {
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
        // The flags are copied and cleared under the lock, so changes made during binding set new
        // bits for a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Gender currentGender = null;
        boolean currentIsFemale = false;
        String titleTextJavaLangStringValue = null;
        MemberProfileItem item = this.item;
        String imgUrl = null;

        Drawable currentIsFemalePhotoViewAndroidDrawableNoPhotoFPhotoViewAndroidDrawableNoPhotoM = null;
        String subtitleTextJavaLangStringValue = null;
        Drawable photoViewDrawable = null;

        // 0x5 means the item changed or this is the initial pass. Example: after setItem, flags
        // 0x1 & 0x5 = 0x1, so the text and image are recomputed while the listener block is
        // skipped.
        if ((dirtyFlags & 0x5L) != 0) {

            // A null item leaves every text and the URL null and the gender null. The card then
            // shows empty text and the male placeholder.
            if (item != null) {
                currentGender = item.getGender();
                subtitleTextJavaLangStringValue = item.getSubtitle();
                titleTextJavaLangStringValue = item.getUsername();
                imgUrl = item.getSquareUrl();
            }


            // A null gender compares unequal to Gender.Female and so gets the non-female
            // placeholder.
            currentIsFemale = (currentGender) == (Gender.Female);


            if ((dirtyFlags & 0x5L) != 0) {
                if(currentIsFemale) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // The female placeholder is loaded only when 0x10 was chosen, so only one drawable
        // resource is read per pass.
        if ((dirtyFlags & 0x10L) != 0) {
            currentIsFemalePhotoViewAndroidDrawableNoPhotoFPhotoViewAndroidDrawableNoPhotoM = getDrawableFromResource(this.photoView, R.drawable.no_photo_f);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The non-female placeholder is loaded directly in the false branch.
            photoViewDrawable = ((currentIsFemale) ?
                    currentIsFemalePhotoViewAndroidDrawableNoPhotoFPhotoViewAndroidDrawableNoPhotoM
                    :
                    getDrawableFromResource(this.photoView, R.drawable.no_photo_m));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextJavaLangStringValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitleTextJavaLangStringValue);
            // Passes the URL together with the chosen placeholder, so the image loader receives
            // both in a single call.
            com.pm.android.ui.profile.ImageBindingAdapter.loadImage(this.photoView, imgUrl, photoViewDrawable);
        }
        // Both listeners are attached only on the initial pass or after invalidateAll. Changing
        // the handler needs no reattachment, because the listeners read the field at tap time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.noContainer.setOnClickListener(this.noClickListener);
            this.yesContainer.setOnClickListener(this.yesClickListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        DecisionHandler swipeCallback = this.swipeCallback;
        boolean swipeCallbackJavaLangObjectNull = false;



        // Unknown source ids fall through the switch and do nothing.
        switch(sourceId) {
            case 1: {
                swipeCallbackJavaLangObjectNull = (swipeCallback) != (null);
                // With no handler set, a tap on NO is ignored.
                if (swipeCallbackJavaLangObjectNull) {


                    swipeCallback.onDecision(Decision.NO);
                }
                break;
            }
            case 2: {
                swipeCallbackJavaLangObjectNull = (swipeCallback) != (null);
                // With no handler set, a tap on YES is ignored.
                if (swipeCallbackJavaLangObjectNull) {


                    swipeCallback.onDecision(Decision.YES);
                }
                break;
            }
        }
    }
    public static SwipeCardBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. A mismatched or missing tag throws before
        // the binding is created.
        if (!"layout/swipe_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SwipeCardBinding(bindingComponent, view);
    }

}
