package codec;

// Fixed-width hex text for MACs and timestamps.
public final class HexCodec {

    private HexCodec() {
    }

    // Lower-case hex of v, zero-padded to digits.
    public static String format(long v, int digits) {
        StringBuilder sb = new StringBuilder(Long.toHexString(v));
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    // Parses hex text written by format; 16 digits may exceed Long.MAX_VALUE, so unsigned.
    public static long parse(String s, int digits) {
        return Long.parseUnsignedLong(s.trim(), 16);
    }
}
