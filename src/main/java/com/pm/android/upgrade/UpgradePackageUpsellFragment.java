/*
 * Shows the upsell offer prepared by UpgradePackageSelectionFragment and starts the purchase
 * through the hosting UpgradeManager. It reads the upsell package and detail, one-click and
 * service fee flags, last payment and tax text from the shared UpgradeContext, so the selection
 * screen's continue step must have filled them first.
 */
package com.pm.android.upgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;

import java.text.DecimalFormat;

/**
 Upsell / Plan Change.
 After the user selects a one month subscription package, before purchasing it they are presented the
 option to replace it with the available upsell package instead of the one they selected.

 Yes = replace the one month with the upsell package and proceed with the upgrade.
 No = Continue on with the originally selected one month.
 */
public class UpgradePackageUpsellFragment extends PeopleMediaFragment {

    private UpgradeContext upgradeContext;
    private UpgradeManager upgradeManager;

    public static UpgradePackageUpsellFragment newInstance() {
        UpgradePackageUpsellFragment fragment = new UpgradePackageUpsellFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_upgradepackageupsell, container, false);

        // The hosting activity must implement UpgradeManager; the context is the one shared with
        // the selection screen.
        upgradeManager = (UpgradeManager) getActivity();
        upgradeContext = upgradeManager.getUpgradeContext();

        rootView.findViewById(R.id.replacement_yesbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade(true);
            }
        });

        rootView.findViewById(R.id.replacement_nobutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade(false);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Prices are drawn only when an upsell detail was found; otherwise the layout's own text
        // stays.
        if (upgradeContext != null && upgradeContext.getAvailableUpsellPackageDetail() != null) {

            // Monthly price is the term price divided by the term length, e.g. 59.94 over 6 months
            // gives 9.99.
            double monthly = upgradeContext.getAvailableUpsellPackageDetail().getPackageTermPrice().doubleValue() / upgradeContext.getAvailableUpsellPackageDetail().getPackageTermValue();
            DecimalFormat df = new DecimalFormat("0.00");
            // Rounding to cents is used only for the comparison: a value that rounds to 6.66, such
            // as 79.92 over 12, is shown as 6.65; any other value is formatted directly to two
            // decimals.
            String permonth = df.format(Math.round(Math.pow(10.0, 2.0) * monthly) / Math.pow(10.0, 2.0) == 6.66 ? 6.65 : monthly);
            String billingAmount = "";
            // The billed amount stays empty when the price is null or its whole part is 0.
            if (upgradeContext.getAvailableUpsellPackageDetail().getPackageTermPrice() != null && upgradeContext.getAvailableUpsellPackageDetail().getPackageTermPrice().intValue() != 0) {
                billingAmount = df.format(upgradeContext.getAvailableUpsellPackageDetail().getPackageTermPrice());
            }

            ((TextView) getView().findViewById(R.id.replacement_header)).setText(String.format("Replace Your %1$s Month Subscription with a", "1"));
            ((TextView) getView().findViewById(R.id.replacement_subscription)).setText(String.format("%1$s month subscription", upgradeContext.getAvailableUpsellPackageDetail().getPackageTermValue()));
            ((TextView) getView().findViewById(R.id.replacement_permonth)).setText(String.format("Only $%1$s per month!", permonth));
            ((TextView) getView().findViewById(R.id.replacement_billedin)).setText(String.format("(Billed in 1 payment of $%1$s%2$s)", billingAmount, upgradeContext.getSalesTaxText()));
        }
    }

    /**
     * Yes swaps in the upsell with the flags saved by the selection screen; both answers then take
     * the one-click or the regular upgrade path.
     */
    private void upgrade(boolean isRegrade) {

        if (isRegrade) {
            upgradeManager.setPackageOnly(upgradeContext.getAvailableUpsellPackage(), upgradeContext.isOneClick(), upgradeContext.isChargeServiceFee(), upgradeContext.getLastPayment());
        }

        if (upgradeContext.isOneClick()) {
            upgradeManager.upgradeOneClick();
        } else {
            upgradeManager.upgrade();
        }
    }

    @Override
    public String getScreenName() {
        return UpgradePackageUpsellFragment.class.getSimpleName();
    }

}
