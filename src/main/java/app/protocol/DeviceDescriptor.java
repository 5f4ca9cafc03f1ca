/*
 * Describes a developer-supplied file after the shared header: a DeveloperType ordinal as an int,
 * developer and fileName strings written with a limit argument of 128, a Version, and a
 * ContentEntry. read mirrors write in the same order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;
import app.time.Version;

public class DeviceDescriptor extends HubMessage {
	public static final int Id = 10700;
	public DeveloperType kind;
	public String developer;
	public String fileName;
	public Version header;
	public ContentEntry payload;

	public DeviceDescriptor() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		// The int is used as an index into DeveloperType.values(), so unknown values throw
		// ArrayIndexOutOfBoundsException.
		kind = DeveloperType.values()[reader.readInt()];
		developer = reader.readString();
		fileName = reader.readString();
		header = new Version();
		header.readFrom(reader);
		payload = new ContentEntry();
		payload.readFrom(reader);

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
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
		payload.writeTo(writer);

	}

}
