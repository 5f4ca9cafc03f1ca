/*
 * A HubMessage pairing a var-int client id with a client name. write emits the header, the id and
 * then the name, and read consumes them in the same order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ClientNameMessage extends HubMessage {

    public int clientId;

    /** Client name */
    public String clientName;

    public ClientNameMessage() {
    }

    public ClientNameMessage(int clientId, String clientName) {
        this.clientId = clientId;
        this.clientName = clientName;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        clientId = reader.readVarInt();
        clientName = reader.readString();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeVarInt(clientId);
        // A null name throws before any name bytes are written, but the header and id have already
        // been written by then.
        if (clientName == null) throw new RuntimeException("String _clientName cannot be null.");
        writer.writeString(clientName, 255);
    }

    public static final int ID = 16062;
}
