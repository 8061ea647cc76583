package com.pm.model.search;

import com.pm.model.core.PublicItem;
import com.pm.model.profile.MemberProfile;

import java.util.List;
import java.util.UUID;

/**
 * Answer of a member search: one page of members, the total and the key of the server's cached
 * result set.
 */
public class SearchResponse implements PublicItem {

    private List<MemberProfile> members;
    /**
     * This counts all matches, so it can exceed the size of members, which holds only one page.
     */
    private int totalResults;
    /**
     * It stays null unless parsing fills it.
     */
    private UUID cacheKey;

    public List<MemberProfile> getMembers() {
        return members;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public UUID getCacheKey() {
        return cacheKey;
    }
}
