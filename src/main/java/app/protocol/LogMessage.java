/*
 * Abstract base for log entries: a DateTime, a level, and thread, source and message strings, all
 * after the common header. decode and encode split header handling from readBase and writeBase, so
 * subclasses reuse the field layout while supplying the type id and whatever precedes the fields.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;
import app.time.DateTime;

public abstract class LogMessage extends HubMessage {

	public DateTime header;
	public LogLevel level;
	public String thread;
	public String source;
	public String message;

	public void decode( ByteReader reader) {
		readHeader(reader);
		readBase(reader);
	}

	// The log fields without the header, for subclasses that read their own header first.
	protected void readBase(ByteReader reader) {
		header = new DateTime();
		header.readFrom(reader);
		level = LogLevel.fromCode(reader.readByte());
		thread = reader.readString();
		source = reader.readString();
		message = reader.readString();
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		writeBase(writer);
	}

	/**
	 * Writes in exactly the order readBase reads, with the level sent as its single-byte code.
	 * header and level must be non-null, since both are dereferenced.
	 */
	protected void writeBase(ByteReader writer) {
		header.writeTo(writer);
		writer.writeByte(level.getCode());
		if (thread == null) throw new RuntimeException("String thread cannot be null.");
		writer.writeString(thread, 65534);
		if (source == null) throw new RuntimeException("String source cannot be null.");
		writer.writeString(source, 65534);
		if (message == null) throw new RuntimeException("String message cannot be null.");
		writer.writeString(message, 65534);
	}
}
