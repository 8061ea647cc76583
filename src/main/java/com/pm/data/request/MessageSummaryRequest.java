/*
 * Describes one page of a mail folder: the folder, how its messages are grouped, the sort key and
 * direction, and the page number and size, all set after construction.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.core.SortDirection;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageGrouping;
import com.pm.model.interaction.MessageSortType;
import com.pm.model.interaction.MessageSummaryResponse;

/**
 * Asks for one page of a mail folder, grouped and sorted.
 */
public class MessageSummaryRequest extends DataRequest<MessageSummaryResponse> {

    private MessageFolder folder;
    private MessageGrouping grouping;
    private MessageSortType sortType;
    private SortDirection sortDirection;
    /**
     * Both stay 0 until set; nothing here checks their range.
     */
    private int page;
    private int pageSize;

    public MessageSummaryRequest() {
        super(MessageSummaryResponse.class);
    }

    /**
     * The folder is the only field with a getter, so it is the one value other code can read back
     * from a built request.
     */
    public MessageFolder getFolder() {
        return folder;
    }

    public void setFolder(MessageFolder folder) {
        this.folder = folder;
    }

    public void setGrouping(MessageGrouping grouping) {
        this.grouping = grouping;
    }

    public void setSortType(MessageSortType sortType) {
        this.sortType = sortType;
    }

    public void setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
