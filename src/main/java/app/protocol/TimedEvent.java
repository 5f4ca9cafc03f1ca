/*
 * Carries a fixed-width long timestamp, two single-byte fields, then a start and an end index, all
 * after the common header and in that order. Unlike StateChange, it uses no compact forms.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TimedEvent extends HubMessage {

	public long timestamp;
	public byte type;
	public byte eventStatus;
	public int startIndex;
	public int endIndex;

	@Override
	public int getTypeId() {
		return 16029;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
		timestamp = reader.readLong();
		type = reader.readByte();
		eventStatus = reader.readByte();
		startIndex = reader.readInt();
		endIndex = reader.readInt();
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		writer.writeLong(timestamp);
		writer.writeByte(type);
		writer.writeByte(eventStatus);
		writer.writeInt(startIndex);
		writer.writeInt(endIndex);
	}
}
