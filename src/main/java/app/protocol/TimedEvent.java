package app.protocol;

import app.io.ByteReader;
import app.io.HubMessage;

public class TimedEvent extends HubMessage {

	public long timestamp;
	public byte type;
	public byte eventStatus;
	public int startIndex;
	public int endIndex;

	@Override
	public int getMessageType() {
		return 16029;
	}

	public void decode( ByteReader reader) {
		decodeHeader(reader);
		timestamp = reader.readLong();
		type = reader.readByte();
		eventStatus = reader.readByte();
		startIndex = reader.readInt();
		endIndex = reader.readInt();
	}

	public void encode(ByteReader writer) {
		encodeHeader(writer);
		writer.writeLong(timestamp);
		writer.writeByte(type);
		writer.writeByte(eventStatus);
		writer.writeInt(startIndex);
		writer.writeInt(endIndex);
	}
}
