/*
 * Receives decrypted messages, or an error text, from ChunkDecryptor.
 */
package app.hub.session;

public interface DataSink
{
	public void onData(byte[] data, int dataLength, int headerLength);

	public void onError(String errorMsg);

}
