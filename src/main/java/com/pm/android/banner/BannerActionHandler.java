package com.pm.android.banner;

/**
 * What the upsell banners do when tapped: each opens the screen that sells or sets up its feature.
 */
public interface BannerActionHandler {
    void openUpgradeTimer();

    void openPhotos();

    /**
     * Opens the sale of the feature that the MRC banner shows.
     */
    void openMrcUpgrade();

    void openHighlightUpgrade();

    void openProfileUpgrade();

    void openCrossSell();
}
