/*
 * Builds a per-week price label for an upgrade package from its billing type 2 detail, adding the
 * monthly term length for multi-month packages; a package with no such detail gets null.
 */
package com.pm.android.ab.tests.pricing;

import com.peoplemedia.ldsplanet.R;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class WeeklyPriceFormatter extends PriceFormatter {

    @Override
    public String getPriceLabel(UpgradePackage upgradePackage) {
        UpgradePackageDetail packageDetail = findBillingDetail(upgradePackage);

        if (packageDetail == null) {
            return null;
        }

        BigDecimal monthlyBaseline = getPricePerTermUnit(packageDetail);
        // A month counts as exactly 4 weeks, so 10.00 per unit shows as 2.50; this path skips
        // formatAmount and uses DecimalFormat's default half-even rounding.
        BigDecimal weeklyBaseline = new BigDecimal(monthlyBaseline.doubleValue() / 4.0);
        String weeklyBaselineFormatted = new DecimalFormat("0.00").format(weeklyBaseline);

        String priceMsg;

        if (upgradePackage.isOneMonth()) {
            priceMsg = getContext().getString(R.string.pricing_per_week_for_one_month, weeklyBaselineFormatted);
        } else {
            priceMsg = getContext().getString(R.string.pricing_per_week_for_n_months,
                    weeklyBaselineFormatted, upgradePackage.getPackageMonthlyTermLength());
        }

        return priceMsg;
    }

}
