/*
 * Packs integers into byte arrays little-endian and formats numbers as zero-padded uppercase hex.
 */
package app.time;

import codec.HexCodec;

public final class ByteUtil
{
	// Little-endian
	public static int readInt32 (byte[] b, int offset)
	{
		// Starts from the highest byte at offset + 3 and shifts each lower one in; masking with
		// 255 stops sign extension. Bytes 78 56 34 12 read as 0x12345678.
		int n = (b[offset + 3] & 255);
		n = (n << 8) | (b[offset + 2] & 255);
		n = (n << 8) | (b[offset + 1] & 255);
		return (n << 8) | (b[offset] & 255);
	}

	public static void writeInt32 (int v, byte[] b, int offset)
	{
		// Writes the low byte first; each cast keeps only the low 8 bits, so the arithmetic
		// shift's sign fill never reaches the array.
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
	}

	public static void writeInt64 (long v, byte[] b, int offset)
	{
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
		v = v >> 8;
		b[offset++] = (byte)v;
	}

	public static String byteToHex(byte b, int digits)
	{
		// Masking keeps 0 to 255, so byte -1 becomes FF rather than eight F digits.
		return intToHex(b & 255, digits);
	}

	public static String intToHex(int i, int digits)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toHexString(i));
		// Padding only adds leading zeros and never truncates: intToHex(255, 1) gives FF.
		while (sb.length() < digits)
			sb.insert(0, '0');
		return sb.toString().toUpperCase();
	}

	public static String longToHex(long i, int digits)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(HexCodec.format(i, 16));
		while (sb.length() < digits)
			sb.insert(0, '0');
		return sb.toString().toUpperCase();
	}

	public static String shortToHex(short i, int digits)
	{
		// Masking to 16 bits makes (short) -1 print as FFFF.
		return intToHex(i & 65535, digits);
	}

	public static String bytesToHex (byte[] b)
	{
		StringBuilder sb = new StringBuilder();

		// Two digits per byte; an empty array gives an empty string.
		for (byte v : b)
		{
			sb.append(byteToHex(v, 2));
		}

		return sb.toString().toUpperCase();
	}
}
