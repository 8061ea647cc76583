/*
 * Asks for one page of search results in a sort order, around a place given by country, state and
 * postal code; a cache key may be set, and only the three location fields can be read back.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.search.SearchResponse;
import com.pm.model.search.SearchSortType;

import java.util.UUID;

/**
 * Asks for one page of members matching the search criteria around a location.
 */
public class SearchRequest extends DataRequest<SearchResponse> {

    /**
     * page and pageSize stay 0 until set; nothing here checks their range.
     */
    private int page;
    private int pageSize;
    private SearchSortType searchSortType;
    /**
     * Null until setCacheKey is called; this class neither creates nor changes the key.
     */
    private UUID cacheKey;
    private String countryCode;
    private String stateCode;
    private String zipCode;

    public SearchRequest() {
        super(SearchResponse.class);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchSortType(SearchSortType searchSortType) {
        this.searchSortType = searchSortType;
    }

    public void setCacheKey(UUID cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
