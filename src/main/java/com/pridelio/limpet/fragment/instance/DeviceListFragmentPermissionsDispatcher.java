/*
 * Runs invokeLocation on a DeviceListFragment only when both location permissions are held;
 * otherwise it requests them under code 2 and calls invokeLocation from the permission result.
 */
package com.pridelio.limpet.fragment.instance;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class DeviceListFragmentPermissionsDispatcher {
  private static final int REQUEST_INVOKELOCATION = 2;

  private static final String[] PERMISSION_INVOKELOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private DeviceListFragmentPermissionsDispatcher() {
  }

  static void invokeLocationWithPermissionCheck(DeviceListFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INVOKELOCATION)) {
      target.invokeLocation();
    } else {
      target.requestPermissions(PERMISSION_INVOKELOCATION, REQUEST_INVOKELOCATION);
    }
  }

  static void onRequestPermissionsResult(DeviceListFragment target, int requestCode,
      int[] grantResults) {
    if (requestCode == REQUEST_INVOKELOCATION) {
      // If any permission is denied, invokeLocation is not called and no scan starts.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.invokeLocation();
      }
    }
  }
}
