/*
 * Encodes a device record: the ClientPlatform as an ordinal byte, a device id string limited to
 * 1024 on write, and a masterKey byte array of up to 255 bytes preceded by its int length. The
 * empty constructor precedes readFrom, while the full constructor prepares an instance for
 * writeTo.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class DeviceKeyMessage extends HubMessage {
    public ClientPlatform deviceType;
    public String deviceId;
    public byte[] masterKey;

    public DeviceKeyMessage() {}

    public DeviceKeyMessage(ClientPlatform deviceType, String deviceId, byte[] masterKey) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.masterKey = masterKey;
    }

    @Override
    public int getTypeId() {
        return 1038;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        // A byte past ClientPlatform's last constant, or a negative one, throws from values()
        // indexing.
        this.deviceType = ClientPlatform.values()[in.readByte()];
        this.deviceId = in.readString();
        int _masterKeyLen = in.readInt();
        if (_masterKeyLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        // Lengths above 255 are refused before allocation. 255 itself is accepted and 256 throws.
        if (_masterKeyLen > 255) {
            throw new RuntimeException("Array _masterKey length over limit.");
        }
        this.masterKey = new byte[_masterKeyLen];
        in.readBytes(this.masterKey, 0, _masterKeyLen);
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeByte((byte) this.deviceType.ordinal());
        if (this.deviceId == null) {
            throw new RuntimeException("String _deviceId cannot be null.");
        }
        out.writeString(this.deviceId, 1024);
        // -1 lets a null key share the negative-length error. By this point the platform byte and
        // device id have already been written.
        int _masterKeyLen = -1;
        if (this.masterKey != null) {
            _masterKeyLen = this.masterKey.length;
        }
        if (_masterKeyLen < 0) {
            throw new RuntimeException("_masterKey can not be null.");
        }
        if (_masterKeyLen > 255) {
            throw new RuntimeException("Array _masterKey length over limit.");
        }
        out.writeInt(_masterKeyLen);
        out.writeBytes(this.masterKey, 0, _masterKeyLen);
    }
}
