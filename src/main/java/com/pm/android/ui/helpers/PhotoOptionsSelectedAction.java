package com.pm.android.ui.helpers;

/**
 * The choice made in the photo options dialog of one's own photo.
 */
public enum PhotoOptionsSelectedAction {
    /**
     * Caption choices come first; the last two act on the photo itself.
     */
    AddCaption,
    EditCaption,
    DeleteCaption,
    MakePrimary,
    DeletePhoto
}
