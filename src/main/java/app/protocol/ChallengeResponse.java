/*
 * A HubMessage carrying a challenge string, a server IV byte array and a server counter. read and
 * write both handle the header first and then these three fields in the same order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ChallengeResponse extends HubMessage {

    /** Challenge */
    public String challenge;

    /** Server IV */
    public byte[] ivServer;

    public int serverCounter;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        challenge = reader.readString();
        // The IV length comes first as a var-int and must be in 0..254. readBytes then fills
        // exactly that many bytes, so a length of 0 gives an empty IV.
        int arsizOfivServer = reader.readVarInt();
        if (arsizOfivServer < 0) throw new RuntimeException("Array cannot be null.");
        if (arsizOfivServer > 254) throw new RuntimeException("Array length over limit.");
        ivServer = new byte[arsizOfivServer];
        reader.readBytes(ivServer, 0, arsizOfivServer);
        serverCounter = reader.readInt();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        if (challenge == null) throw new RuntimeException("String _challenge cannot be null.");
        writer.writeString(challenge, 254);
        // A null IV becomes -1 so it trips the negative-length check, and the 254 cap matches the
        // one applied in read.
        int arsizOfIvServer = (ivServer != null) ? ivServer.length : -1;
        if (arsizOfIvServer < 0) throw new RuntimeException("_ivServer can not be null.");
        if (arsizOfIvServer > 254) throw new RuntimeException("Array _ivServer length over limit.");
        writer.writeVarInt(arsizOfIvServer);
        writer.writeBytes(ivServer, 0, arsizOfIvServer);
        writer.writeInt(serverCounter);
    }

    public static final int ID = 1012;
}
