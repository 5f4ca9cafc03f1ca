/*
 * Encodes and decodes a message holding an array of discovery records. readFrom reads the header,
 * then a record count, then each record in order, and writeTo writes the same layout. Both methods
 * throw a RuntimeException when the array is missing.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class DeviceList2 extends HubMessage {
    public DiscoveryRecord[] devices;

    @Override
    public int getTypeId() {
        return 10020;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        int count = byteReader.readInt();
        if (count < 0) {
            throw new RuntimeException("Array cannot be null.");
        } else if (count > byteReader.getLength() - byteReader.getPosition()) {
            throw new RuntimeException("Array _devices length over limit.");
        } else {
            this.devices = new DiscoveryRecord[count];

            for (int i = 0; i < count; ++i) {
                this.devices[i] = new DiscoveryRecord();
                this.devices[i].readFrom(byteReader);
            }

        }
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        // A null array maps to -1, so the one negative check rejects it.
        int length = this.devices != null ? this.devices.length : -1;
        if (length < 0) {
            throw new RuntimeException("_devices can not be null.");
        } else {
            byteReader.writeInt(length);

            for (int i = 0; i < length; ++i) {
                if (this.devices[i] == null) {
                    throw new RuntimeException("_devices array has null element.");
                }

                this.devices[i].writeTo(byteReader);
            }

        }
    }
}
