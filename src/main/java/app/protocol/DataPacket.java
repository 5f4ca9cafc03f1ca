/*
 * A LogMessage carrying an offset, a chunk index and a byte payload. readPayload and writePayload
 * both handle the header, then the base fields, then the offset as a var-long, the chunk index as
 * a short, and finally the length-prefixed data.
 */
package app.protocol;

import codec.ByteReader;

public class DataPacket extends LogMessage {

    public long offset;

    public short chunkIndex;

    /** Data */
    public byte[] data;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void readPayload(ByteReader reader) {
        readHeader(reader);
        readBase(reader);
        offset = reader.readVarLong();
        chunkIndex = reader.readShort();
        int arsizOfdata = reader.readVarInt();
        if (arsizOfdata < 0) throw new RuntimeException("Array cannot be null.");
        data = readByteArray(reader, arsizOfdata);
    }

    /**
     * Allocates at most 65536 bytes up front and doubles the buffer, capped at length, each time
     * it fills, filling the new space with one read. For 200000 it reads 65536, then 65536, then
     * 68928 bytes; for a length of 0 it returns an empty array.
     */
    private static byte[] readByteArray(ByteReader reader, int length) {
        byte[] buf = new byte[Math.min(length, 65536)];
        int pos = 0;
        while (pos < length) {
            if (pos == buf.length) {
                buf = java.util.Arrays.copyOf(buf, (int) Math.min((long) length, buf.length * 2L));
            }
            int n = buf.length - pos;
            reader.readBytes(buf, pos, n);
            pos += n;
        }
        return buf;
    }

    public void writePayload(ByteReader writer) {
        writeHeader(writer);
        writeBase(writer);
        writer.writeVarLong(offset);
        writer.writeShort(chunkIndex);
        int arsizOfData = (data != null) ? data.length : -1;
        if (arsizOfData < 0) throw new RuntimeException("_data can not be null.");
        writer.writeVarInt(arsizOfData);
        writer.writeBytes(data, 0, arsizOfData);
    }

    public static final int ID = 15006;
}
