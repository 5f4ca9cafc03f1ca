/*
 * Sends a batch of ReportEntry items after the shared header, preceded by an enabled flag and a
 * varint-encoded long timestamp. The message list has no count cap: read grows the array from at
 * most 64 slots by doubling, and write rejects a null array or a null entry.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

import java.util.Arrays;

public class MessageBatch2 extends HubMessage {
	public static final int Id = 20006;
	public boolean enabled;
	
	public long timestamp;
	
	public ReportEntry messages[];
	

	public MessageBatch2() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		enabled = reader.readBoolean();
		timestamp = reader.readVarLong();
		// read array messages
		int lenmessages = reader.readVarInt();
		if (lenmessages < 0)
			throw new RuntimeException("Array cannot be null.");
		// For a count of 100 the array goes from 64 to min(100, 128) = 100, so it ends exactly at
		// the count; a count of 0 gives an empty array.
		messages = new ReportEntry[Math.min(lenmessages, 64)];
		for (int i = 0; i < lenmessages; i++) {
			if (i == messages.length)
				messages = Arrays.copyOf(messages, (int) Math.min(lenmessages, 2L * messages.length));
			messages[i] = new ReportEntry();
			messages[i].readFrom(reader);
		}

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		writer.writeBoolean(enabled);
		writer.writeVarLong(timestamp);

		// write array messages
		int lenmessages = messages != null ? messages.length : -1;
		if (lenmessages < 0)
			throw new RuntimeException("_messages can not be null.");
		writer.writeVarInt(lenmessages);
		for (int i = 0; i < lenmessages; i++) {
			if (messages[i] == null)
				throw new RuntimeException("_messages array has null element.");
			messages[i].writeTo(writer);
		}

	}

}
