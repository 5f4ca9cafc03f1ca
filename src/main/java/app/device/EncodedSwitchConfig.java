/*
 * Parses a switch address string into a channel, a switch type, and tile layouts decoded from
 * Base64 byte pairs.
 */
package app.device;

import android.util.Base64;

public final class EncodedSwitchConfig
{
	public int channel;
	public TileLayout[] entries;

	public enum SwitchType
	{
		MultiDimmer, MultiRelay, Dimmer, Relay
	}

	public SwitchType type;

	private static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public EncodedSwitchConfig(String address) {
		// Index in the Base64 character order, so 'A' gives 0; a character outside that order
		// gives -1.
		channel = alphabetIndex(address.charAt(3));

		switch(address.charAt(4)) {
			default: {
				throw new RuntimeException("Invalid switch type.");
			}
			case 'S': {
				type = SwitchType.Dimmer;
				break;
			}
			case 'M': {
				type = SwitchType.MultiDimmer;
				break;
			}
		}

		final String suffix = address.substring(5);
		final byte[] bytes = Base64.decode(suffix, Base64.DEFAULT);
		// Each entry takes two bytes, so an odd trailing byte is ignored.
		entries = new TileLayout[bytes.length/2];
		for(int i = 0; i<entries.length; i++) {
			final int offset = i*2;
			entries[i] = decodeEntry(bytes[offset], bytes[offset+1]);
		}
	}

	static int alphabetIndex(char ch) {
		return ALPHABET.indexOf(ch);
	}
	
	public static TileLayout decodeEntry(byte a, byte b) {
		TileLayout entry = new TileLayout();
		// Example: a=0x0D and b=0x23 give side 3, shape 1, rows 2 and cols 3. The shifts are
		// signed, so b=0xF3 gives rows -1.
		entry.setSide((byte)(a>>2));
		entry.setShape((byte)(a&3));
		entry.setRows((byte)(b>>4));
		entry.setCols((byte)(b&0xF));
		return entry;
	}
}
