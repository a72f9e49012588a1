/*
 * Checks for WRITE_EXTERNAL_STORAGE on behalf of InstallerFragment and requests it if missing.
 * Once the permission is held, it calls invokeImageSavePermission; a denial goes to one of two
 * fragment callbacks.
 */
package com.pridelio.limpet.fragment.instance;

import permissions.dispatcher.PermissionUtils;

final class InstallerFragmentPermissionsDispatcher {
  /**
   * This request code ties the permission result back to this check; results with any other code
   * are ignored.
   */
  private static final int REQUEST_INVOKEIMAGESAVEPERMISSION = 3;

  private static final String[] PERMISSION_INVOKEIMAGESAVEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private InstallerFragmentPermissionsDispatcher() {
  }

  static void invokeImageSavePermissionWithPermissionCheck(InstallerFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INVOKEIMAGESAVEPERMISSION)) {
      target.invokeImageSavePermission();
    } else {
      target.requestPermissions(PERMISSION_INVOKEIMAGESAVEPERMISSION, REQUEST_INVOKEIMAGESAVEPERMISSION);
    }
  }

  static void onRequestPermissionsResult(InstallerFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INVOKEIMAGESAVEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.invokeImageSavePermission();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_INVOKEIMAGESAVEPERMISSION)) {
        target.showNeverAskForStorage();
      } else {
        target.showDeniedForStorage();
      }
      break;
      default:
      break;
    }
  }
}
