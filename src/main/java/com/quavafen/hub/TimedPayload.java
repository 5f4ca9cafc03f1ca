/*
 * Holds a timestamp with a byte array, keeping the array reference as given.
 */
package com.quavafen.hub;

public final class TimedPayload {

    TimedPayload(long timestamp, byte[] data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public long timestamp;
    public byte[] data;

}
