/*
 * Carries a version int and up to 65534 NamedCounter entries after the message header. The count
 * sits between the version and the entries. Both sides apply the same 0 to 65534 bound, so 65534
 * users pass and 65535 throw.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class UserList extends HubMessage {
    public int version;
    public NamedCounter[] users;

    @Override
    public int getTypeId() {
        return 16081;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        this.version = byteReader.readInt();
        int count = byteReader.readInt();
        if (count < 0) {
            throw new RuntimeException("Array cannot be null.");
        } else if (count > 65534) {
            throw new RuntimeException("Array _users length over limit.");
        } else {
            // Every slot is filled with a freshly read NamedCounter, so a completed read leaves no
            // nulls.
            this.users = new NamedCounter[count];

            for (int i = 0; i < count; ++i) {
                this.users[i] = new NamedCounter();
                this.users[i].readFrom(byteReader);
            }

        }
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        byteReader.writeInt(this.version);
        int length = this.users != null ? this.users.length : -1;
        if (length < 0) {
            throw new RuntimeException("_users can not be null.");
        } else if (length > 65534) {
            throw new RuntimeException("Array _users length over limit.");
        } else {
            byteReader.writeInt(length);

            for (int i = 0; i < length; ++i) {
                // A null entry throws partway through, after the version, the count and earlier
                // entries have been written.
                if (this.users[i] == null) {
                    throw new RuntimeException("_users array has null element.");
                }

                this.users[i].writeTo(byteReader);
            }

        }
    }
}
