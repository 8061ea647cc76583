package com.pm.model.upgrade;

import com.pm.model.core.PublicItem;

import java.util.ArrayList;

/**
 * Answer of GetUpgradePackagesRequest: the packages on offer, the offer's fee and tax
 * settings and the last payment on file.
 */
public class GetUpgradePackagesResponse implements PublicItem {

    private boolean isError;
    private UpgradeDetail upgradeDetails;
    /**
     * It is declared as ArrayList rather than List, so callers get the concrete type, and the
     * getter does not copy it.
     */
    private ArrayList<UpgradePackage> upgradePackages;
    /**
     * It stays null unless parsing fills it.
     */
    private PaymentDetails lastPayment;

    public boolean getIsError() {
        return isError;
    }

    public UpgradeDetail getUpgradeDetails() {
        return upgradeDetails;
    }

    public ArrayList<UpgradePackage> getUpgradePackages() {
        return upgradePackages;
    }

    public PaymentDetails getLastPayment() {
        return lastPayment;
    }
}
