/*
 * Decrypts a byte stream made by ChunkEncryptor, fed in pieces of any size through decrypt, and
 * hands each complete message to a DataSink. A three-state machine first reads the 16-byte first
 * block, which carries two varints: the message length and the chunk size in blocks. It then reads
 * the rest of each chunk's ciphertext, then the 16-byte truncated HMAC that follows the chunk. The
 * cipher, MAC and all counters persist between calls, so bytes must arrive in stream order. After
 * each verified MAC, both are re-initialized with the MAC's second half as the next IV.
 */
package app.hub.session;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

import codec.ByteReader;

public class ChunkDecryptor extends AesHmacCodec
{

	/**
	 * Message data length from the first header varint; passed to onData as its headerLength
	 * argument.
	 */
	private int headerLength;
	/**
	 * Byte count of the two header varints, which is also the offset in payload where message data
	 * starts; passed to onData as dataLength.
	 */
	private int dataLength;
	/**
	 * Header plus data, rounded up to whole 16-byte blocks: the message's ciphertext size without
	 * MACs.
	 */
	private int paddedLength;

	private int blockCount;
	/**
	 * Ciphertext bytes in the current chunk: blockCount * 16, or fewer for the final chunk.
	 */
	private int blockLimit;

	private DataSink sink;
	private byte[] headerBuffer;
	private byte[] payload;
	private DecodeState state;

	/**
	 * Ciphertext bytes of the current message read so far, MAC bytes excluded; compared with
	 * paddedLength to detect the last chunk.
	 */
	private int consumed;
	/**
	 * Plaintext bytes written so far, first into headerBuffer and then into payload; cipher.update
	 * may return fewer bytes than it was given while a block is incomplete.
	 */
	private int bufferFill;
	/**
	 * Bytes gathered in the current unit: the first block, the current chunk (which includes the
	 * first block in the first chunk), or the MAC.
	 */
	private int fillPos;

	enum DecodeState
	{
		WAITING_BLOCK_1,
		WAITING_BLOCK_L,
		WAITING_MAC,
	}

	public ChunkDecryptor(byte[] keyBytes, byte[] ivBytes, DataSink sink) throws
		InvalidAlgorithmParameterException, InvalidKeyException,
		NoSuchAlgorithmException, NoSuchPaddingException
	{
		super(keyBytes);
		this.sink = sink;
		headerBuffer = new byte[16];
		state = DecodeState.WAITING_BLOCK_1;
		consumed = 0;
		bufferFill = 0;
		fillPos = 0;
		initIv(ivBytes);
	}

	private void initIv(byte[] ivBytes) throws
		InvalidAlgorithmParameterException, InvalidKeyException
	{
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
		mac.reset();
		mac.init(key);
	}

	/**
	 * Grows payload by doubling but never beyond paddedLength. Example: with paddedLength 112 and
	 * a 64-byte payload, a request for 112 gets min(112, max(112, 128)) = 112.
	 */
	private void ensureCapacity(int required)
	{
		if (payload.length < required)
		{
			payload = Arrays.copyOf(payload, Math.min(paddedLength, Math.max(required, payload.length * 2)));
		}
	}

	/**
	 * Runs when a chunk's ciphertext is complete: finalizing the HMAC over that chunk also resets
	 * the Mac, and the 16 MAC bytes that follow are collected next.
	 */
	private void finishBlock() throws ShortBufferException
	{
		mac.doFinal(macBuffer, 0);
		fillPos = 0;
		state = DecodeState.WAITING_MAC;
	}

