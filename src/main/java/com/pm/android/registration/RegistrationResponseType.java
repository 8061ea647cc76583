package com.pm.android.registration;

/**
 * The answers a member gives during registration, kept by the RegistrationFlow host under these keys.
 */
public enum RegistrationResponseType {
    /**
     * The names are also saved-state keys, so renaming one drops that answer on restore.
     */
    GenderAndSeekingGender,
    Zipcode,
    CountryCode,
    Birthday,
    Email,
    Username,
    PhotoOptIn,
    About
}
