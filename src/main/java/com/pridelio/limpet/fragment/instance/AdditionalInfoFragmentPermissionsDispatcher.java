/*
 * Gates the fragment's camera and gallery actions behind Android runtime permissions. Each
 * WithPermissionCheck method runs its action at once when all listed permissions are held,
 * otherwise it requests them with its own request code. onRequestPermissionsResult maps that code
 * back and runs the action only if every result is granted.
 */
package com.pridelio.limpet.fragment.instance;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class AdditionalInfoFragmentPermissionsDispatcher {

    /**
     * Codes 0 and 1 let onRequestPermissionsResult tell which action a permission request belongs
     * to.
     */
    private static final int REQUEST_INVOKEIMAGECAPTURE = 0;

    private static final int REQUEST_INVOKEIMAGESELECTION = 1;

    private static final String[] PERMISSION_INVOKEIMAGECAPTURE = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] PERMISSION_INVOKEIMAGESELECTION = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AdditionalInfoFragmentPermissionsDispatcher() { }

    static void invokeImageCaptureWithPermissionCheck(AdditionalInfoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INVOKEIMAGECAPTURE)) {
            target.invokeImageCapture();
        } else {
            // The request is made through the fragment, so the answer is delivered as that
            // fragment's permission result.
            target.requestPermissions(PERMISSION_INVOKEIMAGECAPTURE, REQUEST_INVOKEIMAGECAPTURE);
        }
    }

    static void invokeImageSelectionWithPermissionCheck(AdditionalInfoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INVOKEIMAGESELECTION)) {
            target.invokeImageSelection();
        } else {
            target.requestPermissions(PERMISSION_INVOKEIMAGESELECTION, REQUEST_INVOKEIMAGESELECTION);
        }
    }

    /**
     * Denied results and unknown request codes do nothing.
     */
    static void onRequestPermissionsResult(AdditionalInfoFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INVOKEIMAGECAPTURE:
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
