/*
 * Holds a six-byte address, read and written as raw bytes with no length prefix.
 */
package app.protocol;

import codec.ByteReader;

// Fixed array of six bytes.
public class MacAddress {
	public byte address[];

	public MacAddress() {
		super();
	}

	public void read(ByteReader reader) {
		address = new byte[6];
		reader.readBytes(address, 0, 6);

	}

	public void write(ByteReader writer) {
		// Any other length throws, and a null address throws NullPointerException.
		if (address.length != 6)
			throw new RuntimeException("_bytes array wrong fixed length.");
		writer.writeBytes(address, 0, 6);

	}

}
