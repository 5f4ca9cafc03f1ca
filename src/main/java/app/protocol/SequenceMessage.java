/*
 * A HubMessage carrying one sequence number as a var-int. The int constructor sets it for sending,
 * and the no-arg one leaves it at 0 for read.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SequenceMessage extends HubMessage {

    public int sequenceNumber;

    public SequenceMessage() {
    }

    public SequenceMessage(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        sequenceNumber = reader.readVarInt();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeVarInt(sequenceNumber);
    }

    public static final int ID = 1034;
}
