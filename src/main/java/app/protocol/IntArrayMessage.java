/*
 * Carries a varint count followed by that many ints. Read and write apply the same limit of 65534
 * values. The array constructor is for sending; the empty one lets read fill the values.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 11000: a list of object ids.
 */
public class IntArrayMessage extends HubMessage {
    public static final int ID = 11000;
    public int[] values;

    public IntArrayMessage() {
        super();
    }

    public IntArrayMessage(int[] values) {
        super();
        this.values = values;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        int valuesLen = reader.readVarInt();
        // A negative count is treated as a null array, and a count over 65534 is rejected before
        // allocating. A count of 0 gives an empty array.
        if (valuesLen < 0) throw new RuntimeException("Array cannot be null.");
        if (valuesLen > 65534) throw new RuntimeException("Array _values length over limit.");
        values = new int[valuesLen];
        for (int i = 0; i < valuesLen; i++) {
            values[i] = reader.readInt();
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // A null array throws after the header is written, and an empty array writes only the
        // count 0.
        if (values == null) throw new RuntimeException("_values can not be null.");
        if (values.length > 65534) throw new RuntimeException("Array _values length over limit.");
        writer.writeVarInt(values.length);
        for (int v : values) {
            writer.writeInt(v);
        }
    }
}
