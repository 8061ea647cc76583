package com.pm.model.profile;

import com.pm.model.core.PublicItem;

/**
 * Answer of BlockMemberRequest; it carries no data.
 */
public class BlockMemberResponse implements PublicItem {
}
