/*
 * Encodes the reply to an authentication challenge. After the shared header come the userName
 * bytes and the challengeResp bytes, each with a varint length, then method as a single byte
 * holding the BridgeSessionState ordinal. read mirrors write field for field.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

import java.util.Arrays;

public class AuthResponse extends HubMessage {
	public static final int Id = 40042;
	
	public byte userName[];
	
	public byte challengeResp[];
	
	public BridgeSessionState method;

	public AuthResponse() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		// read array userName
		int lenuserName = reader.readVarInt();
		if (lenuserName < 0)
			throw new RuntimeException("Array cannot be null.");
		userName = readByteArray(reader, lenuserName);
		// read array challengeResp
		int lenchallengeResp = reader.readVarInt();
		if (lenchallengeResp < 0)
			throw new RuntimeException("Array cannot be null.");
		challengeResp = readByteArray(reader, lenchallengeResp);
		// The byte is used directly as an index into values(), so a negative byte or one past the
		// last constant throws ArrayIndexOutOfBoundsException, and reordering BridgeSessionState
		// constants changes what each byte means.
		method = BridgeSessionState.values()[reader.readByte()];

	}

	private static byte[] readByteArray(ByteReader reader, int length) {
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

		// write _username
		int lenuserName = userName != null ? userName.length : -1;
		if (lenuserName < 0) {
			throw new RuntimeException("UserName can not be null.");
		}
		writer.writeVarInt(lenuserName);
		writer.writeBytes(userName, 0, lenuserName);

		// write _challengeResp
		int lenchallengeResp = challengeResp != null ? challengeResp.length : -1;
		if (lenchallengeResp < 0) {
			throw new RuntimeException("ChallengeResp can not be null.");
		}
		writer.writeVarInt(lenchallengeResp);
		writer.writeBytes(challengeResp, 0, lenchallengeResp);
		// method must be non-null here, since ordinal() is called on it.
		writer.writeByte((byte) method.ordinal());

	}

}
