package com.pridelio.limpet.entity;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * One queued write: the characteristic to write and the bytes to set on it just before the
 * write. Kept in step with a GATTCommandQueue entry for the same command.
 */
public class GattWriteCharacteristicQueue {
    private BluetoothGattCharacteristic characteristic;
    /**
     * The array is stored by reference, not copied.
     */
    private byte[] data;

    public GattWriteCharacteristicQueue(BluetoothGattCharacteristic characteristic, byte[] data) {
        this.characteristic = characteristic;
        this.data = data;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public byte[] getData() {
        return data;
    }
}
