/*
 * Holds a user name, a password and an int level, written as two strings and then an int, and read
 * back in the same order.
 */
package app.protocol;

import codec.ByteReader;

public class Credentials {

    /** Login name */
    public String userName;

    /** Login password */
    public String password;

    public int level;

    public void readFrom(ByteReader reader) {
        userName = reader.readString();
        password = reader.readString();
        level = reader.readInt();
    }

    public void writeTo(ByteReader writer) {
        // Null strings throw. If only the password is null, the user name has already been written
        // when it does.
        if (userName == null) throw new RuntimeException("String name cannot be null.");
        writer.writeString(userName, 254);
        if (password == null) throw new RuntimeException("String password cannot be null.");
        writer.writeString(password, 254);
        writer.writeInt(level);
    }
}
