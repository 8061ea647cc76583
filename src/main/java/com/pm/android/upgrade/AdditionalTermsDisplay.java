package com.pm.android.upgrade;

/**
 * Where a state's additional purchase terms are shown: behind a button that opens a dialog, or as
 * text at the bottom of the form.
 */
public enum AdditionalTermsDisplay {
    /**
     * The terms stay behind a button until the dialog is opened.
     */
    Dialog,
    ViewBottom
}
