/*
 * Carries one chunk of serialized bytes, tagged with a message id and a chunk index in compact int
 * form, after the common header. The bytes are preceded by their length as a full int, and encode
 * refuses a null array.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class SerializedMessage extends HubMessage {

	public int messageId;
	public int chunkIndex;
	public byte[] serializedData;

	@Override
	public int getTypeId() {
		return 434;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
		messageId = reader.readCompactInt();
		chunkIndex = reader.readCompactInt();
		int messageSerializedDataLength = reader.readInt();
		if (messageSerializedDataLength < 0) throw new RuntimeException("Array cannot be null.");
		// After the negative check, the array is allocated at exactly the read length and filled
		// by one readBytes call.
		serializedData = new byte[messageSerializedDataLength];
		reader.readBytes(serializedData, 0, messageSerializedDataLength);
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		writer.writeCompactInt(messageId);
		writer.writeCompactInt(chunkIndex);
		int messageSerializedDataLength = (serializedData != null ? serializedData.length : -1);
		if (messageSerializedDataLength < 0) throw new RuntimeException("messageSerializedData can not be null.");
		writer.writeInt(messageSerializedDataLength);
		writer.writeBytes(serializedData, 0, messageSerializedDataLength);
	}
}
