/*
 * A HubMessage carrying a source id and a target id, both shorts, and an array of EndPointInfo
 * neighbors. Each neighbor is serialized by EndPointInfo's own readFrom and writeTo after a
 * var-int count.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class NeighborTableMessage extends HubMessage {

    public short sourceId;

    public short targetId;

    /** neighbors */
    public EndPointInfo[] neighbors;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        sourceId = reader.readShort();
        targetId = reader.readShort();
        int arsizOfneighbors = reader.readVarInt();
        if (arsizOfneighbors < 0) throw new RuntimeException("Array cannot be null.");
        // Counts outside 0..65534 throw before allocation; zero yields an empty array.
        if (arsizOfneighbors > 65534) throw new RuntimeException("Array length over limit.");
        neighbors = new EndPointInfo[arsizOfneighbors];
        for (int i = 0; i < arsizOfneighbors; i++) {
            neighbors[i] = new EndPointInfo();
            neighbors[i].readFrom(reader);
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeShort(sourceId);
        writer.writeShort(targetId);
        // A null array or element throws. Elements before a null one have already been written
        // when it does.
        int arsizOfNeighbors = (neighbors != null) ? neighbors.length : -1;
        if (arsizOfNeighbors < 0) throw new RuntimeException("_neighbors can not be null.");
        if (arsizOfNeighbors > 65534) throw new RuntimeException("Array _neighbors length over limit.");
        writer.writeVarInt(arsizOfNeighbors);
        for (int i = 0; i < arsizOfNeighbors; i++) {
            if (neighbors[i] == null) throw new RuntimeException("_neighbors array has null element.");
            neighbors[i].writeTo(writer);
        }
    }

    public static final int ID = 16009;
}
