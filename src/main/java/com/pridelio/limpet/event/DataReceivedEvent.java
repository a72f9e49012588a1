package com.pridelio.limpet.event;

/**
 * Bytes from the GATT callback with the kind of callback they came from: status 3 is a TX
 * notification from the device, status 5 confirms a write to RX (the data is what was written).
 * The array is kept by reference.
 */
public class DataReceivedEvent {
    private int status;
    private byte[] data;

    public DataReceivedEvent(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }
}
