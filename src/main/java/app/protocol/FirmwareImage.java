/*
 * Carries a firmware image after the shared header: an int version, a DeveloperType ordinal,
 * developer and fileName strings, a Version header, and two byte arrays, code and history, each
 * with a varint length. readByteArray reads the arrays, growing its buffer from at most 4096 bytes
 * as data is filled. write rejects a null array before emitting its length. Field order matches
 * between read and write.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;
import app.time.Version;

import java.util.Arrays;

public class FirmwareImage extends HubMessage {
	public static final int Id = 10696;
	public int version;
	public DeveloperType kind;
	public String developer;
	public String fileName;
	public Version header;
	public byte code[];
	public byte history[];

	public FirmwareImage() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		version = reader.readInt();
		kind = DeveloperType.values()[reader.readInt()];
		developer = reader.readString();
		fileName = reader.readString();
		header = new Version();
		header.readFrom(reader);
		// read array code
		int lencode = reader.readVarInt();
		if (lencode < 0)
			throw new RuntimeException("Array cannot be null.");
		code = readByteArray(reader, lencode);
		// read array history
		int lenhistory = reader.readVarInt();
		if (lenhistory < 0)
			throw new RuntimeException("Array cannot be null.");
		history = readByteArray(reader, lenhistory);

	}

	/**
	 * For length 5000 this allocates 4096 bytes, fills them, grows the buffer to 5000, and reads
	 * the last 904 bytes. A length of 0 returns an empty array without reading.
	 */
	static byte[] readByteArray(ByteReader reader, int length) {
		byte[] data = new byte[Math.min(length, 4096)];
		int filled = 0;
		while (filled < length) {
			if (filled == data.length)
				data = Arrays.copyOf(data, (int) Math.min(length, 2L * data.length));
			int count = data.length - filled;
			reader.readBytes(data, filled, count);
			filled += count;
		}
		return data;
	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		writer.writeInt(version);
		writer.writeInt(kind.ordinal());

		// write field developer
		if (developer == null) {
			throw new RuntimeException("String developer cannot be null.");
		}
		writer.writeString(developer, 128);

		// write field file
		if (fileName == null) {
			throw new RuntimeException("String file cannot be null.");
		}
		writer.writeString(fileName, 128);
		header.writeTo(writer);

		// write _code
		int lencode = code != null ? code.length : -1;
		if (lencode < 0) {
			throw new RuntimeException("code can not be null.");
		}
		writer.writeVarInt(lencode);
		// writeBytes gets the full array, so lencode equals the number of bytes emitted, and
		// readByteArray on the reading side takes exactly that many.
		writer.writeBytes(code, 0, lencode);

		// write _history
		int lenhistory = history != null ? history.length : -1;
		if (lenhistory < 0) {
			throw new RuntimeException("history can not be null.");
		}
		writer.writeVarInt(lenhistory);
		writer.writeBytes(history, 0, lenhistory);

	}

}
