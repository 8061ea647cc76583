/*
 * Reports a concern of some type about the member in memberProfile, with optional free text and an
 * option to block them as well; all four fields are set after construction.
 */
package com.pm.data.request;

import com.pm.data.ApiResult;
import com.pm.data.DataRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ReportConcernType;

/**
 * Reports a concern about a member, optionally blocking them too.
 */
public class ReportConcernRequest extends DataRequest<ApiResult> {

    private ReportConcernType concernType;
    /**
     * Defaults to false, so the request asks for no block unless setBlockMember(true) is called.
     */
    private boolean blockMember;
    private String additionalInfo;
    private MemberProfile memberProfile;

    public ReportConcernRequest() {
        super(ApiResult.class);
    }

    public void setConcernType(ReportConcernType concernType) {
        this.concernType = concernType;
    }

    public void setBlockMember(boolean blockMember) {
        this.blockMember = blockMember;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setMemberProfile(MemberProfile memberProfile) {
        this.memberProfile = memberProfile;
    }
}
