package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.interaction.FavoriteStatus;

/**
 * Adds a member to, or removes one from, the member's favorites; the answer is the new
 * favorite status.
 */
public class ManageFavoriteRequest extends DataRequest<FavoriteStatus> {

    private String encodedMemberId;
    private int siteId;
    /**
     * Defaults to false, so a request whose setAddFavorite is never called asks for removal.
     */
    private boolean addFavorite;

    public ManageFavoriteRequest() {
        // encodedMemberId stays null and siteId 0 until set.
        super(FavoriteStatus.class);
    }

    public String getEncodedMemberId() {
        return encodedMemberId;
    }

    public void setEncodedMemberId(String encodedMemberId) {
        this.encodedMemberId = encodedMemberId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setAddFavorite(boolean addFavorite) {
        this.addFavorite = addFavorite;
    }
}
