package com.pm.data;

import com.pm.model.core.PublicItem;

/**
 * The data of an answer that carries no model of its own.
 */
public class ApiResult implements PublicItem {
}
