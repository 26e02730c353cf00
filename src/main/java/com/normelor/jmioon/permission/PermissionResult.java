/*
 * Callback for a permission request: granted, denied but askable again, or denied with no further
 * prompt.
 */
package com.normelor.jmioon.permission;

public interface PermissionResult {

    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
