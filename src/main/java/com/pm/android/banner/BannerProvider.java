package com.pm.android.banner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Chooses the banner a member sees when no promotion applies. determineBanner picks, for a paid
 * member, one of the add-on features the member lacks, in turn by app launch.
 */
public interface BannerProvider {

    Observable<BannerType> getBanner();

    /**
     * The add-on banners (read confirmation, message highlight, profile highlight) of the features
     * the member does not have rotate with each launch; a member with all of them sees the
     * cross-promotion.
     */
    default BannerType determineBanner(boolean hasMessageReadConfirmation, boolean hasMessageHighlight,
                                       boolean hasProfileHighlight, long appLaunches) {
        // The candidate order is fixed (MRC, message highlight, profile highlight), so the same
        // launch count always picks the same banner.
        List<BannerType> candidates = new ArrayList<>();
        if (!hasMessageReadConfirmation) {
            candidates.add(BannerType.MRC);
        }
        if (!hasMessageHighlight) {
            candidates.add(BannerType.MESSAGE_HIGHLIGHT);
        }
        if (!hasProfileHighlight) {
            candidates.add(BannerType.PROFILE_HIGHLIGHT);
        }
        if (candidates.isEmpty()) {
            return BannerType.CROSS_PROMOTE;
        }
        // Example: with two candidates, launch 5 gives index 5 % 2 = 1, the second candidate.
        return candidates.get((int) (Math.abs(appLaunches) % candidates.size()));
    }
}
