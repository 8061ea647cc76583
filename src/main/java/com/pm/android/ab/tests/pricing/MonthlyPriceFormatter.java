/*
 * Builds the per-month price label for an upgrade package from its billing type 2 detail, dividing
 * the term price by the term value and formatting the result to two decimals.
 */
package com.pm.android.ab.tests.pricing;

import com.peoplemedia.ldsplanet.R;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;

public class MonthlyPriceFormatter extends PriceFormatter {

    @Override
    public String getPriceLabel(UpgradePackage upgradePackage) {
        UpgradePackageDetail packageDetail = findBillingDetail(upgradePackage);

        if (packageDetail == null) {
            return null;
        }

        BigDecimal pricePerTermUnit = getPricePerTermUnit(packageDetail);
        String pricePerMonthFormatted = formatAmount(pricePerTermUnit);
        String priceMsg;

        if (upgradePackage.isOneMonth()) {
            priceMsg = getContext().getString(R.string.pricing_per_month, pricePerMonthFormatted);
        } else {
            // Multi-month packages also pass the monthly term length; a term price of 30.00 over a
            // term value of 3 shows as 10.00.
            priceMsg = getContext().getString(R.string.pricing_per_month_for_n_months,
                    pricePerMonthFormatted, upgradePackage.getPackageMonthlyTermLength());
        }

        return priceMsg;
    }
}
