// Stand-in for Google Play services' GoogleApiAvailability (not served here; it lives in the
// device's Play services app): tells which Play services error codes a user can resolve, and
// shows a dialog for one, whose button asks the store for Play services.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class GoogleApiAvailability {
    private static final String TAG = "GoogleApiAvailability";
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    // ConnectionResult codes a user can fix: missing, update required, disabled, invalid.
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private static final int SERVICE_DISABLED = 3;
    private static final int SERVICE_INVALID = 9;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        switch (errorCode) {
            case SERVICE_MISSING:
            case SERVICE_VERSION_UPDATE_REQUIRED:
            case SERVICE_DISABLED:
            case SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }

    /** Returns false (and shows nothing) for an error the user cannot resolve. */
    public boolean showErrorDialogFragment(final Activity activity, int errorCode, final int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        if (activity == null || !isUserResolvableError(errorCode)) {
            return false;
        }
        String message;
        String button;
        switch (errorCode) {
            case SERVICE_MISSING:
                message = "This app won't run without Google Play services, which are missing from your phone.";
                button = "Install";
                break;
            case SERVICE_DISABLED:
                message = "This app won't run unless you enable Google Play services.";
                button = "Enable";
                break;
            default:
                message = "This app won't run unless you update Google Play services.";
                button = "Update";
                break;
        }
        // This is a plain AlertDialog with fixed English text, where the real method shows a
        // dialog fragment with localized text, so this one does not come back after the activity
        // is recreated.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE));
                        try {
                            activity.startActivityForResult(intent, requestCode);
                        } catch (RuntimeException e) {
                            Log.w(TAG, "No store to resolve Play services", e);
                        }
                    }
                })
                .create();
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
        return true;
    }
}
