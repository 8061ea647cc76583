package com.pm.model.core;

/**
 * A model that the API sends back; only such models go into the data cache.
 */
public interface PublicItem {
}
