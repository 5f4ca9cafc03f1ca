/*
 * Appends decimal digits straight to a StringBuilder, either at natural length or zero-padded to a
 * fixed width.
 */
package app.time;

public final class DigitWriter
{
	// 10 ^ i
	private static int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

	public static void appendInt (int v, StringBuilder sb)
	{
		int length = 0;
		int k = v;

		if (k < 0)
		{
			sb.append('-');
			k = -k;
		}

		// Counting digits lets the loop start at the highest power of ten.
		if (k < 10)
			length = 1;
		else if (k < 100)
			length = 2;
		else if (k < 1000)
			length = 3;
		else if (k < 10000)
			length = 4;
		else if (k < 100000)
			length = 5;
		else if (k < 1000000)
			length = 6;
		else if (k < 10000000)
			length = 7;
		else if (k < 100000000)
			length = 8;
		else if (k < 1000000000)
			length = 9;
		else
			length = 10;

		int i = length - 1;
		while (i >= 0)
		{
			int digit = k / POWERS_OF_TEN[i];
			sb.append ((char)('0' + digit));
			k-= digit * POWERS_OF_TEN[i--];
		}
	}

	/**
	 * Expects a non-negative value that fits in digits places, 1 to 10. appendPadded(7, sb, 3)
	 * appends 007.
	 */
	public static void appendPadded (int v, StringBuilder sb, int digits)
	{
		int k = v;
		int i = digits - 1;
		do
		{
			int digit = k / POWERS_OF_TEN[i];
			sb.append ((char)('0' + digit));
			k-= digit * POWERS_OF_TEN[i--];
		}
		while (i >= 0);
	}
}
