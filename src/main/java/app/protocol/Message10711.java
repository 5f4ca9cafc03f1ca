/*
 * Carries four arrays in fixed order: two of HeaderRecordPair records and two of ints, each
 * varint-counted and capped at 65534 entries. read always yields non-null arrays, empty when a
 * count is 0, because write rejects null instead of encoding it. The constructor stores the
 * caller's arrays by reference, so later changes to them show in what write sends.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 10711: endpoints and tasks to put in production or disable.
 */
public class Message10711 extends HubMessage {
    public static final int ID = 10711;
    public HeaderRecordPair[] productionEndpoints;
    public HeaderRecordPair[] disabledEndpoints;
    public int[] productionTasks;
    public int[] disabledTasks;

    public Message10711() {
        super();
    }

    public Message10711(HeaderRecordPair[] productionEndpoints, HeaderRecordPair[] disabledEndpoints, int[] productionTasks, int[] disabledTasks) {
        super();
        this.productionEndpoints = productionEndpoints;
        this.disabledEndpoints = disabledEndpoints;
        this.productionTasks = productionTasks;
        this.disabledTasks = disabledTasks;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        int productionEndpointsLen = reader.readVarInt();
        // Negative counts stand for null and are rejected; the cap is checked before allocation,
        // so a corrupt count cannot size a huge array.
        if (productionEndpointsLen < 0) throw new RuntimeException("Array cannot be null.");
        if (productionEndpointsLen > 65534) throw new RuntimeException("Array _productionEndpoints length over limit.");
        productionEndpoints = new HeaderRecordPair[productionEndpointsLen];
        // Each element is a fresh HeaderRecordPair that reads its own fields, so the stream
        // position after the loop depends on every record's length.
        for (int i = 0; i < productionEndpointsLen; i++) {
            productionEndpoints[i] = new HeaderRecordPair();
            productionEndpoints[i].read(reader);
        }
        // This section starts only after all production records are consumed; a record that reads
        // too much or too little shifts every later count.
        int disabledEndpointsLen = reader.readVarInt();
        if (disabledEndpointsLen < 0) throw new RuntimeException("Array cannot be null.");
        if (disabledEndpointsLen > 65534) throw new RuntimeException("Array _disabledEndpoints length over limit.");
        disabledEndpoints = new HeaderRecordPair[disabledEndpointsLen];
        for (int i = 0; i < disabledEndpointsLen; i++) {
            disabledEndpoints[i] = new HeaderRecordPair();
            disabledEndpoints[i].read(reader);
        }
        int productionTasksLen = reader.readVarInt();
        if (productionTasksLen < 0) throw new RuntimeException("Array cannot be null.");
        if (productionTasksLen > 65534) throw new RuntimeException("Array _productionTasks length over limit.");
        // Task ids are plain ints, one per entry; for example, a count of 3 reads three ints.
        productionTasks = new int[productionTasksLen];
        for (int i = 0; i < productionTasksLen; i++) {
            productionTasks[i] = reader.readInt();
        }
        int disabledTasksLen = reader.readVarInt();
        if (disabledTasksLen < 0) throw new RuntimeException("Array cannot be null.");
        if (disabledTasksLen > 65534) throw new RuntimeException("Array _disabledTasks length over limit.");
        disabledTasks = new int[disabledTasksLen];
        for (int i = 0; i < disabledTasksLen; i++) {
            disabledTasks[i] = reader.readInt();
        }
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // Each array is checked, counted and written in full before the next one starts, so a
        // failure partway leaves the earlier sections in writer.
        if (productionEndpoints == null) throw new RuntimeException("_productionEndpoints can not be null.");
        if (productionEndpoints.length > 65534) throw new RuntimeException("Array _productionEndpoints length over limit.");
        writer.writeVarInt(productionEndpoints.length);
        for (HeaderRecordPair e : productionEndpoints) {
            // A null element throws after the count has been written, so the output already claims
            // more records than follow.
            if (e == null) throw new RuntimeException("_productionEndpoints array has null element.");
            e.write(writer);
        }
        if (disabledEndpoints == null) throw new RuntimeException("_disabledEndpoints can not be null.");
        if (disabledEndpoints.length > 65534) throw new RuntimeException("Array _disabledEndpoints length over limit.");
        writer.writeVarInt(disabledEndpoints.length);
        for (HeaderRecordPair e : disabledEndpoints) {
            if (e == null) throw new RuntimeException("_disabledEndpoints array has null element.");
            e.write(writer);
        }
        // Int arrays cannot hold null elements, so only the array itself is checked.
        if (productionTasks == null) throw new RuntimeException("_productionTasks can not be null.");
        if (productionTasks.length > 65534) throw new RuntimeException("Array _productionTasks length over limit.");
        writer.writeVarInt(productionTasks.length);
        for (int v : productionTasks) {
            writer.writeInt(v);
        }
        if (disabledTasks == null) throw new RuntimeException("_disabledTasks can not be null.");
        if (disabledTasks.length > 65534) throw new RuntimeException("Array _disabledTasks length over limit.");
        writer.writeVarInt(disabledTasks.length);
        for (int v : disabledTasks) {
            writer.writeInt(v);
        }
    }
}
