/*
 * Binds one MemberProfileItem and one MemberActionListener to a card that shows a photo, name,
 * age, location and online icon, and passes card taps to the listener. Setters record what changed
 * as bits in mDirtyFlags (1 for the item, 2 for the listener, 4 for a full refresh) and request a
 * rebind. executeBindings later takes and clears those bits under the object's lock and writes
 * only the affected values into the views. Item changes come in through onFieldChange, and the
 * click callback reads the current item and listener at tap time.
 */
package com.pm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.list.MemberActionListener;
import com.pm.android.list.MemberProfileItem;
import com.pm.android.ui.profile.ImageBindingAdapter;
import com.pm.model.profile.Gender;

public class NewMemberCardBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * Gives the divider's id slot 6 so mapBindings can find that view, although no value is bound
	 * to it.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.divider, 6);
	}

	public final TextView ageView;
	public final TextView dividerView;
	public final TextView locationView;
	public final IconTextView onlineIcon;
	private final View.OnClickListener mCallback;

	public final CardView cardView;

	public final ImageView photoView;

	/**
	 * -1 makes every bit read as dirty until invalidateAll in the constructor narrows it to the
	 * full-refresh bit 4.
	 */
	private long mDirtyFlags = -1L;

	private MemberActionListener mListener;

	public final TextView nameView;

	private MemberProfileItem mItem;

	public NewMemberCardBinding(DataBindingComponent bindingComponent, View root) {
		// The 1 reserves one observed-field slot, which setItem fills through
		// updateRegistration(0, ...).
		super(bindingComponent, root, 1);
		// Fills an array of 7 views indexed 0 to 6; each cast below depends on its slot number
		// matching the layout.
		final Object[] bindings = mapBindings(bindingComponent, root, 7,
			sIncludes, sViewsWithIds);
		this.ageView = (TextView)bindings[4];
		this.ageView.setTag(null);
		this.dividerView = (TextView)bindings[6];
		this.locationView = (TextView)bindings[5];
		this.locationView.setTag(null);
		this.onlineIcon = (IconTextView)bindings[2];
		this.onlineIcon.setTag(null);
		this.cardView = (CardView)bindings[0];
		this.cardView.setTag(null);
		this.photoView = (ImageView)bindings[1];
		this.photoView.setTag(null);
		this.nameView = (TextView)bindings[3];
		this.nameView.setTag(null);
		setRootTag(root);
		// Source id 1 comes back as sourceId in _internalCallbackOnClick when the card is tapped.
		this.mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
		invalidateAll();
	}

	public void invalidateAll() {
		synchronized (this) {
			this.mDirtyFlags = 4L;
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
			// No mask in executeBindings tests bit 2; the click handler reads mListener at tap
			// time, so a new listener works without a view update.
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
		// Only a whole-object change is handled, and it marks the item dirty so every item-driven
		// view refreshes; any other field id returns false and schedules nothing.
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
		Gender gender = null;
		boolean online_Online = false;
		boolean itemGenderFemale = false;
		synchronized (this) {
			// Reads and clears the pending bits in one locked step, so a setter that runs during
			// this pass marks a later pass instead of being lost.
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		Drawable photoViewAndroidDrawableNoPhoto = null;
		String itemThumbUrl = null;
		int itemOnlineVisibility = 0;
		String itemAgeText = null;
		String itemUsername = null;
		String itemLocationText = null;
		MemberActionListener Listener = this.mListener;
		MemberProfileItem item = this.mItem;

		if ((dirtyFlags & 0x5L) != 0) {

			// With a null item every value keeps its default: null texts, a null gender and
			// therefore the male placeholder, and the online icon GONE.
			if (item != null) {
				gender = item.getGender();
				online_Online = item.isOnline();
				itemThumbUrl = item.getThumbUrl();
				itemAgeText = item.getAgeText();
				itemUsername = item.getUsername();
				itemLocationText = item.getLocationText();
			}
			if ((dirtyFlags & 0x5L) != 0) {
				if (online_Online) {
					dirtyFlags |= 0x10L;
				} else {
					dirtyFlags |= 0x8L;
				}
			}
			itemGenderFemale = gender == Gender.Female;
			// The icon shows only while the member is online.
			itemOnlineVisibility = online_Online ? View.VISIBLE : View.GONE;

			if ((dirtyFlags & 0x5L) != 0) {

				dirtyFlags = itemGenderFemale ? 0x40L | dirtyFlags : 0x20L | dirtyFlags;
			}

			// Example: a Female item falls back to no_photo_f; any other gender, null included,
			// falls back to no_photo_m.
			photoViewAndroidDrawableNoPhoto = itemGenderFemale ? getDrawableFromResource(photoView, R.drawable.no_photo_f) : getDrawableFromResource(photoView, R.drawable.no_photo_m);

		}
		// batch finished
		if ((dirtyFlags & 0x5L) != 0) {

			TextViewBindingAdapter.setText(this.ageView, itemAgeText);
			
			TextViewBindingAdapter.setText(this.locationView, itemLocationText);
			
			this.onlineIcon.setVisibility(itemOnlineVisibility);

			ImageBindingAdapter.loadImage(this.photoView, itemThumbUrl, photoViewAndroidDrawableNoPhoto);
			
			TextViewBindingAdapter.setText(this.nameView, itemUsername);
		}
		// Only a full refresh attaches the click listener, so it is set after construction and
		// stays attached when the item changes.
		if ((dirtyFlags & 0x4L) != 0) {

		
			this.cardView.setOnClickListener(this.mCallback);
		}
	}

	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
		// Both item and listener are read when the tap happens; onProfileClick fires only if both
		// are non-null.
		MemberProfileItem item = mItem;
		MemberActionListener Listener = mListener;
		boolean listenerNotNull = Listener != null;
		boolean itemNotNull = item != null;
		if (listenerNotNull) {
			if (itemNotNull) {
				Listener.onProfileClick(callbackArg_0, item.getEncodedMemberId(), item.getGender());
			}
		}
	}

	public static NewMemberCardBinding bind(View view, DataBindingComponent bindingComponent) {
		// The root must carry this exact layout tag; any other tag, null included, throws.
		if (!"layout/item_new_member_card_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new NewMemberCardBinding(bindingComponent, view);
	}
}
