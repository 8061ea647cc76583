/*
 * Binds a MemberProfileItem and a MemberActionListener to a search list row with a photo, caption,
 * username, location, secondary photo count, status icon, highlight background and flirt and
 * message areas. mDirtyFlags holds the pending changes: 1 for the item, 2 for the listener, 4 for
 * the item's selected property and 8 for a full refresh. executeBindings takes and clears the
 * bits. It attaches the three click listeners on bit 8, sets flirtLayout's visibility under mask
 * 0xd, and updates all other item-driven views under mask 0x9. Taps reach _internalCallbackOnClick
 * as source id 1 for the row, 2 for the message area and 3 for the flirt area.
 */
package com.pm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.list.MemberActionListener;
import com.pm.android.list.MemberProfileItem;
import com.pm.android.ui.profile.ImageBindingAdapter;
import com.pm.model.profile.Gender;

public class SearchItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * The views in slots 10 and 11 are found by id only and receive no bound value.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.message_label, 10);
		sViewsWithIds.put(R.id.flirt_label, 11);
	}

	public final ConstraintLayout flirtLayout;
	public final TextView ageView;
	public final TextView nameView;
	public final TextView locationView;
	private final ConstraintLayout cardLayout;
	private final LinearLayout detailsLayout;
	public final ConstraintLayout messageLayout;
	public final TextView messageLabel;
	public final IconTextView statusIcon;
	public final TextView infoLabel;
	public final ImageView photoView;
	public final TextView subtitleView;

	private final View.OnClickListener mFlirtListener;

	/**
	 * -1 counts as all-dirty until invalidateAll in the constructor sets the full-refresh bit 8.
	 */
	private long mDirtyFlags = -1L;

	private MemberActionListener mListener;

	private final View.OnClickListener mMessageListener;

	private final View.OnClickListener mCardListener;

	private MemberProfileItem mItem;

	public SearchItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 1);
		// Fills 12 slots: 0 to 9 are bound views and 10 and 11 the id-only views, so the casts
		// below rely on these indexes.
		final Object[] bindings = mapBindings(bindingComponent, root, 12,
			sIncludes, sViewsWithIds);
		// Only views that receive bound values get setTag(null); the views in slots 10 and 11 keep
		// their tags.
		this.flirtLayout = (ConstraintLayout)bindings[5];
		this.flirtLayout.setTag(null);
		this.ageView = (TextView)bindings[11];
		this.nameView = (TextView)bindings[9];
		this.nameView.setTag(null);
		this.locationView = (TextView)bindings[8];
		this.locationView.setTag(null);
		this.cardLayout = (ConstraintLayout)bindings[0];
		this.cardLayout.setTag(null);
		this.detailsLayout = (LinearLayout)bindings[2];
		this.detailsLayout.setTag(null);
		this.messageLayout = (ConstraintLayout)bindings[4];
		this.messageLayout.setTag(null);
		this.messageLabel = (TextView)bindings[10];
		this.statusIcon = (IconTextView)bindings[6];
		this.statusIcon.setTag(null);
		this.infoLabel = (TextView)bindings[3];
		this.infoLabel.setTag(null);
		this.photoView = (ImageView)bindings[1];
		this.photoView.setTag(null);
		this.subtitleView = (TextView)bindings[7];
		this.subtitleView.setTag(null);
		setRootTag(root);
		// The ids given here (message 2, flirt 3, row 1) are the sourceId values that
		// _internalCallbackOnClick switches on.
		this.mMessageListener = new android.databinding.generated.callback.OnClickListener(this, 2);
		this.mFlirtListener = new android.databinding.generated.callback.OnClickListener(this, 3);
		this.mCardListener = new android.databinding.generated.callback.OnClickListener(this, 1);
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
			// No mask in executeBindings tests bit 2; the click handlers read mListener when a tap
			// happens.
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
		// A selection-only change sets bit 4. That rebinds flirtLayout's visibility without
		// reloading text or the image.
		case BR.selected:
			synchronized (this) {
				this.mDirtyFlags |= 4L;
			}
			return true;
		// A whole-object change marks the item dirty, which refreshes every item-driven view and
		// the flirt visibility.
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
			// during binding schedules a new pass rather than being lost.
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		Gender gender = null;
		boolean online_Online = false;
		int statusIconVisibility = 0;
		int flirtLayoutVisibility = 0;
		int detailsLayoutVisibility = 0;
		String itemSecondaryPhotoCountText = null;
		boolean itemSelected = false;
		String itemThumbUrl = null;
		String itemUsername = null;
		boolean itemHasHighlight = false;
		String itemLocationText = null;
		Drawable online_HighlightedCardLayoutAndroidDrawableLi = null;
		String itemSquareUrl = null;
		String itemCaption = null;
		MemberActionListener Listener = this.mListener;
		MemberProfileItem item = this.mItem;
		Drawable photoViewAndroidDrawableNoPhotoM = null;

		if ((dirtyFlags & 0xdL) != 0) {

			// Only a new item or a full refresh (0x9) reads the display fields; a selection-only
			// change skips this block.
			if ((dirtyFlags & 0x9L) != 0) {

				// A null item leaves the defaults: null texts, no highlight, the status icon GONE,
				// detailsLayout INVISIBLE and the male placeholder.
				if (item != null) {
					gender = item.getGender();
					online_Online = item.isOnline();
					itemSecondaryPhotoCountText = item.getSecondaryPhotoCountText();
					itemThumbUrl = item.getThumbUrl();
					itemUsername = item.getUsername();
					itemHasHighlight = item.hasHighlight();
					itemLocationText = item.getLocationText();
					itemSquareUrl = item.getSquareUrl();
					itemCaption = item.getCaption();
				}
				if ((dirtyFlags & 0x9L) != 0) {
					if (online_Online) {
						dirtyFlags |= 0x20L;
					} else {
						dirtyFlags |= 0x10L;
					}
				}
				if ((dirtyFlags & 0x9L) != 0) {
					if (itemHasHighlight) {
						dirtyFlags |= 0x2000L;
					} else {
						dirtyFlags |= 0x1000L;
					}
				}
				boolean itemGender_Female = gender == Gender.Female;
				statusIconVisibility = online_Online ? View.VISIBLE : View.GONE;
				boolean itemThumbUrlNotNull = itemThumbUrl != null;

				// A highlighted item gets list_item_highlighted_selector as the row background;
				// other items get list_item_selector.
				online_HighlightedCardLayoutAndroidDrawableLi = itemHasHighlight ? getDrawableFromResource(cardLayout, R.drawable.list_item_highlighted_selector) : getDrawableFromResource(cardLayout, R.drawable.list_item_selector);
				if ((dirtyFlags & 0x9L) != 0) {
					if (itemGender_Female) {
						dirtyFlags |= 0x800L;
					} else {
						dirtyFlags |= 0x400L;
					}
				}
				if ((dirtyFlags & 0x9L) != 0) {
					if (itemThumbUrlNotNull) {
						dirtyFlags |= 0x200L;
					} else {
						dirtyFlags |= 0x100L;
					}
				}
				// Example: a Female item falls back to no_photo_f; any other gender, null
				// included, falls back to no_photo_m.
				photoViewAndroidDrawableNoPhotoM = itemGender_Female ? getDrawableFromResource(photoView, R.drawable.no_photo_f) : getDrawableFromResource(photoView, R.drawable.no_photo_m);
				// A null thumb URL makes detailsLayout INVISIBLE, which keeps its space in the
				// row; a non-null URL makes it VISIBLE.
				detailsLayoutVisibility = itemThumbUrlNotNull ? View.VISIBLE : View.INVISIBLE;
			}
			// Read on every 0xd pass, outside the 0x9 block, so a selection-only change still
			// picks up the current value.
			if (item != null) {
				itemSelected = item.isSelected();
			}
			if ((dirtyFlags & 0xdL) != 0) {
				if (itemSelected) {
					dirtyFlags |= 0x80L;
				} else {
					dirtyFlags |= 0x40L;
				}
			}
			// A selected item hides flirtLayout.
			flirtLayoutVisibility = itemSelected ? View.GONE : View.VISIBLE;
		}
		// batch finished
		if ((dirtyFlags & 0x8L) != 0) {

			// Attached only on a full refresh, normally once after construction, and kept across
			// item changes.
			this.flirtLayout.setOnClickListener(this.mFlirtListener);
			this.cardLayout.setOnClickListener(this.mCardListener);
			this.messageLayout.setOnClickListener(this.mMessageListener);
		}
		if ((dirtyFlags & 0xdL) != 0) {

			this.flirtLayout.setVisibility(flirtLayoutVisibility);
		}
		if ((dirtyFlags & 0x9L) != 0) {

			// nameView is given the caption, while subtitleView below is given the username.
			TextViewBindingAdapter.setText(this.nameView, itemCaption);
			
			TextViewBindingAdapter.setText(this.locationView, itemLocationText);
			
			ViewBindingAdapter.setBackground(this.cardLayout, online_HighlightedCardLayoutAndroidDrawableLi);
			
			this.detailsLayout.setVisibility(detailsLayoutVisibility);
			
			this.statusIcon.setVisibility(statusIconVisibility);
			
			TextViewBindingAdapter.setText(this.infoLabel, itemSecondaryPhotoCountText);
			
			// Loads the square URL and falls back to the gender placeholder chosen above.
			ImageBindingAdapter.loadImage(this.photoView, itemSquareUrl, photoViewAndroidDrawableNoPhotoM);
			
			TextViewBindingAdapter.setText(this.subtitleView, itemUsername);
		}
	}

	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
		switch (sourceId) {
		// Row tap: it needs both a listener and an item, and passes the encoded member id and
		// gender.
		case 1: {
			MemberProfileItem item = mItem;
			MemberActionListener Listener = mListener;
			boolean listenerNotNull = Listener != null;
			boolean itemNotNull = item != null;
			if (listenerNotNull) {
				if (itemNotNull) {
					Listener.onProfileClick(callbackArg_0, item.getEncodedMemberId(), item.getGender());
				}
			}
			break;
		}
		// Message and flirt taps check only the listener, so mItem is passed on even when it is
		// null.
		case 2: {
			MemberProfileItem Item = mItem;
			MemberActionListener Listener = mListener;
			boolean listenerNotNull = Listener != null;
			if (listenerNotNull) {
				Listener.onMessageClick(Item);
			}
			break;
		}
		case 3: {
			MemberProfileItem Item = mItem;
			MemberActionListener Listener = mListener;
			boolean listenerNotNull = Listener != null;
			if (listenerNotNull) {
				Listener.onFlirtClick(Item);
			}
			break;
		}
		}
	}

	public static SearchItemBinding bind(View view, DataBindingComponent bindingComponent) {
		// The root must carry this exact layout tag; any other tag, null included, throws.
		if (!"layout/item_search_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new SearchItemBinding(bindingComponent, view);
	}
}
