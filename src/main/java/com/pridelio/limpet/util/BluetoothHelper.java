package com.pridelio.limpet.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Bluetooth Low Energy checks.
 */
public class BluetoothHelper {

    /**
     * True when the device declares the Bluetooth LE feature.
     */
    public static boolean isBLESupported(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * True for a BluetoothDevice type that speaks LE: DEVICE_TYPE_LE or DEVICE_TYPE_DUAL.
     */
    public static boolean isBLEDevice(int deviceType) {
        return deviceType == BluetoothDevice.DEVICE_TYPE_LE || deviceType == BluetoothDevice.DEVICE_TYPE_DUAL;
    }
}
