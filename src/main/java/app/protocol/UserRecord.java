/*
 * Nested record of two ints followed by a name string. write rejects a null name and passes 1024
 * as writeString's second argument, while read calls readString with none.
 */
package app.protocol;

import codec.ByteReader;

public class UserRecord {

	public int userId;
	public int accessLevel;
	public String name;

	public UserRecord() {
	}

	public UserRecord(int userId, int accessLevel, String name) {
		this.userId = userId;
		this.accessLevel = accessLevel;
		this.name = name;
	}

	public void read( ByteReader reader) {
		userId = reader.readInt();
		accessLevel = reader.readInt();
		name = reader.readString();
	}

	public void write(ByteReader writer) {
		writer.writeInt(userId);
		writer.writeInt(accessLevel);
		if (name == null) throw new RuntimeException("String _name cannot be null.");
		writer.writeString(name, 1024);
	}
}
