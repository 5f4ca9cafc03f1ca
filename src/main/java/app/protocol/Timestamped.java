/*
 * Nested record of a long timestamp and a short status, read and written in that order with no
 * message header.
 */
package app.protocol;

import codec.ByteReader;

public class Timestamped {

	public long timestamp;
	public short status;

	public void read( ByteReader reader) {
		
		timestamp = reader.readLong();
		status = reader.readShort();
	}

	public void write(ByteReader writer) {
		
		writer.writeLong(timestamp);
		writer.writeShort(status);
	}
}
