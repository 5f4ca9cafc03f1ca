/*
 * Message type 16066 pairing an int client id with a client name; both methods handle the header
 * first, then the id, then the name.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ClientNameRequest extends HubMessage {
    public int clientId;
    public String clientName;

    public ClientNameRequest() {
    }

    public ClientNameRequest(int clientId, String clientName) {
        this.clientId = clientId;
        this.clientName = clientName;
    }

    @Override
    public int getTypeId() {
        return 16066;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        clientId = data.readInt();
        clientName = data.readString();
    }

    /**
     * A null name throws after the header and id are already written. The name is passed to
     * writeString with 255 as its second argument.
     */
    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeInt(clientId);
        if (clientName == null) throw new RuntimeException("String _clientName cannot be null.");
        data.writeString(clientName, 255);
    }
}
