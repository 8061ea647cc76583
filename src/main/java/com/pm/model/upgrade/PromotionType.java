package com.pm.model.upgrade;

/**
 * Kind of a promotion, read by its upper-cased name; the app names no constant of it.
 */
public enum PromotionType {
}
