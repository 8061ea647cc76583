/*
 * Shows one member profile as a draggable card with photo, username and age/location, and turns
 * gestures into yes/no decisions. Each move places the card under the finger and recomputes a
 * signed offset in DragState, which picks the yes or no overlay and its opacity. On release, a
 * short quick touch opens the profile, a drag past the threshold registers the DragState decision,
 * and anything else animates the card back. Decisions from drags or the yes/no buttons are stored
 * on the current CardItem and reported to the parent SwipeCardHolderView, whose enabled state
 * gates input.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.android.ui.helpers.CardPositionHelper;
import com.pm.model.profile.MemberProfile;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class SwipeCardView extends LinearLayout {
	//#region Static
	private static final String TAG = SwipeCardView.class.getSimpleName();
	//#endregion

	//#region Fields
	private ImageView yesOverlay;
	private ImageView noOverlay;
	private View yesButton;
	private View noButton;
	private ImageView pictureView;
	private TextView usernameView;
	private TextView ageLocationView;

	private DragState dragState;

	/**
	 * Half the screen width in pixels, rounded; for a 1080 px wide screen this is 540.
	 */
	private final int midpoint;
	/**
	 * Card position minus the raw finger position at ACTION_DOWN, so adding it to a later raw
	 * position gives where the card should be.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	private long downTime;
	/**
	 * Time of the last accepted tap, used to ignore another tap within one second.
	 */
	private long lastTapTime;

	/**
	 * Returned by getId(); stays 0 for cards built through the XML constructor, which never sets
	 * it.
	 */
	private int cardId;
	private CardItem currentCard;

	private float deviceScreenWidth;
	private float deviceScreenHeight;
	//#endregion

	//#region Public Enums
	public enum Decision {Yes, No, Unknown }
	//#endregion

	//#region Private Properties

	private float getDeviceScreenWidth() {
		return deviceScreenWidth;
	}

	private void setDeviceScreenWidth(float deviceScreenWidth) {
		this.deviceScreenWidth = deviceScreenWidth;
	}

	private float getDeviceScreenHeight() {
		return deviceScreenHeight;
	}

	private void setDeviceScreenHeight(float deviceScreenHeight) {
		this.deviceScreenHeight = deviceScreenHeight;
	}
	//#endregion

	//#region Constructors
	public SwipeCardView(Context context, int cardId) {
		super(context);
		this.cardId = cardId;
		setDeviceScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
		setDeviceScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
		midpoint = Math.round(getDeviceScreenWidth() / 2);

		initViews();
	}

	public SwipeCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDeviceScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
		setDeviceScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
		midpoint = Math.round(getDeviceScreenWidth() / 2);

		initViews();
	}
	//#endregion

	//#region ViewHandlers
	@SuppressWarnings("unused")
	void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view itself (attach true), so the finds below search the inflated
		// children.
		inflater.inflate(R.layout.view_swipe_card, this, true);

		/** Get whatever we need from the inflation */
		yesOverlay = (ImageView) findViewById(R.id.yes_overlay);
		noOverlay = (ImageView) findViewById(R.id.no_overlay);
		pictureView = (ImageView) findViewById(R.id.swipe_card_picture);
		yesButton = findViewById(R.id.swipe_card_yes);
		noButton = findViewById(R.id.swipe_card_no);
		usernameView = (TextView) findViewById(R.id.swipe_card_username);
		ageLocationView = (TextView) findViewById(R.id.swipe_card_age_location);

		/* Add click handlers */
		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { registerDecision(Decision.Yes); }
		});
		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { registerDecision(Decision.No); }
		});
		usernameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { openProfile(); }
		});
		ageLocationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { openProfile(); }
		});

		// A drag counts as a decision only once the absolute offset exceeds 0.60.
		dragState = new DragState(0.60f);
	}
	//#endregion

	@Override
	public boolean onTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent event) {
		// Casting the parent means this view must sit in a SwipeCardHolderView; while that parent
		// is disabled the touch is not consumed.
		if (!((SwipeCardHolderView) getParent()).isEnabled()) return false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.v(TAG, "MotionEvent.ACTION_DOWN" + " Card: " + getId());
				// Keeps the parent from taking over the gesture once a drag starts.
				getParent().requestDisallowInterceptTouchEvent(true);
				touchOffsetX = getX() - event.getRawX();
				touchOffsetY = getY() - event.getRawY();
				downTime = new Date().getTime();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Press duration and time since the last tap, both in milliseconds from wall-clock
				// dates.
				final double deltaDown = new Date().getTime() - downTime;
				final double deltaLastTap = new Date().getTime() - lastTapTime;
				// The card's would-be position on release; for a card resting at 0,0 this is the
				// drag, e.g. 10 px right and 5 px down gives a distance of about 11.2.
				float diffX = event.getRawX() + touchOffsetX;
				float diffY = event.getRawY() + touchOffsetY;
				final double distance = Math.sqrt((diffX * diffX) + (diffY * diffY));
				// A cancelled gesture neither opens the profile nor decides; the card snaps back.
				final boolean cancelled = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL;

				// A tap needs under 22 px of travel, under 500 ms pressed and over 1000 ms since
				// the previous tap; e.g. a 300 ms press moving 11 px opens the profile unless a
				// tap was accepted 0.8 s earlier.
				if (!cancelled && distance < 22 && deltaDown < 500 && deltaLastTap > 1000) {
					//Consider it a tap and trigger on click.
					lastTapTime = new Date().getTime(); //Store the last tap time.
					openProfile();
				} else {
					if (!cancelled && dragState.isPastThreshold())
						registerDecision(dragState.getDecision());
					else {
						// Below the threshold, or on cancel, both overlays fade out and the card
						// slides back to 0,0 over 300 ms.
						yesOverlay.animate().alpha(0f).setDuration(300).start();
						noOverlay.animate().alpha(0f).setDuration(300).start();
						this.animate().x(0f).y(0f).setDuration(300).start();
					}
				}
				break;
			// Zero duration moves the card straight to the finger so it follows without lag.
			case MotionEvent.ACTION_MOVE:    // touch drag with the object
				this.animate()
						.x(event.getRawX() + touchOffsetX)
						.y(event.getRawY() + touchOffsetY)
						.setDuration(0)
						.start();
				updateOverlays();
				break;
			// Other actions, such as extra pointers, are not consumed.
			default:
				return false;
		}

		return true;
	}

	/**
	 * Restores position, opacity, scale and hidden overlays and drops any animation listener, so
	 * the view can show a new card.
	 */
	public void resetCard() {
		setX(0);
		setY(0);
		setTranslationY(0);
		setAlpha(1f);
		setScaleX(1f);
		animate().setListener(null);
		yesOverlay.setAlpha(0f);
		noOverlay.setAlpha(0f);
	}

	//#region Helpers
	/**
	 * Determines the drag direction and updates the overlays to match
	 */
	protected void updateOverlays() {
		int[] coords = new int[2];
		getLocationOnScreen(coords);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		// Left edge on screen plus the left margin; right is the card width plus both margins, a
		// size rather than a screen coordinate.
		final int left = coords[0] + params.leftMargin;
		final int right = getWidth() + params.leftMargin + params.rightMargin;

		/* Calculate the drag offset and set it */
		dragState.updateOffset(CardPositionHelper.calculateOffset(left, right, midpoint, getDeviceScreenWidth()));

		/* Set the opacity of the indicator overlay */
		final ImageView currentOverlay = dragState.getDecision() == Decision.Yes ? yesOverlay : noOverlay;
		// The overlay was chosen by the offset's sign: negative shows the no overlay, and an
		// offset of exactly 0 (Unknown) also uses the no overlay.
		currentOverlay.setAlpha(CardPositionHelper.offsetToAlpha(dragState.getOffset()));
	}
	//#endregion

	//#region Public Methods
	public void registerDecision(Decision decision) {
		Log.v(TAG, "registerDecision" + " Card: " + getId());
		// Without a bound card nothing is recorded; a disabled parent also blocks decisions,
		// including button clicks.
		if (currentCard == null) {
			return;
		}
		if (!((SwipeCardHolderView) getParent()).isEnabled()) return;
		// Routing through DragState keeps the drag state in step with button decisions before the
		// CardItem records the value.
		dragState.setDecision(decision);
		currentCard.setDecision(dragState.getDecision());
		// Unknown is recorded on the card but not reported to the parent.
		if (decision != Decision.No && decision != Decision.Yes) return;
		((SwipeCardHolderView)getParent()).onCardDecided(decision == Decision.Yes);
	}


	private void openProfile() {
		if (currentCard != null && currentCard.getProfile() != null) {
			MemberProfile profile = currentCard.getProfile();
			// The activity gets the encoded member id, plus the gender as text under the
			// MemberProfileGender extra.
			Intent intent = ProfileActivity.Companion.createIntent(getContext(), profile.getEncodedMemberId());
			intent.putExtra("MemberProfileGender", profile.getGender().toString());
			getContext().startActivity(intent);
		}
	}

	public void setCurrentProfile(CardItem cardItem) {
		// A null item is ignored and the previous card stays bound.
		if (cardItem != null) {
			currentCard = cardItem;
			final MemberProfile profile = currentCard.getProfile();

			/** Set the current card info */
			setUsername(profile.getUsername());
			// Shows e.g. "30 | Springfield, IL" for age 30, city Springfield and state IL.
			setAgeLocation(String.valueOf(profile.getAge()), profile.getLocation().getCity(), profile.getLocation().getStateProvince());
			loadPicture();
		}
	}

	/**
	 * Needs a bound card with a primary photo; the URL joins the photo's root URL with its square
	 * value through MediaUtils.
	 */
	public void loadPicture() {
		final MemberProfile profile = currentCard.getProfile();
		final String pictureUrl = MediaUtils.buildProtocolUrl(profile.getPrimaryPhoto().getRootUrl(), profile.getPrimaryPhoto().getSquare());
		// The view is looked up again if inflation did not find it; if still missing, nothing
		// loads.
		if (pictureView == null) {
			pictureView = (ImageView)findViewById(R.id.swipe_card_picture);
		}
		if (pictureView != null) {
			Picasso.with(getContext())
					.load(pictureUrl)
					.into(pictureView);
		}
	}

	public void clearPicture() {
		if (pictureView != null) {
			pictureView.setImageDrawable(null);
		}
	}

	public void setUsername(String username) {
		if (usernameView == null) {
			usernameView = (TextView)findViewById(R.id.swipe_card_username);
		}
		if (usernameView != null) {
			usernameView.setText(username);
		}
	}

	public void setAgeLocation(String age, String city, String state) {
		if (ageLocationView == null) {
			ageLocationView = (TextView)findViewById(R.id.swipe_card_age_location);
		}
		if (ageLocationView != null) {
			ageLocationView.setText(age + " | " + city + ", " + state);
		}
	}
	//#endregion

	//#region Model Classes
	private static class DragState {
		/* Set the default decision to YES */
		private Decision decision = Decision.Yes;
		private float offset;
		private final float threshold;

		public DragState(float threshold) {
			this.threshold = threshold;
		}

		public Decision getDecision() {
			return decision;
		}

		public void setDecision(Decision decision) {
			this.decision = decision;
		}

		public float getOffset() {
			return offset;
		}

		public void setOffset(float offset) {
			this.offset = offset;
		}

		/**
		 * Strictly greater: an offset of exactly 0.60 or -0.60 does not count.
		 */
		public boolean isPastThreshold() {
			return Math.abs(getOffset()) > threshold;
		}

		/**
		 * A negative offset means No, positive means Yes, exactly 0 means Unknown; e.g. -0.7 gives
		 * No and is past the 0.60 threshold, while 0.5 gives Yes but is not.
		 */
		public void updateOffset(float offset) {
			setOffset(offset);

			if (getOffset() != 0)
				setDecision(offset < 0 ? Decision.No : Decision.Yes);
			else
				setDecision(Decision.Unknown);
		}
	}
	//#endregion

	public static class CardItem implements Comparable {
		/**
		 * Defaults to an empty profile, so getProfile is non-null unless setProfile(null) is
		 * called.
		 */
		private MemberProfile profile = new MemberProfile();
		private int position;
		private Decision decision = Decision.Unknown;

		/**
		 * Compares only with other CardItems; any other type fails the cast.
		 */
		@Override
		public int compareTo(Object another) {
			return comparePosition((CardItem)another);
		}

		//#region Public Getter/Setters
		public MemberProfile getProfile() {
			return profile;
		}

		public void setProfile(MemberProfile profile) {
			this.profile = profile;
		}

		public int getPosition() {
			return position;
		}

		private void setDecision(Decision decision) {
			this.decision = decision;
		}
		//#endregion

		//#region Public Methods
		public int comparePosition(CardItem other) {
			// Ascending by position, returning -1, 0 or 1; e.g. position 2 against 5 gives -1.
			return getPosition() < other.getPosition() ? -1 : getPosition() == other.getPosition() ? 0 : 1;
		}
		//#endregion
	}

	// ***** ************************************************************* *****
	// Override Methods
	// ***** ************************************************************* *****
	@Override
	public int getId() {
		// Replaces the view id with cardId, so the log lines above and any caller of getId see the
		// card number instead of an XML id.
		return cardId;
	}

}
