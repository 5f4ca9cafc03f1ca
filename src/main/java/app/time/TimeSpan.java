/*
 * Holds a signed duration as 100-nanosecond ticks, with component getters, a clamped millisecond
 * total and a [-][d.]h:mm:ss[.fffffff] text form.
 */
package app.time;

public class TimeSpan implements Comparable<TimeSpan>
{
	public static final TimeSpan ZERO = new TimeSpan (0L);
	public static final TimeSpan MAX_VALUE = new TimeSpan (Long.MAX_VALUE);
	public static final TimeSpan MIN_VALUE = new TimeSpan (Long.MIN_VALUE);
	long ticks;
	
	public TimeSpan ()
	{
	}
	
	public TimeSpan (int hours, int minutes, int seconds)
	{
		this.ticks = computeTicks (hours, minutes, seconds);
	}
	
	public TimeSpan (long ticks)
	{
		this.ticks = ticks;
	}
	
	static long computeTicks (int hours, int minutes, int seconds)
	{
		// Summing in long arithmetic avoids int overflow; the bound is the largest second count
		// whose product with 10000000 fits in a long. (1, 30, 0) gives 5400 s, 54000000000 ticks.
		long totalSeconds = (long)hours * 3600 + (long)minutes * 60 + (long)seconds;
		if (totalSeconds > 922337203685L || totalSeconds < -922337203685L)
			throw new IllegalArgumentException ("TimeSpan overflow.");
		return totalSeconds * 10000000L;
	}

	@Override
	public int compareTo (TimeSpan value)
	{
		long t1 = (value).ticks;
		long t2 = ticks;

		return t2 > t1 ? 1 : t2 < t1 ? -1 : 0;
	}
	
	public int getHours ()
	{
		// Whole days are dropped, and a negative span yields negative components.
		return (int)((ticks / 36000000000L) % 24);
	}
	
	public int getMinutes ()
	{
		return (int)((ticks / 600000000) % 60);
	}
	
	public int getSeconds ()
	{
		return (int)((ticks / 10000000L) % 60);
	}
	
	public double getTotalMilliseconds ()
	{
		// Ten thousand ticks per millisecond; the result is clamped to the long millisecond range.
		double temp = ticks * .0001;
		if (temp > 922337203685477.0)
			return 922337203685477.0;
		if (temp < -922337203685477.0)
			return -922337203685477.0;
		return temp;
	}

	@Override
	public boolean equals (Object obj)
	{
		return (obj instanceof TimeSpan && ticks == ((TimeSpan)obj).ticks);
	}

	@Override
	public int hashCode ()
	{
		long ticksLocal = ticks;
		return (int)ticksLocal ^ (int)(ticksLocal >> 32);
	}
	
	@Override
	public String toString ()
	{
		StringBuilder sb = new StringBuilder();
		long ticks = this.ticks;
		// Java division truncates toward zero, so for a negative span both the day count and the
		// remainder are negative and are negated together after the sign.
		int v = (int)(ticks / 864000000000L);
		ticks = ticks % 864000000000L;
		
		if (this.ticks < 0)
		{
			sb.append ('-');
			v = -v;
			ticks = -ticks;
		}
		
		// The day prefix and 7-digit fraction appear only when nonzero, and hours are not padded:
		// 1 day 2 h 3 min 4 s prints 1.2:03:04.
		if (v != 0)
		{
			sb.append (v);
			sb.append ('.');
		}
		
		DigitWriter.appendInt((int)((ticks / 36000000000L) % 24), sb);
		sb.append (':');
		DigitWriter.appendPadded((int)((ticks / 600000000L) % 60), sb, 2);
		sb.append (':');
		DigitWriter.appendPadded((int)((ticks / 10000000L) % 60), sb, 2);
		
		v = (int)(ticks % 10000000L);
		if (v != 0)
		{
			sb.append ('.');
			DigitWriter.appendPadded(v, sb, 7);
		}		
		return sb.toString();
	}
}
