/*
 * Base for the chunk encryptor and decryptor. It holds one key, used both as the AES key for
 * unpadded CBC and as the HMAC-SHA256 key, plus a buffer sized to the full 32-byte MAC.
 */
package app.hub.session;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHmacCodec
{
	protected SecretKeySpec key;
	protected Cipher cipher;
	protected Mac mac;
	protected byte[] macBuffer;
	
	public AesHmacCodec(byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		cipher = Cipher.getInstance("AES/CBC/NoPadding");
		mac = Mac.getInstance("HmacSHA256");
		this.key = new SecretKeySpec(key, "AES");
		macBuffer = new byte[mac.getMacLength()];
	}
}
