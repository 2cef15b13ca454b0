/*
 * Handles the storage-permission rationale dialog shown by Gallery199416: only the positive button
 * requests WRITE_EXTERNAL_STORAGE, using the activity's permissionRequestCode so the result
 * reaches its own case in onRequestPermissionsResult.
 */
package com.meldeNex.rsparkleD;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Handles permission requests.
 */
final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery199416 activity;

    PermissionRationaleListener(final Gallery199416 inActivity) {
        this.activity = inActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(which != DialogInterface.BUTTON_POSITIVE)
            return;
        
        ActivityCompat.requestPermissions(this.activity, new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
            this.activity.permissionRequestCode);
    }
}
