/*
 * Binds a MemberProfileItem and a MemberActionListener to a search-result card with a photo, name,
 * age, location, photo count, online icon, highlight border and flirt and message areas.
 * mDirtyFlags holds the pending changes: 1 for a new or wholly changed item, 2 for the listener, 4
 * for the item's selected property and 8 for a full refresh. executeBindings takes and clears
 * these bits. It then updates item-driven views under mask 0x9 and selection-driven layout weights
 * and alphas under mask 0xd, and it attaches the three click listeners only on bit 8. Taps on the
 * card, the flirt area and the message area reach _internalCallbackOnClick as source ids 1, 2 and
 * 3.
 */
package com.pm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.list.MemberActionListener;
import com.pm.android.list.MemberProfileItem;
import com.pm.android.ui.profile.ImageBindingAdapter;
import com.pm.android.ui.binding.LayoutBindingAdapter;
import com.pm.model.profile.Gender;

public class SearchCardBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * These views are looked up by id only and get no bound value; their slots 13 to 15 follow the
	 * bound views at 0 to 12.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.profile_info, 13);
		sViewsWithIds.put(R.id.divider, 14);
		sViewsWithIds.put(R.id.photos_icon, 15);
	}

	private final View.OnClickListener mMessageClick;

	public final TextView ageView;
	public final TextView dividerView;
	public final LinearLayout flirtLayout;
	public final IconTextView leftIcon;
	public final TextView leftLabel;
	public final TextView locationView;
	private final CardView cardView;
	private final LinearLayout badgeLayout;
	public final LinearLayout messageLayout;
	public final IconTextView onlineIcon;
	public final TextView photoCountView;
	public final IconTextView photosIcon;

	/**
	 * -1 counts as all-dirty until the constructor's invalidateAll sets it to the full-refresh bit
	 * 8.
	 */
	private long mDirtyFlags = -1L;

	public final RelativeLayout profileInfo;

	private MemberActionListener mListener;

	private final View.OnClickListener mCardClick;

	private MemberProfileItem mItem;

	public final LinearLayout backgroundLayout;
	public final ImageView photoView;
	public final TextView nameView;

	private final View.OnClickListener mFlirtClick;

	public SearchCardBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 1);
		// Fills 16 slots: indexes 0 to 12 hold bound views and 13 to 15 the id-only views from
		// sViewsWithIds, so each cast depends on these indexes.
		final Object[] bindings = mapBindings(bindingComponent, root, 16,
			sIncludes, sViewsWithIds);
		this.ageView = (TextView)bindings[5];
		this.ageView.setTag(null);
		this.dividerView = (TextView)bindings[14];
		this.flirtLayout = (LinearLayout)bindings[9];
		this.flirtLayout.setTag(null);
		this.leftIcon = (IconTextView)bindings[10];
		this.leftIcon.setTag(null);
		this.leftLabel = (TextView)bindings[11];
		this.leftLabel.setTag(null);
		this.locationView = (TextView)bindings[6];
		this.locationView.setTag(null);
		this.cardView = (CardView)bindings[1];
		this.cardView.setTag(null);
		this.badgeLayout = (LinearLayout)bindings[7];
		this.badgeLayout.setTag(null);
		this.messageLayout = (LinearLayout)bindings[12];
		this.messageLayout.setTag(null);
		this.onlineIcon = (IconTextView)bindings[3];
		this.onlineIcon.setTag(null);
		this.photoCountView = (TextView)bindings[8];
		this.photoCountView.setTag(null);
		// Unlike the bound views, the id-only views at slots 13 to 15 do not get setTag(null).
		this.photosIcon = (IconTextView) bindings[15];
		this.profileInfo = (RelativeLayout) bindings[13];
		this.backgroundLayout = (LinearLayout)bindings[0];
		this.backgroundLayout.setTag(null);
		this.photoView = (ImageView)bindings[2];
		this.photoView.setTag(null);
		this.nameView = (TextView)bindings[4];
		this.nameView.setTag(null);
		setRootTag(root);
		// Each OnClickListener carries a source id (message 3, card 1, flirt 2) that
		// _internalCallbackOnClick switches on.
		this.mMessageClick = new android.databinding.generated.callback.OnClickListener(this, 3);
		this.mCardClick = new android.databinding.generated.callback.OnClickListener(this, 1);
		this.mFlirtClick = new android.databinding.generated.callback.OnClickListener(this, 2);
		invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			this.mDirtyFlags = 8L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.mDirtyFlags != 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		switch (variableId) {
		case BR.handler:
			
			setListener(((MemberActionListener) (variable)));
			break;
		case BR.item:
			
			setItem(((MemberProfileItem) (variable)));
			break;
		default:
			variableSet = false;
		}
		return variableSet;
	}

	public void setListener(MemberActionListener Listener) {
		this.mListener = Listener;
		synchronized (this) {
			// No mask in executeBindings tests bit 2; the click handlers read mListener at tap
			// time instead.
			this.mDirtyFlags |= 2L;
		}
		notifyPropertyChanged(BR.handler);
		super.requestRebind();
	}

	public void setItem(MemberProfileItem Item) {
		// Moves the change observer to the new item, so its changes come back through
		// onFieldChange with local id 0.
		updateRegistration(0, Item);
		this.mItem = Item;
		synchronized (this) {
			this.mDirtyFlags |= 1L;
		}
		notifyPropertyChanged(BR.item);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object,
			int fieldId) {
		switch (localFieldId) {
		case 0:
			return onItemChanged(((MemberProfileItem) object), fieldId);
		}
		return false;
	}

	private boolean onItemChanged(MemberProfileItem item, int fieldId) {
		switch (fieldId) {
		// A selected-only change sets bit 4. That falls inside mask 0xd but not 0x9, so only the
		// weights and alphas are rebound, and the texts, background and photo are left alone.
		case BR.selected:
			synchronized (this) {
				this.mDirtyFlags |= 4L;
			}
			return true;
		// A whole-object change marks the item dirty, so all item-driven views and the selection
		// values are recomputed.
		case BR._all:
			synchronized (this) {
				this.mDirtyFlags |= 1L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0L;
		synchronized (this) {
			// Reads and clears the pending bits in one locked step, so a change that arrives
			// during this pass schedules another pass instead of being dropped.
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		String itemSecondaryPhotoCountText = null;
		Gender gender = null;
		String itemThumbUrl = null;
		String itemAgeText = null;
		String itemUsername = null;
		String itemLocationText = null;
		MemberActionListener Listener = this.mListener;
		MemberProfileItem Item = this.mItem;
		Drawable backgroundLayoutAndroidDrawableB = null;
		int itemSelectedFlirtLayoutV = 0;
		float itemSelectedLeftIconAlpha = 0.0F;
		int itemSelectedMessageLayoutVi = 0;
		boolean itemOnline_Online = false;
		boolean itemHasHighlight = false;
		boolean itemSelected = false;
		int onlineIconVisibility = 0;
		int badgeLayoutVisibility = 0;
		String itemSquareUrl = null;
		Drawable photoViewAndroidDrawableNoPhotoM = null;

		// The outer 0xd block covers item, selection and full-refresh changes; the nested 0x9
		// block leaves out bit 4, so a selection change does not fetch the display fields again.
		if ((dirtyFlags & 0xdL) != 0) {

			if ((dirtyFlags & 0x9L) != 0) {

				// With a null item the defaults hold: null texts, no highlight, the online icon
				// GONE, badgeLayout INVISIBLE, the male placeholder, and later selected false.
				if (Item != null) {
					gender = Item.getGender();
					itemOnline_Online = Item.isOnline();
					itemSecondaryPhotoCountText = Item.getSecondaryPhotoCountText();
					itemThumbUrl = Item.getThumbUrl();
					itemAgeText = Item.getAgeText();
					itemUsername = Item.getUsername();
					itemHasHighlight = Item.hasHighlight();
					itemLocationText = Item.getLocationText();
					itemSquareUrl = Item.getSquareUrl();
				}
				if ((dirtyFlags & 0x9L) != 0) {
					if (itemOnline_Online) {
						dirtyFlags |= 0x800L;
					} else {
						dirtyFlags |= 0x400L;
					}
				}
				if ((dirtyFlags & 0x9L) != 0) {
					if (itemHasHighlight) {
						dirtyFlags |= 0x20L;
					} else {
						dirtyFlags |= 0x10L;
					}
				}
				boolean itemOnline_Female = gender == Gender.Female;
				onlineIconVisibility = itemOnline_Online ? View.VISIBLE : View.GONE;
				boolean itemThumbUrlNotNull = itemThumbUrl != null;
				// A highlighted item gets card_highlight_border as its background; otherwise
				// border_transparent is used.
				backgroundLayoutAndroidDrawableB = itemHasHighlight ? getDrawableFromResource(backgroundLayout, R.drawable.card_highlight_border) : getDrawableFromResource(backgroundLayout, R.drawable.border_transparent);
				if ((dirtyFlags & 0x9L) != 0) {
					if (itemOnline_Female) {
						dirtyFlags |= 0x20000L;
					} else {
						dirtyFlags |= 0x10000L;
					}
				}
				if ((dirtyFlags & 0x9L) != 0) {
					if (itemThumbUrlNotNull) {
						dirtyFlags |= 0x8000L;
					} else {
						dirtyFlags |= 0x4000L;
					}
				}
				// Example: gender Female picks no_photo_f; any other value, null included, picks
				// no_photo_m.
				photoViewAndroidDrawableNoPhotoM = itemOnline_Female ? getDrawableFromResource(photoView, R.drawable.no_photo_f) : getDrawableFromResource(photoView, R.drawable.no_photo_m);
				// A null thumbnail URL hides badgeLayout but keeps its space.
				badgeLayoutVisibility = itemThumbUrlNotNull ? View.VISIBLE : View.INVISIBLE;
			}
			// isSelected is read on every 0xd pass, outside the 0x9 block, so that a
			// selection-only change still sees the current value.
			if (Item != null) {
				itemSelected = Item.isSelected();
			}
			if ((dirtyFlags & 0xdL) != 0) {
				if (itemSelected) {
					dirtyFlags |= 0x80L;
				} else {
					dirtyFlags |= 0x40L;
				}
			}
			if ((dirtyFlags & 0xdL) != 0) {
				if (itemSelected) {
					dirtyFlags |= 0x2000L;
				} else {
					dirtyFlags |= 0x1000L;
				}
			}
			if ((dirtyFlags & 0xdL) != 0) {
				if (itemSelected) {
					dirtyFlags |= 0x200L;
				} else {
					dirtyFlags |= 0x100L;
				}
			}
			// Example: when selected, the message weight is 100, the flirt weight 0 and the left
			// icon and label alpha 0, so the message area takes the row. When unselected, both
			// weights are 50 and the alpha is 1.
			itemSelectedMessageLayoutVi = itemSelected ? 100 : 50;
			itemSelectedLeftIconAlpha = itemSelected ? 0.0F : 1.0F;
			itemSelectedFlirtLayoutV = itemSelected ? 0 : 50;
		}
		// batch finished
		if ((dirtyFlags & 0x9L) != 0) {

			TextViewBindingAdapter.setText(this.ageView, itemAgeText);
			
			TextViewBindingAdapter.setText(this.locationView, itemLocationText);
			
			this.badgeLayout.setVisibility(badgeLayoutVisibility);
			
			this.onlineIcon.setVisibility(onlineIconVisibility);
			
			TextViewBindingAdapter.setText(this.photoCountView, itemSecondaryPhotoCountText);
			
			ViewBindingAdapter.setBackground(this.backgroundLayout, backgroundLayoutAndroidDrawableB);
			
			// The photo loads from the square URL and falls back to the gender placeholder, while
			// badge visibility above depends on the thumb URL.
			ImageBindingAdapter.loadImage(this.photoView, itemSquareUrl, photoViewAndroidDrawableNoPhotoM);
			
			TextViewBindingAdapter.setText(this.nameView, itemUsername);
		}
		// Listeners are attached only on a full refresh, which happens in the constructor or on an
		// explicit invalidateAll.
		if ((dirtyFlags & 0x8L) != 0) {

			this.flirtLayout.setOnClickListener(this.mFlirtClick);
			this.cardView.setOnClickListener(this.mCardClick);
			this.messageLayout.setOnClickListener(this.mMessageClick);
		}
		if ((dirtyFlags & 0xdL) != 0) {

			// Runs for selection changes as well as item changes, so the flirt and message split
			// follows isSelected without reloading other views.
			LayoutBindingAdapter.setLayoutWeight(this.flirtLayout, itemSelectedFlirtLayoutV);
			LayoutBindingAdapter.setLayoutWeight(this.messageLayout, itemSelectedMessageLayoutVi);
			// View.setAlpha exists from API 11 on
			if (getBuildSdkInt() >= 11) {
				this.leftIcon.setAlpha(itemSelectedLeftIconAlpha);
				this.leftLabel.setAlpha(itemSelectedLeftIconAlpha);
			}
		}
	}

	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
		switch (sourceId) {
		// Card tap: it needs both a listener and an item, and sends the item's encoded member id
		// and gender.
		case 1: {
			MemberProfileItem Item = mItem;
			MemberActionListener Listener = mListener;
			boolean listenerNotNull = Listener != null;
			boolean listenerItem = Item != null;
			if (listenerNotNull) {
				if (listenerItem) {
					Listener.onProfileClick(callbackArg_0, Item.getEncodedMemberId(), Item.getGender());
				}
			}
			break;
		}
		// Flirt tap: only the listener is checked, so mItem is passed on even when it is null.
		case 2: {
			MemberProfileItem Item = mItem;
			MemberActionListener Listener = mListener;
			boolean listenerNotNull = Listener != null;
			if (listenerNotNull) {
				Listener.onFlirtClick(Item);
			}
			break;
		}
		// Message tap follows the flirt case: only the listener is checked, and mItem is passed on
		// even if it is null.
		case 3: {
			MemberProfileItem Item = mItem;
			MemberActionListener Listener = mListener;
			boolean listenerNotNull = Listener != null;
			if (listenerNotNull) {
				Listener.onMessageClick(Item);
			}
			break;
		}
		}
	}

	public static SearchCardBinding bind(View view, DataBindingComponent bindingComponent) {
		// The root must carry this exact layout tag; anything else, null included, throws.
		if (!"layout/item_search_card_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new SearchCardBinding(bindingComponent, view);
	}
}
