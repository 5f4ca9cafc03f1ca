/*
 * A HubMessage carrying one status int as a var-int after the header; read and write are exact
 * mirrors.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class StatusMessage extends HubMessage {

    public int status;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        status = reader.readVarInt();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeVarInt(status);
    }

    public static final int ID = 1035;
}
