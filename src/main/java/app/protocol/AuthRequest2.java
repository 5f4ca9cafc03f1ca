/*
 * Serializes an authentication request after the shared header as userName bytes, params bytes, a
 * varint counter and challenge bytes, each byte array prefixed by its varint length. write rejects
 * any null array. read rejects a negative length and fills each array through readByteArray.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

import java.util.Arrays;

public class AuthRequest2 extends HubMessage {
	public static final int Id = 40041;
	public byte userName[];
	public byte params[];
	public int counter;
	public byte challenge[];

	public AuthRequest2() {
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
		// read array params
		int lenparams = reader.readVarInt();
		if (lenparams < 0)
			throw new RuntimeException("Array cannot be null.");
		params = readByteArray(reader, lenparams);
		// counter sits between params and challenge on the wire, so it must keep this position in
		// both read and write.
		counter = reader.readVarInt();
		// read array challenge
		int lenchallenge = reader.readVarInt();
		if (lenchallenge < 0)
			throw new RuntimeException("Array cannot be null.");
		challenge = readByteArray(reader, lenchallenge);

	}

	/**
	 * Fills a byte array of exactly length bytes, starting with at most 4096 and doubling capacity
	 * only when the buffer is full. For length 10000 the capacity goes 4096, 8192, 10000, with
	 * reads of 4096, 4096 and 1808 bytes. A length of 0 returns an empty array.
	 */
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

		// write _params
		int lenparams = params != null ? params.length : -1;
		if (lenparams < 0) {
			throw new RuntimeException("Params can not be null.");
		}
		writer.writeVarInt(lenparams);
		writer.writeBytes(params, 0, lenparams);
		writer.writeVarInt(counter);

		// write _challenge
		int lenchallenge = challenge != null ? challenge.length : -1;
		if (lenchallenge < 0) {
			throw new RuntimeException("Challenge can not be null.");
		}
		writer.writeVarInt(lenchallenge);
		writer.writeBytes(challenge, 0, lenchallenge);

	}

}
