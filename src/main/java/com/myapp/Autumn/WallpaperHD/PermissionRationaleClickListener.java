/*
 * Handles the rationale dialog's buttons: OK asks again for the external-storage write permission
 * with the activity's current request code, so the answer reaches the activity's
 * onRequestPermissionsResult; Cancel does nothing.
 */
package com.myapp.Autumn.WallpaperHD;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleClickListener implements DialogInterface.OnClickListener {
    final Gallery98693 activity;

    PermissionRationaleClickListener(Gallery98693 photoActivity) {
        activity = photoActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonType) {
        if (buttonType == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(activity, new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            }, activity.permissionRequestCode);
            return;
        }
    }
}
