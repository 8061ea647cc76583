/*
 * Maps a US state code to the state's display name and to any extra purchase terms for that state,
 * with the site's name filled into the terms text. All values are worked out once in the
 * constructor and stored; the getters and has checks only read those fields.
 */
package com.pm.android.upgrade;

import android.text.TextUtils;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.core.config.AppSession;
import com.pm.android.ui.ResourceHelper;

class UpgradeStateTerms {

    private String stateCode;
    private String stateName;
    /**
     * Dialog for every state except WA, which uses ViewBottom.
     */
    private AdditionalTermsDisplay displayType;
    private String terms;
    private String confirmationTerms;

    public UpgradeStateTerms(final String stateCode) {
        // These defaults remain for a null or empty code and for any code outside the switch:
        // empty name and terms, and a Dialog display type.
        String stateName = "";
        String terms = "";
        String confirmationTerms = "";
        AdditionalTermsDisplay displayType = AdditionalTermsDisplay.Dialog;

        if(!TextUtils.isEmpty(stateCode)) {
            // Matching is case-insensitive, so wa and WA both select Washington. Of the listed
            // states, only NC, NY and WA carry terms, and only WA carries confirmation terms.
            switch(stateCode.toUpperCase()) {
                case "AZ":
                    stateName = "Arizona";
                    break;
                case "CA":
                    stateName = "California";
                    break;
                case "CT":
                    stateName = "Connecticut";
                    break;
                case "IA":
                    stateName = "Iowa";
                    break;
                case "IL":
                    stateName = "Illinois";
                    break;
                case "MN":
                    stateName = "Minnesota";
                    break;
                case "NC":
                    stateName = "North Carolina";
                    terms = ResourceHelper
                            .getStringById(R.string.dialog_upgrade_state_terms_northcarolina);
                    break;
                case "NY":
                    stateName = "New York";
                    terms = ResourceHelper
                            .getStringById(R.string.dialog_upgrade_state_terms_newyork);
                    break;
                case "OH":
                    stateName = "Ohio";
                    break;
                case "WA":
                    stateName = "Washington";
                    terms = ResourceHelper
                            .getStringById(R.string.upgrade_state_terms_washington);
                    confirmationTerms = ResourceHelper
                            .getStringById(R.string.upgrade_confirmation_state_terms_washington);
                    displayType = AdditionalTermsDisplay.ViewBottom;
                    break;
                case "WI":
                    stateName = "Wisconsin";
                    break;
            }

            // Looked up for every non-empty code, even unknown ones where there is nothing to
            // substitute.
            String siteName = AppSession.getInstance().getConfiguration().getBrandConfig().getAppName();

            // Each @Model.SiteName placeholder is replaced with the brand's app name; empty terms
            // stay empty.
            terms = terms.replace("@Model.SiteName",siteName);
            confirmationTerms = confirmationTerms.replace("@Model.SiteName",siteName);
        }

        // Stores the code as passed in, not the upper-cased form used for matching.
        this.stateCode = stateCode;
        this.stateName = stateName;
        this.terms = terms;
        this.confirmationTerms = confirmationTerms;
        this.displayType = displayType;
    }

    public String getStateName() {return this.stateName;}

    public AdditionalTermsDisplay getDisplayType() {
        return displayType;
    }

    public String getTerms() {
        return this.terms;
    }

    /**
     * True only when terms text exists, which with the switch above means NC, NY or WA.
     */
    public boolean hasTerms() {
        return !TextUtils.isEmpty(terms);
    }

    public String getConfirmationTerms() {
        return confirmationTerms;
    }

    public boolean hasConfirmationTerms() { return !TextUtils.isEmpty(confirmationTerms); }
}
