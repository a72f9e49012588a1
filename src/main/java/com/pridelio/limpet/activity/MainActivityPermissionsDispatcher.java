/*
 * Requests the storage, location and camera permissions for MainActivity and calls its
 * checkPermissions once all of them are held. If they are already granted, the call happens at
 * once. Otherwise the system prompt is shown under request code 4, and onRequestPermissionsResult
 * makes the call only if every result is a grant.
 */
package com.pridelio.limpet.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_CHECKPERMISSIONS = 4;

  private static final String[] PERMISSION_CHECKPERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA"};

  private MainActivityPermissionsDispatcher() {
  }

  static void checkPermissionsWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKPERMISSIONS)) {
      target.checkPermissions();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKPERMISSIONS:
      // A denial of any one permission leaves checkPermissions uncalled.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkPermissions();
      }
      break;
      // Request codes not issued by this class are ignored.
      default:
      break;
    }
  }
}
