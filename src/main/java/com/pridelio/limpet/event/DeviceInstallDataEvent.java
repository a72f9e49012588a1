/*
 * Pairs a ByteBuffer with a response flag, both set once; the buffer is held by reference, not
 * copied.
 */
package com.pridelio.limpet.event;

import java.nio.ByteBuffer;

public class DeviceInstallDataEvent {
    private ByteBuffer buffer;
    private boolean response;

    public DeviceInstallDataEvent(ByteBuffer buffer, boolean response) {
        this.buffer = buffer;
        this.response = response;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public boolean response() {
        return response;
    }
}
