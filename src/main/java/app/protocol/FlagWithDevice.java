/*
 * Message type 10720 holding a boolean followed by a ProcedureDefinition. readFrom creates a new
 * ProcedureDefinition each time, while writeTo writes whichever instance the field holds.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class FlagWithDevice extends HubMessage {
    public boolean enabled;
    public ProcedureDefinition deviceInfo;

    @Override
    public int getTypeId() {
        return 10720;
    }

    public void readFrom(ByteReader data) {
        readHeader(data);
        enabled = data.readBoolean();
        deviceInfo = new ProcedureDefinition();
        deviceInfo.readFrom(data);
    }

    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeBoolean(enabled);
        deviceInfo.writeTo(data);
    }
}
