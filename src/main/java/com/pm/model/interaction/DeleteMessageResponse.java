package com.pm.model.interaction;

import com.pm.model.core.PublicItem;

/**
 * Answer of DeleteMessageRequest; it carries no data.
 */
public class DeleteMessageResponse implements PublicItem {
}
