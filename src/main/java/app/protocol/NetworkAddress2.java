/*
 * Holds an address type byte plus two byte arrays, addr and addr6, each with a varint length, and
 * has no message header. read fills each array with readByteArray, and write rejects null arrays,
 * keeping the order addressType, addr, addr6.
 */
package app.protocol;

import codec.ByteReader;

import java.util.Arrays;

public class NetworkAddress2 {
	public byte addressType;
	
	public byte addr[];
	
	public byte addr6[];

	public NetworkAddress2() {
		super();
	}

	public void read(ByteReader reader) {
		// The type byte is stored as read; nothing here checks it against the array lengths.
		addressType = reader.readByte();
		// read array _addr
		int lenaddr = reader.readVarInt();
		if (lenaddr < 0)
			throw new RuntimeException("Array cannot be null.");
		addr = readByteArray(reader, lenaddr);
		// read array _addr6
		int lenaddr6 = reader.readVarInt();
		if (lenaddr6 < 0)
			throw new RuntimeException("Array cannot be null.");
		addr6 = readByteArray(reader, lenaddr6);

	}

	/**
	 * Grows its buffer by doubling from at most 4096 bytes up to the declared length, so a 16-byte
	 * addr6 is read in one call into a 16-byte array.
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
		writer.writeByte(addressType);

		// write array _addr
		int lenaddr = addr != null ? addr.length : -1;
		if (lenaddr < 0)
			throw new RuntimeException("_addr can not be null.");
		writer.writeVarInt(lenaddr);
		writer.writeBytes(addr, 0, lenaddr);

		// write array _addr6
		int lenaddr6 = addr6 != null ? addr6.length : -1;
		if (lenaddr6 < 0)
			throw new RuntimeException("_addr6 can not be null.");
		writer.writeVarInt(lenaddr6);
		writer.writeBytes(addr6, 0, lenaddr6);

	}

}
