/*
 * Combines a RecordHeader and a ProjectInfo after the shared header. read builds each in that
 * order and write emits them in the same order, so both fields must be set before writing.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class PairingInfo extends HubMessage {
	public static final int Id = 10803;
	public RecordHeader info;
	public ProjectInfo details;

	public PairingInfo() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		info = new RecordHeader();
		info.read(reader);
		details = new ProjectInfo();
		details.readFrom(reader);

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		info.write(writer);
		details.writeTo(writer);
	}

}
