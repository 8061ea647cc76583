package com.pm.android.profile;

import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.interaction.GetInteractionsResponse;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.profile.MemberProfile;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * The favorite status of the members the signed-in member has favorited, as the server last
 * reported it. A refresh that changes anything marks the list dirty, so member lists update their
 * cards and then clear the mark.
 */
public class ProfileFavorites {

    /**
     * Refresh asks for one page of this many favorites.
     */
    private static final int PAGE_SIZE = 100;
    private static final ProfileFavorites INSTANCE = new ProfileFavorites();

    /**
     * Keyed by encoded member id. A member that drops out stays here as None for one refresh, so
     * lists can clear its card. The next refresh removes the entry and marks the list dirty again.
     */
    private final Map<String, FavoriteStatus> statuses = new HashMap<>();
    private boolean dirty;

    private ProfileFavorites() {
    }

    public static ProfileFavorites getInstance() {
        return INSTANCE;
    }

    /** Loads the members the member has favorited (the first page of them) in the background. */
    public void refresh() {
        GetInteractionsRequest request = new GetInteractionsRequest();
        request.setDirection(InteractionDirection.Outbound);
        request.setType(InteractionType.AddFavorite);
        request.setPage(1);
        request.setPageSize(PAGE_SIZE);
        // Errors are swallowed, so the previous statuses and dirty mark stay as they were.
        ApiClient.getInstance().execute(request, true)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onFavorites, error -> { });
    }

    /**
     * Synchronized because it can run on a different thread from the getters that lists call.
     */
    synchronized void onFavorites(ApiResponse<GetInteractionsResponse> response) {
        // A failed or empty answer changes nothing, not even the dirty mark.
        if (response == null || !response.isSuccessful() || response.getData() == null
                || response.getData().getInteractions() == null) {
            return;
        }
        Map<String, FavoriteStatus> loaded = new HashMap<>();
        for (Interaction interaction : response.getData().getInteractions()) {
            MemberProfile member = interaction != null ? interaction.getOtherMemberProfile() : null;
            if (member != null && member.getEncodedMemberId() != null) {
                // Every entry here was favorited by this member, so any status other than Mutual
                // is stored as Favorite. If an id appears twice, the later one wins.
                loaded.put(member.getEncodedMemberId(),
                        member.getFavorite() == FavoriteStatus.Mutual ? FavoriteStatus.Mutual : FavoriteStatus.Favorite);
            }
        }
        // Members favorited before and missing now are no longer favorites.
        for (Map.Entry<String, FavoriteStatus> known : statuses.entrySet()) {
            // Entries already None are not carried over, so they leave the map on this refresh.
            if (!loaded.containsKey(known.getKey()) && known.getValue() != FavoriteStatus.None) {
                loaded.put(known.getKey(), FavoriteStatus.None);
            }
        }
        // Only a real change sets the mark, so an unchanged refresh does not make lists redraw.
        if (!loaded.equals(statuses)) {
            statuses.clear();
            statuses.putAll(loaded);
            dirty = true;
        }
    }

    /**
     * Member lists poll this, update their cards and then call clearDirty.
     */
    public synchronized boolean isDirty() {
        return dirty;
    }

    public synchronized void clearDirty() {
        dirty = false;
    }

    /** True when the member is a favorite (one-sided or mutual). */
    public synchronized boolean isFavorite(String encodedMemberId) {
        // Unknown ids, null included, read as not a favorite.
        FavoriteStatus status = statuses.get(encodedMemberId);
        return status == FavoriteStatus.Favorite || status == FavoriteStatus.Mutual;
    }

    public synchronized FavoriteStatus getFavoriteStatus(String encodedMemberId) {
        // Members never loaded read as None rather than null.
        FavoriteStatus status = statuses.get(encodedMemberId);
        return status != null ? status : FavoriteStatus.None;
    }
}
