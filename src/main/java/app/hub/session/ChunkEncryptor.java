/*
 * Encrypts a whole message into the chunked format that ChunkDecryptor reads. The plaintext is a
 * varint data length, a varint chunk size in blocks, then the data. It is cut into chunks of
 * maxBlocksPerChunk 16-byte blocks, with the last chunk padded with random bytes. After each
 * chunk's ciphertext, the first half of an HMAC over that ciphertext is appended, and the second
 * half becomes the next chunk's IV. Cipher and MAC state carry over between encrypt calls, so
 * messages must be decrypted in the order they were encrypted.
 */
package app.hub.session;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

import codec.ByteReader;

public class ChunkEncryptor extends AesHmacCodec
{

	private SecureRandom random = new SecureRandom();
	/**
	 * Scratch block that first holds the encoded header and later random padding.
	 */
	byte[] padding = new byte[16];

	/**
	 * Header plus data rounded up to whole blocks, plus one 16-byte MAC per chunk. Example: 100
	 * data bytes, a 2-byte header and 4 blocks per chunk give 102 bytes, then 7 blocks, then 2
	 * chunks, so 112 + 32 = 144.
	 */
	public static int computeLength(int inputLength, int maxBlocksPerChunk)
	{
		int size = inputLength + ByteReader.encodedSize(inputLength) + ByteReader.encodedSize(maxBlocksPerChunk);

		int length = size / 16;
		if (0 != (size % 16))
		{
			length++;
		}

		// Compute chunk count
		int chunkCount = length / maxBlocksPerChunk;
		if (0 != (length % maxBlocksPerChunk))
		{
			chunkCount++;
		}

		// Add hash size to main payload
		return (length * 16) + (chunkCount * 16);
	}

	public ChunkEncryptor(byte[] keyBytes, byte[] ivBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		super(keyBytes);
		initIv(ivBytes);
	}

	private void initIv(byte[] ivBytes) throws
		InvalidAlgorithmParameterException, InvalidKeyException
	{
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
		mac.reset();
		mac.init(key);
	}

	/**
	 * Returns a new buffer of exactly computeLength bytes. ChunkDecryptor rejects a
	 * maxBlocksPerChunk outside 4..64.
	 */
	public byte[] encrypt(byte[] data, int dataOffset, int dataLength, int maxBlocksPerChunk)
		throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, ShortBufferException
	{
		byte[] buffer = new byte[computeLength(dataLength, maxBlocksPerChunk)];
		int chunkEnd = maxBlocksPerChunk * 16;

		// Create header
		ByteReader header = new ByteReader(padding);
		header.writeVarInt(dataLength);
		header.writeVarInt(maxBlocksPerChunk);
		int filled = (int)header.getPosition();
		// writeOffset counts only bytes the cipher has emitted; a partial block stays buffered
		// until later updates complete it.
		int writeOffset = cipher.update(padding, 0, filled, buffer, 0);
		int macOffset = 0;

		while (true)
		{
			// The first chunk shares its capacity with the header, so it carries fewer data bytes.
			int amount = chunkEnd - filled;
			if (amount > dataLength)
			{
				amount = dataLength;
			}

			// Write data of this chunk
			int crc = cipher.update(data, dataOffset, amount, buffer, writeOffset);
			dataOffset += amount;
			writeOffset += crc;
			filled += amount;
			dataLength -= amount;

			int totalBlocks = filled / 16;
			if (0 != filled % 16)
			{
				totalBlocks++;
			}

			// Pad last block
			int blockEnd = totalBlocks * 16;
			if (filled < blockEnd)
			{
				random.nextBytes(padding);
				writeOffset += cipher.update(padding, 0, blockEnd - filled, buffer, writeOffset);
			}

			// Finish block
			writeOffset += cipher.doFinal(buffer, writeOffset);

			// Update macBuffer with current chunk data
			mac.update(buffer, macOffset, writeOffset - macOffset);
			mac.doFinal(macBuffer, 0);

			// Append first half of the MAC after the chunk
			System.arraycopy(macBuffer, 0, buffer, writeOffset, 16);
			// macOffset marks where the next chunk's ciphertext begins, so each MAC covers only
			// its own chunk.
			macOffset = writeOffset + 16;

			// Re-initialize cipher with new IV
			byte[] newIv = new byte[16];
			System.arraycopy(macBuffer, 16, newIv, 0, 16);
			initIv(newIv);

			// Output buffer when all data is encrypted
			if (dataLength == 0)
			{
				return buffer;
			}

			// Next chunk starts after the MAC and has no header
			writeOffset = macOffset;
			filled = 0;
		}
	}

}
