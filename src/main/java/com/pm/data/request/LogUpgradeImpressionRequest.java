package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.upgrade.LogUpgradeImpressionResponse;
import com.pm.model.upgrade.UpgradePackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs that the rate card was shown with these packages; the id of an earlier impression
 * (0 for none) and the promo code shown go with it.
 */
public class LogUpgradeImpressionRequest extends DataRequest<LogUpgradeImpressionResponse> {

    private int impressionId;
    private List<Integer> packageIds;
    private String promoCode;

    public LogUpgradeImpressionRequest(int impressionId, List<UpgradePackage> packages, String promoCode) {
        super(LogUpgradeImpressionResponse.class);
        this.impressionId = impressionId;
        // Only the package ids are sent; a null list gives an empty one.
        this.packageIds = new ArrayList<>();
        if (packages != null) {
            for (UpgradePackage upgradePackage : packages) {
                // A null element in packages throws NullPointerException here.
                packageIds.add(upgradePackage.getPackageId());
            }
        }
        this.promoCode = promoCode;
    }
}
