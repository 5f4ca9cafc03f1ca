/*
 * Holds a user name and a password hash, written as two strings in that order and read back in the
 * same order.
 */
package app.protocol;

import codec.ByteReader;

public class UserCredentials {

    /** User name */
    public String userName;

    /** User password hash */
    public String passwordHash;

    public UserCredentials() {
    }

    public UserCredentials(String userName, String passwordHash) {
        this.userName = userName;
        this.passwordHash = passwordHash;
    }

    public void readFrom(ByteReader reader) {
        userName = reader.readString();
        passwordHash = reader.readString();
    }

    public void writeTo(ByteReader writer) {
        // Either string being null throws; if only the hash is null, the user name has already
        // been written. Both strings pass 255 as writeString's second argument.
        if (userName == null) throw new RuntimeException("String userName cannot be null.");
        writer.writeString(userName, 255);
        if (passwordHash == null) throw new RuntimeException("String userPasswordHash cannot be null.");
        writer.writeString(passwordHash, 255);
    }
}
