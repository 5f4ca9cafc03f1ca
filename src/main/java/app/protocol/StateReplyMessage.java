/*
 * Uses the same one-byte BridgeSessionState ordinal as StateNotifyMessage and differs only in its
 * type identifier, so constant order defines the encoding.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class StateReplyMessage extends HubMessage {
    public BridgeSessionState state;

    @Override
    public int getTypeId() {
        return 40054;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        state = BridgeSessionState.values()[r.readByte()];
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeByte((byte) state.ordinal());
    }
}
