/*
 * Sets an int-indexed boolean flag. After the shared header the index goes out as an int and the
 * flag through writeBoolean, and read takes them back in that order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class FlagSetting extends HubMessage {
	public static final int Id = 10697;
		
	public int index;
	
	public boolean enabled;

	public FlagSetting() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		index = reader.readInt();
		enabled = reader.readBoolean();

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		writer.writeInt(index);
		writer.writeBoolean(enabled);

	}

}
