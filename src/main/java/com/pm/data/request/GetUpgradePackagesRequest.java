package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.upgrade.GetUpgradePackagesResponse;
import com.pm.model.upgrade.UpgradePackageType;

/**
 * Asks for the upgrade packages of a type, with the site info and an optional promo code.
 */
public class GetUpgradePackagesRequest extends DataRequest<GetUpgradePackagesResponse> {

    private UpgradePackageType packageType;
    private String siteInfo;
    /**
     * Optional; it stays null when setPromocode is not called.
     */
    private String promocode;

    /**
     * Nothing is set here; callers fill the fields through the setters before sending.
     */
    public GetUpgradePackagesRequest() {
        super(GetUpgradePackagesResponse.class);
    }

    public void setPackageType(UpgradePackageType packageType) {
        this.packageType = packageType;
    }

    public void setSiteInfo(String siteInfo) {
        this.siteInfo = siteInfo;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }
}
