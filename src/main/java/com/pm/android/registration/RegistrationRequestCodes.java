package com.pm.android.registration;

/**
 * Request codes of the photo pickers started for a result (gallery, camera, Facebook import).
 * The codes fit in 16 bits, as support fragments require; any other code reads as Unknown.
 */
public enum RegistrationRequestCodes {
    /**
     * fromRequestCode also returns this for any code it does not match, so 0 never stands for a
     * picker.
     */
    Unknown(0),
    /**
     * Each code must stay unique and below 65536; fromRequestCode returns the first match.
     */
    PhotoUploadFromGallery(1301),
    PhotoUploadFromCamera(1302),
    PhotoUploadFromFacebook(1303);

    private final int code;

    RegistrationRequestCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The constant with the given code, or Unknown when no photo picker uses it. */
    public static RegistrationRequestCodes fromRequestCode(int requestCode) {
        for (RegistrationRequestCodes value : values()) {
            if (value.code == requestCode) {
                return value;
            }
        }
        return Unknown;
    }
}
