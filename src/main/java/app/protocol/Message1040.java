/*
 * Serializes a setup request: a platform enum as one ordinal byte, device data, nested credentials
 * and connection records, a password digest of up to 255 bytes, and four names. read allocates new
 * nested objects and arrays each time. write needs every reference set and writes in the exact
 * order read expects.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 1040: the setup request, with the admin account, the connection to keep,
 * the password digest and the localized names of the built-in account and groups.
 */
public class Message1040 extends HubMessage {
    public static final int ID = 1040;
    public ClientPlatform platform;
    public String deviceData;
    public UserCredentials credentials;
    public ConnectionConfig connection;
    public byte[] pwHash;
    public String adminName;
    public String adminGroupName;
    public String userGroupName;
    public String guestGroupName;

    public Message1040() {
        super();
    }

    /**
     * The constructor stores the given references as they are, so nothing is checked until write.
     */
    public Message1040(ClientPlatform platform, String deviceData, UserCredentials credentials, ConnectionConfig connection, byte[] pwHash, String adminName, String adminGroupName, String userGroupName, String guestGroupName) {
        super();
        this.platform = platform;
        this.deviceData = deviceData;
        this.credentials = credentials;
        this.connection = connection;
        this.pwHash = pwHash;
        this.adminName = adminName;
        this.adminGroupName = adminGroupName;
        this.userGroupName = userGroupName;
        this.guestGroupName = guestGroupName;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        // The byte is used directly as an index into ClientPlatform.values(), so a value outside
        // the enum's range throws ArrayIndexOutOfBoundsException; for example, 2 maps to the third
        // constant.
        platform = ClientPlatform.values()[reader.readByte()];
        deviceData = reader.readString();
        credentials = new UserCredentials();
        credentials.readFrom(reader);
        connection = new ConnectionConfig();
        connection.readFrom(reader);
        // Varint length then bytes; a negative length means null and is rejected, and a length
        // over 255 fails before allocation.
        int pwHashLen = reader.readVarInt();
        if (pwHashLen < 0) throw new RuntimeException("Array cannot be null.");
        if (pwHashLen > 255) throw new RuntimeException("Array _pwHash length over limit.");
        pwHash = new byte[pwHashLen];
        reader.readBytes(pwHash, 0, pwHashLen);
        adminName = reader.readString();
        adminGroupName = reader.readString();
        userGroupName = reader.readString();
        guestGroupName = reader.readString();
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // Writing the ordinal ties the wire value to declaration order, so reordering
        // ClientPlatform's constants changes what the reading side decodes. A null platform throws
        // here, right after the header.
        writer.writeByte((byte) platform.ordinal());
        if (deviceData == null) throw new RuntimeException("String _deviceData cannot be null.");
        writer.writeString(deviceData, 256);
        // credentials and connection are not null-checked; each nested writeTo continues the same
        // stream.
        credentials.writeTo(writer);
        connection.writeTo(writer);
        if (pwHash == null) throw new RuntimeException("_pwHash can not be null.");
        if (pwHash.length > 255) throw new RuntimeException("Array _pwHash length over limit.");
        writer.writeVarInt(pwHash.length);
        writer.writeBytes(pwHash, 0, pwHash.length);
        // Each name must be non-null and goes out with 256 as writeString's bound; a null name
        // throws after the digest is already written.
        if (adminName == null) throw new RuntimeException("String _adminName cannot be null.");
        writer.writeString(adminName, 256);
        if (adminGroupName == null) throw new RuntimeException("String _adminGroupName cannot be null.");
        writer.writeString(adminGroupName, 256);
        if (userGroupName == null) throw new RuntimeException("String _userGroupName cannot be null.");
        writer.writeString(userGroupName, 256);
        if (guestGroupName == null) throw new RuntimeException("String _guestGroupName cannot be null.");
        writer.writeString(guestGroupName, 256);
    }
}
