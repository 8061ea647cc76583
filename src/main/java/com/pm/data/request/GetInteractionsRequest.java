/*
 * Describes one page of interactions of a given type and direction; the caller sets all four
 * fields after construction, which otherwise stay null for the enums and 0 for the numbers.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.interaction.GetInteractionsResponse;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

/**
 * Asks for one page of interactions of a type and direction (who viewed, flirted, favorited...).
 */
public class GetInteractionsRequest extends DataRequest<GetInteractionsResponse> {

    private InteractionDirection direction;
    private InteractionType type;
    /**
     * No bounds are checked on page or pageSize; negative or zero values are stored as given.
     */
    private int page;
    private int pageSize;

    public GetInteractionsRequest() {
        super(GetInteractionsResponse.class);
    }

    public void setDirection(InteractionDirection direction) {
        this.direction = direction;
    }

    public void setType(InteractionType type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
