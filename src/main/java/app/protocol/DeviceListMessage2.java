/*
 * Sends int identifiers as a packed count followed by one fixed-width int per element. Both
 * directions cap the count at 8388352 and reject null or negative lengths. The constructor stores
 * the given array without checking it, so those checks run only when writeTo is called.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class DeviceListMessage2 extends HubMessage {
    public int[] devices;

    public DeviceListMessage2() {
    }

    public DeviceListMessage2(int[] devices) {
        this.devices = devices;
    }

    @Override
    public int getTypeId() {
        return 11001;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        int len = r.readPackedInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        // The cap is checked before allocation, so an oversized count fails without creating the
        // array.
        if (len > 8388352) throw new RuntimeException("Array deviceList length over limit.");
        devices = new int[len];
        for (int i = 0; i < len; i++) {
            devices[i] = r.readInt();
        }
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        int len = devices != null ? devices.length : -1;
        if (len < 0) throw new RuntimeException("deviceList can not be null.");
        if (len > 8388352) throw new RuntimeException("Array deviceList length over limit.");
        w.writePackedInt(len);
        for (int i = 0; i < len; i++) {
            w.writeInt(devices[i]);
        }
    }
}
