/*
 * Turns banner taps into screen launches: each handler builds an Intent from the Context given at
 * construction and starts it at once. The upgrade handlers open UpgradeActivity with a "UPN"
 * extra. The three package offers also add a "PreferedPackageType" extra. The photos handler opens
 * MyPhotosActivity, and cross-sell opens a link resource in whatever app handles ACTION_VIEW.
 */
package com.pm.android.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.Upn;
import com.pm.model.upgrade.UpgradePackageType;

public class BannerNavigator implements BannerActionHandler {

    /**
     * Every intent is built from and started with this Context, so it must be able to start
     * activities for as long as the navigator is used.
     */
    private Context context;

    public BannerNavigator(Context context) {
        this.context = context;
    }

    @Override
    public void openUpgradeTimer() {
        Intent upgradeIntent = new Intent(context, UpgradeActivity.class);
        // The Upn constant travels as its toString text under the key "UPN", so the key spelling
        // must match wherever it is read.
        upgradeIntent.putExtra("UPN", Upn.MobileHomeCtaUpgradeTimer.toString());
        context.startActivity(upgradeIntent);
    }

    @Override
    public void openPhotos() {
        Intent myPhotosIntent = new Intent(context, MyPhotosActivity.class);
        context.startActivity(myPhotosIntent);
    }

    @Override
    public void openMrcUpgrade() {
        Intent upgradeIntent = new Intent(context, UpgradeActivity.class);
        // The preferred package goes as the enum's string form. openUpgradeTimer sets no such
        // extra, so that screen gets only a UPN.
        upgradeIntent.putExtra("PreferedPackageType", UpgradePackageType.MessageReadConfirmation.toString());
        upgradeIntent.putExtra("UPN", Upn.MobileHomeCtaMrcBanner.toString());

        context.startActivity(upgradeIntent);
    }

    @Override
    public void openHighlightUpgrade() {
        Intent upgradeIntent = new Intent(context, UpgradeActivity.class);
        upgradeIntent.putExtra("PreferedPackageType", UpgradePackageType.MessageHighlight.toString());
        upgradeIntent.putExtra("UPN", Upn.MobileHomeCtaMrcBanner.toString());

        context.startActivity(upgradeIntent);
    }

    @Override
    public void openProfileUpgrade() {
        Intent upgradeIntent = new Intent(context, UpgradeActivity.class);
        upgradeIntent.putExtra("PreferedPackageType", UpgradePackageType.ProfileHighlight.toString());
        upgradeIntent.putExtra("UPN", Upn.MobileHomeCtaMrcBanner.toString());

        context.startActivity(upgradeIntent);
    }

    @Override
    public void openCrossSell() {
        String crossSellLink = context.getString(R.string.cross_sell_link);

        // A null or empty link skips the launch, so the tap does nothing.
        if (!TextUtils.isEmpty(crossSellLink)) {
            // An implicit view intent lets the system choose an app, such as a browser, for the
            // URI.
            Intent crossSellIntent = new Intent(Intent.ACTION_VIEW);
            crossSellIntent.setData(Uri.parse(crossSellLink));
            context.startActivity(crossSellIntent);
        }
    }
}
