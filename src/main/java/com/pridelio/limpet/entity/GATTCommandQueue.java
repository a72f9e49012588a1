/*
 * Holds one outgoing byte payload with whether a reply is expected and whether one has arrived.
 * responseReceived starts false and changes only through its setter, and the array is stored by
 * reference, so later changes to it show through getData.
 */
package com.pridelio.limpet.entity;

public class GATTCommandQueue {
    private byte[] data;
    private boolean responseRequired;
    private boolean responseReceived;

    public GATTCommandQueue(byte[] data, boolean responseRequired) {
        this.data = data;
        this.responseRequired = responseRequired;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isResponseRequired() {
        return responseRequired;
    }

    public void setResponseRequired(boolean responseRequired) {
        this.responseRequired = responseRequired;
    }

    public boolean isResponseReceived() {
        return responseReceived;
    }

    public void setResponseReceived(boolean responseReceived) {
        this.responseReceived = responseReceived;
    }
}
