package com.pm.android.registration;

/**
 * Flags a registration step hands to the host when it finishes, telling it which later steps to leave out.
 */
public enum RegistrationActionFlags {
    /** No photo was chosen, so the photo confirmation step is left out. */
    SkipPhotoUpload,
    /** The member wrote a greeting, so the canned-greeting step is left out. */
    SkipOneClickGreeting,
    /** The member skipped the benefits screen, so registration ends without the upgrade offer. */
    SkipUpgrade
}
