/*
 * Shows member profiles in a RecyclerView through data binding, with one banner ad inserted as the
 * third row when setProfiles gets more than two members. It keeps two lists: profiles holds the
 * members only, while items holds the rows in display order including the banner, so past the
 * banner a member's row index is one higher than its profile index. The adapter is also the rows'
 * action handler: it opens profiles in a pager, starts message dialogs and sends one-click flirts,
 * whose requests it gathers so onPause and onDestroy can cancel them. The banner presenter loads
 * in the constructor, reloads in onResume and is released on pause and destroy.
 */
package com.pm.android.list;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.banner.BannerPresenter;
import com.pm.android.core.communication.CommunicationHelper;
import com.pm.android.profile.ProfileFavorites;
import com.pm.android.profile.pager.ProfilePagerRedesignActivity;
import com.pm.android.search.ErrorDisplay;
import com.pm.android.search.ItemAnimation;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder>
        implements MemberActionListener {

    private static final String TAG = MemberListAdapter.class.getSimpleName();

    private Context context;

    private io.reactivex.disposables.CompositeDisposable requests;
    private CommunicationHelper messageSender;

    private ErrorDisplay toaster;
    private FragmentManager fragmentManager;

    /**
     * Layout for member rows; changing it through setLayoutRes affects only holders created
     * afterwards.
     */
    private int layoutRes;

    private BannerPresenter bannerAd;

    private List<MemberProfile> profiles;
    /**
     * Ids flirted with through this adapter, kept apart from the per-bind row models so a flirted
     * row still shows selected after it is recycled and rebound.
     */
    private List<String> flirtedIds;
    private List<ListItem> items;

    private BannerActionHandler bannerListener;
    private ItemAnimation flirtAnimation;

    public MemberListAdapter(Context context, int layoutRes, BannerActionHandler bannerListener) {
        // With this constructor toaster and fragmentManager are null, so showMessage shows nothing
        // for flirt results.
        this(context, layoutRes, bannerListener, null, null);
    }

    public MemberListAdapter(Context context, int layoutRes, BannerActionHandler bannerListener,
                             ErrorDisplay toaster, FragmentManager fragmentManager) {

        messageSender = new CommunicationHelper();
        requests = new io.reactivex.disposables.CompositeDisposable();

        profiles = new ArrayList<>();
        items = new ArrayList<>();
        flirtedIds = new ArrayList<>();

        this.layoutRes = layoutRes;
        this.context = context;

        bannerAd = new BannerPresenter(context);
        bannerAd.loadBanner();

        this.bannerListener = bannerListener;

        this.toaster = toaster;

        this.fragmentManager = fragmentManager;
    }

    /** Loads the banner again, so that it shows the member's current offer. */
    public void onResume() {
        if (bannerAd != null)
            bannerAd.loadBanner();
    }

    public void addProfiles(List<MemberProfile> profiles) {
        // Appends rows without inserting a banner, so only a list given to setProfiles gets one.
        this.profiles.addAll(profiles);

        for (MemberProfile profile : profiles) {
            items.add(new MemberItem(profile));
        }

        this.notifyDataSetChanged();
    }

    public void setProfiles(List<MemberProfile> profiles) {
        this.profiles.clear();
        items.clear();

        // A null list just leaves both lists empty.
        if (profiles != null) {
            this.profiles.addAll(profiles);

            for (MemberProfile profile : profiles) {
                items.add(new MemberItem(profile));
            }

            // The banner goes at index 2 only with at least three members; e.g. 5 profiles give
            // rows M0, M1, banner, M2, M3, M4, while 2 profiles give no banner.
            if (items.size() > 2) {
                items.add(2, new LoadingItem());
            }
        }

        this.notifyDataSetChanged();
    }

    public void onPause() {
        // Disposing the pending flirts stops their callbacks from showing messages; addRequest
        // builds a fresh container for any later flirt.
        bannerAd.release();
        cancelRequests();
    }

    /** Releases the banner and cancels the pending flirt requests for good. */
    public void onDestroy() {
        bannerAd.release();
        cancelRequests();
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        // LoadingItem is the banner's place in items; view type 1 selects the banner layout in
        // onCreateViewHolder and a full-width span in createLayoutManager.
        return (item instanceof LoadingItem) ? 1 : 0;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // banner ad
            ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.banner_ad,
                parent,
                false
            );

            MemberViewHolder viewHolder = new MemberViewHolder(binding);
            return viewHolder;
        } else {
            /* Search item.  */
            ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                layoutRes,
                parent,
                false
            );

            MemberViewHolder viewHolder = new MemberViewHolder(binding);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(MemberViewHolder viewHolder, int position) {
        final ListItem item = items.get(position);

        if (item instanceof MemberItem) {
            MemberProfile profile = ((MemberItem) item).getProfile();

            // A fresh row model on every bind; its selected state comes from flirtedIds rather
            // than from any earlier model.
            MemberProfileItem memberProfileItem = new MemberProfileItem(viewHolder.itemView.getContext(), profile,
                flirtedIds.contains(profile.getEncodedMemberId()));

            // The item and handler variables carry the row model and its action handler. The banner
            // reuses the same slots with its own objects.
            viewHolder.getBinding().setVariable(
                BR.item,
                memberProfileItem
            );

            viewHolder.getBinding().setVariable(
                BR.handler,
                this
            );

            // Applies the bindings now rather than on the next frame, so a recycled row doesn't
            // briefly show the previous member.
            viewHolder.getBinding().executePendingBindings();
        } else {
            //Ad
            viewHolder.getBinding().setVariable(
                BR.item,
                bannerAd
            );

            viewHolder.getBinding().setVariable(
                BR.handler,
                bannerListener
            );

            viewHolder.getBinding().executePendingBindings();
        }
    }

    @Override
    public int getItemCount() {
        // Counts items, which hold the banner too.
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the position in items, counting the banner, or -1 when the id is empty or not found;
     * it serves animations and change notifications, not profile indices.
     */
    private int indexOfProfile(String id) {
        int index = 0;
        for (ListItem item : items) {
            if (!TextUtils.isEmpty(id) && item instanceof MemberItem) {
                if (((MemberItem) item).getProfile().getEncodedMemberId().equals(id))
                    return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public void onProfileClick(View view, String memberId, Gender gender) {
        // Indices here are over profiles, without the banner, matching the ids array given to the
        // pager; if memberId isn't found the pager starts at the first member.
        int selectedIndex = 0;

        String[] ids = new String[profiles.size()];
        for (int index = 0; index < profiles.size(); index++) {
            final MemberProfile temp = profiles.get(index);
            ids[index] = temp.getEncodedMemberId();

            if (memberId.equals(temp.getEncodedMemberId())) {
                selectedIndex = index;
            }
        }

        final Intent intent = ProfilePagerRedesignActivity.Companion
                .createIntent(view.getContext(), ids, selectedIndex);
        view.getContext().startActivity(intent);
    }

    @Override
    public void onMessageClick(MemberProfileItem item) {
        MemberProfile profile = item.getProfile();

        if (profile != null) {
            // The username becomes the message subject, or an empty string when it is null or
            // empty.
            String subject = TextUtils.isEmpty(profile.getUsername()) ? "" : profile.getUsername();

            messageSender.showSendMessageDialog(fragmentManager, subject, profile.getEncodedMemberId());
        }
    }

    @Override
    public void onFlirtClick(MemberProfileItem item) {
        // Marks the bound model at once so the row shows as flirted before the request returns.
        item.setSelected(true);

        final int index = indexOfProfile(item.getProfile().getEncodedMemberId());
        if (flirtAnimation != null) {
            flirtAnimation.playFlirtTransition(index);
        }

        // Recorded so later binds of this member's row also show it selected.
        flirtedIds.add(item.getEncodedMemberId());

        // The request gets a minimal profile carrying only the id, site and gender.
        MemberProfile flirt = new MemberProfile();
        flirt.setEncodedMemberId(item.getProfile().getEncodedMemberId());
        flirt.setSiteId(item.getProfile().getSiteId());
        flirt.setGender(item.getProfile().getGender());

        // The subscription is kept in requests so onPause or onDestroy can cancel it before it
        // reports back.
        addRequest(messageSender.sendOneClickFlirt(flirt, TAG)
                .subscribe(
                        flirtSent -> {
                            String message;
                            if (flirtSent) {
                                // flirt succeeded
                                message = context.getString(R.string.flirt_sent);
                            } else {
                                // flirt failed
                                message = context.getString(R.string.message_unable_to_receive);
                            }

                            showMessage(message);
                        },
                        error -> {
                            // Any error is reported as no network, whatever its cause.
                            showMessage(context.getString(R.string.message_network_unavailable));
                        }
                )
        );
    }

    private void showMessage(String message) {
        if (toaster != null)
            toaster.show(message);
    }

    public RecyclerView.LayoutManager createLayoutManager(Context context, ListType type) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);

        if (type == ListType.GRID) {
            // Two columns, with banner rows spanning both; e.g. with the banner at position 2,
            // positions 0 and 1 share a line and the banner takes the next line alone.
            layoutManager = new GridLayoutManager(context, 2);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return getItemViewType(position) == 1 ? 2 : 1;
                    }
                }
            );
        }

        return layoutManager;
    }

    public void refreshFavorites() {
        // Only runs when favorites changed, then clears the dirty flag. Members no longer marked
        // favorite lose their old status.
        if (ProfileFavorites.getInstance().isDirty()) {
            for (int indx = 0; indx < profiles.size(); indx++) {
                MemberProfile member = profiles.get(indx);
                // A member that is not a favorite now and had no status before has nothing to
                // update.
                if (!ProfileFavorites.getInstance().isFavorite(member.getEncodedMemberId())
                        && member.getFavorite() == FavoriteStatus.None) {
                    continue;
                }

                FavoriteStatus newStatus = ProfileFavorites.getInstance().getFavoriteStatus(
                        member.getEncodedMemberId());
                // Unchanged statuses are skipped, so only rows whose status really changed are
                // notified.
                if (member.getFavorite() == newStatus) {
                    continue;
                }

                member.setFavorite(newStatus);
                profiles.set(indx, member);

                // Notifies by items index, which counts the banner.
                notifyItemChanged(indexOfProfile(member.getEncodedMemberId()));
            }

            ProfileFavorites.getInstance().clearDirty();
        }
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected void cancelRequests() {
        if (requests != null && !requests.isDisposed()) {
            // A disposed CompositeDisposable disposes anything added to it at once, so the field
            // is cleared and addRequest creates a new one.
            requests.dispose();
            requests = null;
        }
    }

    protected void addRequest(final io.reactivex.disposables.Disposable request) {
        if (requests == null || requests.isDisposed()) {
            requests = new io.reactivex.disposables.CompositeDisposable();
        }

        requests.add(request);
    }

    public void setFlirtAnimation(ItemAnimation animation) {
        flirtAnimation = animation;
    }

    /**
     * Wraps the inflated binding so onBindViewHolder can set variables on any row, member or
     * banner, through one holder type.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {

        ViewDataBinding binding;

        public MemberViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }
}
