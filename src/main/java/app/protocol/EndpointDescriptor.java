/*
 * Serializes an endpoint record that has no header calls, only its own fields: an int, shorts and
 * bytes, then two short arrays, each prefixed by a packed count capped at 65534. read and write
 * use the same order and widths, and read replaces both arrays with fresh ones.
 */
package app.protocol;

import codec.ByteReader;

public class EndpointDescriptor {
    public int index;
    public short profileId;
    public byte deviceId;
    public byte version;
    public short flags;
    public short level;
    public short[] inputClusters;
    public short[] outputClusters;

    public void read(ByteReader r) {
        index = r.readInt();
        profileId = r.readShort();
        deviceId = r.readByte();
        version = r.readByte();
        flags = r.readShort();
        level = r.readShort();
        // The local len is reused for both arrays. Each count is read just before its own
        // elements, so the input and output lists stay separate in the stream.
        int len = r.readPackedInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 65534) throw new RuntimeException("Array _inputClusters length over limit.");
        inputClusters = new short[len];
        for (int i = 0; i < len; i++) {
            inputClusters[i] = r.readShort();
        }
        len = r.readPackedInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 65534) throw new RuntimeException("Array _outputClusters length over limit.");
        outputClusters = new short[len];
        for (int i = 0; i < len; i++) {
            outputClusters[i] = r.readShort();
        }
    }

    public void write(ByteReader w) {
        w.writeInt(index);
        w.writeShort(profileId);
        w.writeByte(deviceId);
        w.writeByte(version);
        w.writeShort(flags);
        w.writeShort(level);
        // A null array maps to -1 and is rejected, so sending no clusters takes an empty array,
        // not null.
        int len = inputClusters != null ? inputClusters.length : -1;
        if (len < 0) throw new RuntimeException("_inputClusters can not be null.");
        if (len > 65534) throw new RuntimeException("Array _inputClusters length over limit.");
        w.writePackedInt(len);
        for (int i = 0; i < len; i++) {
            w.writeShort(inputClusters[i]);
        }
        len = outputClusters != null ? outputClusters.length : -1;
        if (len < 0) throw new RuntimeException("_outputClusters can not be null.");
        if (len > 65534) throw new RuntimeException("Array _outputClusters length over limit.");
        w.writePackedInt(len);
        for (int i = 0; i < len; i++) {
            w.writeShort(outputClusters[i]);
        }
    }
}
