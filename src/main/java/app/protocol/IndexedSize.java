/*
 * Pairs an int index with a long size after the message header. It uses readInt and readLong
 * rather than the variable-length forms used elsewhere, and both sides must keep this order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class IndexedSize extends HubMessage {
    public int index;
    public long size;

    public IndexedSize() {
    }

    public IndexedSize(int index, long size) {
        this.index = index;
        this.size = size;
    }

    @Override
    public int getTypeId() {
        return 1031;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.index = byteReader.readInt();
        this.size = byteReader.readLong();
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        byteReader.writeInt(this.index);
        byteReader.writeLong(this.size);
    }
}