	/**
	 * Consumes data from offset to the end of the array and keeps partial progress for the next
	 * call. Any exception, including a bad header or a MAC mismatch, is reported once through
	 * sink.onError, and the rest of this call's input is dropped.
	 */
	public void decrypt(byte[] data, int offset)
	{
		int amount, updated;

		while (data.length != offset)
		{
			try
			{
				if (DecodeState.WAITING_BLOCK_1 == state)
				{
					amount = 16 - fillPos;
					if (amount > data.length - offset)
					{
						amount = data.length - offset;
					}

					// Update cipher and mac
					updated = cipher.update(data, offset, amount, headerBuffer, bufferFill);
					mac.update(data, offset, amount);
					bufferFill += updated;
					consumed += amount;
					offset += amount;

					// Check boundary condition
					fillPos += amount;
					// Because amount was capped by the remaining input, an unfilled block means
					// the input is used up, so this return acts like the loop ending.
					if (fillPos != 16)
					{
						return;
					}
					// The cipher emits the decrypted block only once all 16 bytes are in, so
					// headerBuffer is complete here.
					ByteReader header = new ByteReader(headerBuffer);

					// Check chunk length
					headerLength = header.readVarInt();
					blockCount = header.readVarInt();
					if (blockCount < 4 || blockCount > 64)
					{
						throw new Exception("Chunk blocks");
					}
					dataLength = (int)header.getPosition();
					// This bound keeps headerLength + dataLength, and its rounding up to a
					// multiple of 16, from overflowing int.
					if (headerLength < 0 || headerLength > Integer.MAX_VALUE - 16 - dataLength)
					{
						throw new Exception("Chunk length");
					}

					// Allocate new buffer
					amount = headerLength + dataLength;
					// Example: 100 data bytes with a 2-byte header give 102, so paddedLength is
					// 112 (7 blocks); with blockCount 4, blockLimit is 64 and payload starts at 64
					// bytes.
					paddedLength = amount / 16;
					if (0 != amount % 16)
					{
						paddedLength++;
					}
					paddedLength *= 16;
					blockLimit = blockCount * 16;
					if (blockLimit > paddedLength)
					{
						blockLimit = paddedLength;
					}
					payload = new byte[blockLimit];

					// Save first block
					System.arraycopy(headerBuffer, 0, payload, 0, bufferFill);
					state = DecodeState.WAITING_BLOCK_L;

					// Finish block if single block
					if (fillPos == blockLimit)
					{
						finishBlock();
					}
				}
				else if (DecodeState.WAITING_MAC == state)
				{
					amount = 16 - fillPos;
					if (amount > data.length - offset)
					{
						amount = data.length - offset;
					}

					// Check MAC first half
					// Collected as bytes arrive and compared once all 16 are in; a mismatch stops
					// decoding.
					System.arraycopy(data, offset, headerBuffer, fillPos, amount);
					fillPos += amount;
					offset += amount;
					if (fillPos == 16)
					{
						if (!MessageDigest.isEqual(Arrays.copyOf(macBuffer, 16), headerBuffer))
						{
							fillPos = 0;
							throw new Exception("Verify hash");
						}
						// Reset cipher
						byte[] newIv = new byte[16];
						// The second half of the verified MAC becomes the next chunk's IV,
						// matching ChunkEncryptor.
						System.arraycopy(macBuffer, 16, newIv, 0, 16);
						initIv(newIv);
						fillPos = 0;

						// consumed excludes MAC bytes, so it equals paddedLength exactly after the
						// last chunk.
						int remaining = paddedLength - consumed;
						if (0 == remaining)
						{
							// Output chunk
							sink.onData(payload, dataLength, headerLength);
							consumed = 0;
							bufferFill = 0;
							state = DecodeState.WAITING_BLOCK_1;
						}
						else
						{
							// More blocks to read
							blockLimit = blockCount * 16;
							if (blockLimit > remaining)
							{
								blockLimit = remaining;
							}
							state = DecodeState.WAITING_BLOCK_L;
						}
					}
				}
				else if (DecodeState.WAITING_BLOCK_L == state)
				{
					// In the first chunk fillPos starts at 16, because the first block counts
					// toward the chunk.
					amount = blockLimit - fillPos;
					if (amount > data.length - offset)
					{
						amount = data.length - offset;
					}

					// Update cipher and mac
					ensureCapacity(consumed + amount);
					updated = cipher.update(data, offset, amount, payload, bufferFill);
					mac.update(data, offset, amount);
					bufferFill += updated;
					fillPos += amount;
					consumed += amount;
					offset += amount;

					// Check boundary condition
					if (blockLimit == fillPos)
					{
						finishBlock();
					}
				}
			}
			catch (Exception e)
			{
				sink.onError(e.getMessage());
				break;
			}
		}
	}

}
