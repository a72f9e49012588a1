/*
 * Checks runtime permissions before the fragment's image capture or gallery selection starts. Each
 * entry method either calls the target action at once, when every listed permission is held, or
 * asks for them with its own request code. onRequestPermissionsResult maps that code back to the
 * action and runs it only if every permission was granted.
 */
package com.pridelio.limpet.fragment.instance;

import permissions.dispatcher.PermissionUtils;

final class PreInstallationFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_INVOKEIMAGECAPTURE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Request codes 5 and 6 must stay distinct so onRequestPermissionsResult can tell which action
   * to resume.
   */
  private static final int REQUEST_INVOKEIMAGECAPTURE = 5;

  private static final String[] PERMISSION_INVOKEIMAGESELECTION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_INVOKEIMAGESELECTION = 6;

  private PreInstallationFragmentPermissionsDispatcher() {
  }

  static void invokeImageCaptureWithPermissionCheck(PreInstallationFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INVOKEIMAGECAPTURE)) {
      target.invokeImageCapture();
    } else {
      target.requestPermissions(PERMISSION_INVOKEIMAGECAPTURE, REQUEST_INVOKEIMAGECAPTURE);
    }
  }

  static void invokeImageSelectionWithPermissionCheck(PreInstallationFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INVOKEIMAGESELECTION)) {
      target.invokeImageSelection();
    } else {
      target.requestPermissions(PERMISSION_INVOKEIMAGESELECTION, REQUEST_INVOKEIMAGESELECTION);
    }
  }

  static void onRequestPermissionsResult(PreInstallationFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INVOKEIMAGECAPTURE:
      // verifyPermissions requires every entry of grantResults to be granted; a denial is ignored,
      // with no message shown.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.invokeImageCapture();
      }
      break;
      case REQUEST_INVOKEIMAGESELECTION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.invokeImageSelection();
      }
      break;
      default:
      break;
    }
  }
}
