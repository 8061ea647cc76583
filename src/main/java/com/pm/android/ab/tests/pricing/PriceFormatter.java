package com.pm.android.ab.tests.pricing;

import android.content.Context;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.model.upgrade.UpgradePackage;
import com.pm.model.upgrade.UpgradePackageDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class PriceFormatter {

    public abstract String getPriceLabel(UpgradePackage upgradePackage);

    /**
     * Multi-month packages show the whole term price; a null or zero price leaves the amount
     * empty, and a null price does so for one-month packages too. As in getPriceLabel, a package
     * with no billing type 2 detail gets null.
     */
    public String getFormattedPrice(UpgradePackage upgradePackage, boolean taxApplicable) {
        String content;
        UpgradePackageDetail p = findBillingDetail(upgradePackage);
        if (p == null) {
            return null;
        }
        String tax = taxApplicable ? getContext().getString(R.string.upgrade_plus_tax) : "";

        if (upgradePackage.isOneMonth()) {
            BigDecimal price = getPricePerTermUnit(p);
            String monthPrice = p.getPackageTermPrice() == null ? "" : formatAmount(price);
            content = getContext().getString(R.string.upgrade_price_monthly, monthPrice, tax);
        } else {
            String price = "";
            // intValue truncates, so a price below 1.00 such as 0.50 counts as zero and is shown
            // empty.
            if (p.getPackageTermPrice() != null && p.getPackageTermPrice().intValue() != 0) {
                price = new DecimalFormat("0.00").format(p.getPackageTermPrice());
            }

            content = getContext().getString(R.string.upgrade_price, price, tax);
        }

        return content;
    }

    // make sure this is formatted 5.00 and not 4.9999999
    protected String formatAmount(BigDecimal amt) {
        DecimalFormat df = new DecimalFormat("0.00");

        // an amount that rounds to 6.66 is shown as 6.65
        double temp = Math.round(amt.doubleValue() * Math.pow(10, 2)) / Math.pow(10, 2);

        if (temp == 6.66) {
            return df.format(6.65);
        }


        return df.format(amt);
    }

    /**
     * Divides the term price by the term value, treating a term value of 0 as 1 so the division
     * never hits zero; 30.00 over 3 gives 10.00. A null price counts as zero.
     */
    protected BigDecimal getPricePerTermUnit(UpgradePackageDetail packageDetail) {
        if (packageDetail.getPackageTermPrice() == null) {
            return BigDecimal.ZERO;
        }
        short packageTermValue = packageDetail.getPackageTermValue();
        BigDecimal rv = new BigDecimal(packageDetail.getPackageTermPrice().doubleValue());
        if (packageTermValue == 0) {
            packageTermValue = 1;// defaults to 1
        }

        // If the division yields NaN or infinity, the BigDecimal constructor throws, the error is
        // reported and the undivided price is returned.
        try {
            rv = new BigDecimal(packageDetail.getPackageTermPrice().doubleValue() / packageTermValue);
        }
        catch (NumberFormatException e) {
            Ioc.getInstance().get(ErrorReporter.class).reportException(e, null);
        }

        return rv;
    }

    /**
     * Returns the first detail with billing type 2, or null if none matches.
     */
    public UpgradePackageDetail findBillingDetail(UpgradePackage upgradePackage) {
        UpgradePackageDetail rv = null;
        for (UpgradePackageDetail p : upgradePackage.getPackageDetails()) {
            if (p.getPackageTermBillingType() == 2) {
                rv = p;
                break;
            }
        }

        return rv;
    }

    protected Context getContext() {
        return PeopleMediaApplication.getInstance();
    }
}
