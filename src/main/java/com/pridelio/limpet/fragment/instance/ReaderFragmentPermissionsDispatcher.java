/*
 * Checks runtime permissions before ReaderFragment saves an image or uses location, and routes the
 * system's reply back to it. Each entry method runs the action at once if every permission is
 * held, otherwise it requests them with its own code. onRequestPermissionsResult resumes the
 * action when all are granted and otherwise calls the fragment's denial handlers.
 */
package com.pridelio.limpet.fragment.instance;

import permissions.dispatcher.PermissionUtils;

final class ReaderFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_INVOKEIMAGESAVEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Codes 7 and 8 are kept distinct from each other so the result switch can tell the two requests
   * apart.
   */
  private static final int REQUEST_INVOKEIMAGESAVEPERMISSION = 7;

  private static final String[] PERMISSION_INVOKELOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Both location permissions must be granted for invokeLocation to run.
   */
  private static final int REQUEST_INVOKELOCATION = 8;

  private ReaderFragmentPermissionsDispatcher() {
  }

  static void invokeImageSavePermissionWithPermissionCheck(ReaderFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INVOKEIMAGESAVEPERMISSION)) {
      target.invokeImageSavePermission();
    } else {
      target.requestPermissions(PERMISSION_INVOKEIMAGESAVEPERMISSION, REQUEST_INVOKEIMAGESAVEPERMISSION);
    }
  }

  static void invokeLocationWithPermissionCheck(ReaderFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INVOKELOCATION)) {
      target.invokeLocation();
    } else {
      target.requestPermissions(PERMISSION_INVOKELOCATION, REQUEST_INVOKELOCATION);
    }
  }

  static void onRequestPermissionsResult(ReaderFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INVOKEIMAGESAVEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.invokeImageSavePermission();
      } else {
        // After a denial, a false rationale result is taken to mean the user chose not to be asked
        // again, which gets its own message; otherwise the plain denial message is shown.
        if (!(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_INVOKEIMAGESAVEPERMISSION))) {
          target.showNeverAskForStorage();
        } else {
          target.showDeniedForStorage();
        }
      }
      break;
      case REQUEST_INVOKELOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.invokeLocation();
      } else {
        // A location denial always gets the same message; no never-ask check is made for location.
        target.showDeniedForLocation();
      }
      break;
      default:
      break;
    }
  }
}
