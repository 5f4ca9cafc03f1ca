/*
 * Carries a client's platform, a device string and a public key of at most 256 bytes after the
 * inherited header. read and write walk the same order: the platform as one ordinal byte, the
 * device string, then an int length and the raw key bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 1055
 */
public class ClientDeviceKey extends HubMessage
{
    public ClientPlatform deviceType;

    public String clientDevice;

    public byte[] clientPublicKey;

    public ClientDeviceKey()
    {
    }

    public ClientDeviceKey(ClientPlatform deviceType, String clientDevice, byte[] clientPublicKey)
    {
        this.deviceType = deviceType;
        this.clientDevice = clientDevice;
        this.clientPublicKey = clientPublicKey;
    }

    @Override
    public int getTypeId()
    {
        return 1055;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        // The byte is used as an index into ClientPlatform.values(), so it must be a valid
        // ordinal; any other value, including a negative byte, throws
        // ArrayIndexOutOfBoundsException.
        deviceType = ClientPlatform.values()[buffer.readByte()];
        clientDevice = buffer.readString();
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 256) throw new RuntimeException("Array _clientPublicKey length over limit.");
        clientPublicKey = new byte[len];
        buffer.readBytes(clientPublicKey, 0, len);
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        // The ordinal goes on the wire, so reordering the ClientPlatform constants changes what
        // read decodes.
        buffer.writeByte((byte) deviceType.ordinal());
        int strLen = 256;
        if (clientDevice != null)
        {
            buffer.writeString(clientDevice, strLen);
        } else
        {
            throw new RuntimeException("String _clientDevice cannot be null.");
        }
        // The key is held to the same 256 bound that read enforces, so any key this writes passes
        // read's check.
        int len = clientPublicKey != null ? clientPublicKey.length : -1;
        if (len < 0) throw new RuntimeException("_clientPublicKey can not be null.");
        if (len > 256) throw new RuntimeException("Array _clientPublicKey length over limit.");
        buffer.writeInt(len);
        buffer.writeBytes(clientPublicKey, 0, len);
    }
}
