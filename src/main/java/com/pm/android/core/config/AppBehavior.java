package com.pm.android.core.config;

import com.pm.android.banner.BannerProvider;
import com.pm.android.banner.DefaultBannerProvider;

/**
 * The parts of the app's behavior a brand may choose; so far, which provider picks the upsell
 * banner when no promotion applies.
 */
public class AppBehavior {

    /**
     * Created along with this behavior and shared by every caller of getBannerProvider.
     */
    private final BannerProvider bannerProvider = new DefaultBannerProvider();

    public BannerProvider getBannerProvider() {
        return bannerProvider;
    }
}
