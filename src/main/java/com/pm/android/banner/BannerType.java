package com.pm.android.banner;

/**
 * The kinds of upsell banner; each banner layout shows itself only for its own kind.
 */
public enum BannerType {
    UPGRADE,
    PROMO,
    PHOTO_PROMPT,
    /**
     * Chosen by BannerProvider when the member lacks read confirmation.
     */
    MRC,
    CROSS_PROMOTE,
    MESSAGE_HIGHLIGHT,
    PROFILE_HIGHLIGHT
}
