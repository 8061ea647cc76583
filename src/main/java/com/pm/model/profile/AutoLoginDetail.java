package com.pm.model.profile;

/**
 * Auto-login details of SelfProfileDetailResponse, which the app keeps to sign the member in
 * again; the app reads none of its fields.
 */
public class AutoLoginDetail {
}
