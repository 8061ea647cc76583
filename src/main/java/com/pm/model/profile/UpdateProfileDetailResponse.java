package com.pm.model.profile;

import com.pm.model.core.PublicItem;

/**
 * Answer of UpdateProfileDetailRequest; it carries no data.
 */
public class UpdateProfileDetailResponse implements PublicItem {
}
