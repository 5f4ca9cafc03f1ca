/*
 * Describes a client with a platform and three strings written after the message header. The
 * platform is encoded as one byte holding its ordinal. The strings follow in fixed order, each
 * checked for null in turn and capped at 1024 on write.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ClientInfo extends HubMessage {
    public ClientPlatform platform;
    public String clientName;
    public String clientDevice;
    public String clientPnToken;

    public ClientInfo() {
    }

    public ClientInfo(ClientPlatform platform, String clientName, String clientDevice, String clientPnToken) {
        this.platform = platform;
        this.clientName = clientName;
        this.clientDevice = clientDevice;
        this.clientPnToken = clientPnToken;
    }

    @Override
    public int getTypeId() {
        return 1007;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        // readByte yields a signed byte, so a value above 127 becomes negative. That value, like
        // any index past the last ClientPlatform constant, throws ArrayIndexOutOfBoundsException.
        this.platform = ClientPlatform.values()[byteReader.readByte()];
        this.clientName = byteReader.readString();
        this.clientDevice = byteReader.readString();
        this.clientPnToken = byteReader.readString();
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        // Casting the ordinal to byte keeps the encoding to one byte. platform must be non-null or
        // ordinal() throws NullPointerException.
        byteReader.writeByte((byte) this.platform.ordinal());
        if (this.clientName == null) {
            throw new RuntimeException("String _clientName cannot be null.");
        } else {
            byteReader.writeString(this.clientName, 1024);
            if (this.clientDevice == null) {
                throw new RuntimeException("String _clientDevice cannot be null.");
            } else {
                byteReader.writeString(this.clientDevice, 1024);
                if (this.clientPnToken == null) {
                    throw new RuntimeException("String _clientPnToken cannot be null.");
                } else {
                    byteReader.writeString(this.clientPnToken, 1024);
                }
            }
        }
    }
}
