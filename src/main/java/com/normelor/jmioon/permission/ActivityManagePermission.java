/*
 * Base activity that runs permission requests and reports each outcome through a PermissionResult.
 * A caller passes the permissions and a callback; the callback is stored, then either answered at
 * once or answered later when the system delivers the user's choice to onRequestPermissionsResult.
 * Subclasses that override onRequestPermissionsResult must call this version, or their callbacks
 * never fire.
 */
package com.normelor.jmioon.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

public class ActivityManagePermission extends AppCompatActivity {

    /**
     * Tags requests sent from here, so replies to requests made elsewhere in the activity are
     * ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * Only one callback is held: a second ask before the first reply replaces it, and the first
     * callback is then never called.
     */
    private PermissionResult permissionResult;

    /**
     * Answers at once when every permission is granted, else asks for them
     * and answers from onRequestPermissionsResult
     */
    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        this.permissionResult = permissionResult;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // As soon as one permission is missing the whole array is requested again, granted
                // ones included; the system answers for each of them.
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        permissionResult.permissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replies with another code, or arriving when no ask has stored a callback, are passed
        // over.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionResult == null) {
            return;
        }
        if (grantResults.length == 0) {
            // the request was interrupted: nothing was granted
            permissionResult.permissionDenied();
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The first refused entry decides the answer. If the system would still show a
                // rationale, the user can be asked again, so permissionDenied; otherwise a refusal
                // with no rationale means further prompts are suppressed, so
                // permissionForeverDenied.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permissionResult.permissionDenied();
                } else {
                    permissionResult.permissionForeverDenied();
                }
                return;
            }
        }
        // Reached only when every entry in grantResults was granted.
        permissionResult.permissionGranted();
    }
}
