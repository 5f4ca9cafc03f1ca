/*
 * Message type 16025 holding a short status and an int array, sent as an int count followed by
 * each element as an int.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class VersionInfo extends HubMessage {
    public short status;
    public int[] versions;

    @Override
    public int getTypeId() {
        return 16025;
    }

    /**
     * A negative count throws. Otherwise the array is allocated at that size; zero gives an empty
     * array with nothing more read.
     */
    public void readFrom(ByteReader data) {
        readHeader(data);
        status = data.readShort();
        int len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        versions = new int[len];
        for (int i = 0; i < len; ++i) {
            versions[i] = data.readInt();
        }
    }

    /**
     * A null array throws after the status is already written. Each element is written on its own
     * with writeInt.
     */
    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeShort(status);
        int len = ((versions != null) ? versions.length : -1);
        if (len < 0) throw new RuntimeException("_versions can not be null.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            data.writeInt(versions[i]);
        }
    }
}
