/*
 * Formats a DateTime as year, month and day run together, a dash, then hours:minutes:seconds with
 * optional milliseconds.
 */
package app.time;

import java.text.DecimalFormat;

public class IsoFormatter
{
	private static String DECIMAL_PATTERN = "0.#################";

	private static DecimalFormat decimalFormat = new DecimalFormat (DECIMAL_PATTERN);

	public static String format (DateTime value, boolean includeMillis)
	{
		StringBuilder sb = new StringBuilder();
		// Year 1, January 1, at midnight with millis gives 00010101-00:00:00.000.
		DigitWriter.appendPadded(value.getYear(), sb, 4);
		DigitWriter.appendPadded(value.getMonth(), sb, 2);
		DigitWriter.appendPadded(value.getDay(), sb, 2);
		sb.append('-');
		DigitWriter.appendPadded(value.getHour(), sb, 2);
		sb.append(':');
		DigitWriter.appendPadded(value.getMinute(), sb, 2);
		sb.append(':');
		DigitWriter.appendPadded(value.getSecond(), sb, 2);
		if (includeMillis)
		{
			sb.append('.');
			DigitWriter.appendPadded(value.getMillisecond(), sb, 3);
		}
		return sb.toString(); 
	}
}
