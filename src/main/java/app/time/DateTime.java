/*
 * Represents a point in time as 100-nanosecond ticks from the start of year 1, with a DateTimeKind
 * in the top two bits. Calendar fields come from splitting the day count into Gregorian 400-,
 * 100-, 4- and 1-year cycles; time fields come from dividing ticks. Comparison, equality and
 * hashing ignore the kind.
 */
package app.time;

import codec.ByteReader;

public final class DateTime implements Comparable<DateTime>
{
	private static final int DAYS_BEFORE_MONTH[] =
		{ 0,  31,  59,  90,  120,  151,  181,  212,  243,  273,  304,  334,  365 };
	private static final int DAYS_BEFORE_MONTH_LEAP[] =
		{ 0,  31,  60,  91,  121,  152,  182,  213,  244,  274,  305,  335,  366 };

	public static final DateTime MIN_VALUE = new DateTime(0, DateTimeKind.Unspecified);
	public static final DateTime MAX_VALUE = new DateTime(3155378975999999999L, DateTimeKind.Unspecified);
	
	// Bits 0-61: Ticks since 12:00am Jan 1, 1 A.D.  
	// Bits 62-63: Kind
	private long ticks;

	public DateTime ()
	{
	}
	
	public DateTime (long ticks, DateTimeKind kind)
	{
		// The bound keeps the count below 2^62, leaving the top two bits free for the kind
		// ordinal.
		if (ticks < 0 || ticks > 3155378975999999999L)
			throw new IllegalArgumentException("Bad ticks.");		
		this.ticks = ticks | ((long)kind.ordinal() << 62);
	}
	

	// Extracts the year (0), day of year (1), month (2) or day of month (3)
	private int getDatePart (int part)
	{
		// There are 864000000000 ticks per day; a 400-year cycle has 146097 days, a century 36524
		// and a 4-year cycle 1461.
		int days = (int)(getTicks() / 864000000000L);
		int n400 = days / 146097;
		days   -= n400 * 146097;

		int n100 = days / 36524;
		// The last day of a 400-year cycle would give 4; clamping keeps it in the final century,
		// and the same holds for n1 below.
		if (n100 == 4)  n100 = 3; // n100 is in {0, 1, 2, 3}
		days   -= n100 * 36524;

		int n4 = days / 1461;
		days -= n4 * 1461;

		int n1 = days / 365;
		if (n1 == 4)  n1 = 3; // n1 is in {0, 1, 2, 3}

		if (part==0)
			return n400 * 400 + n100 * 100 + n4 * 4 + n1+1;
		days   -= n1 * 365;
		if (part==1)
			return 1+days;

		// Leap in the fourth year of a 4-year cycle, unless it is a century year (n4 == 24)
		// outside the cycle's fourth century.
		boolean isLeapYear = (n1 == 3 && (n4 != 24 || n100 == 3));
		int[] daysToMonth = isLeapYear ? DAYS_BEFORE_MONTH_LEAP : DAYS_BEFORE_MONTH;
		// days >> 6 is a starting guess below the answer; the loop advances to the first month
		// start past the day. Day 59 of a common year stops at m = 3, giving March 1.
		int m = days>> 6;
		while (days>=daysToMonth[m])  m++;
		if (part==2)
			return m;
		return (days - daysToMonth[m-1]) + 1;
	}

	private long getTicks ()
	{
		// Masks off the kind bits.
		return this.ticks & 0x3fffffffffffffffL;
	}

	@Override
	public int compareTo (DateTime value)
	{
		long c = (value).getTicks();
		long g = getTicks();
		
		if (g > c)
			return 1;
		if (g < c)
			return -1;
		return 0;
	}

	public void readFrom (ByteReader r)
	{
		// Stores the raw long, kind bits included, without the constructor's range check.
		this.ticks = r.readLong();
	}

	public int getDay ()
	{
		return getDatePart(3);
	}

	public int getHour ()
	{
		// 36000000000 ticks per hour; the remainder by 24 gives the hour of day.
		return (int)((getTicks() / 36000000000L) % 24);
	}

	@Override
	public boolean equals (Object obj)
	{
		return (obj instanceof DateTime && getTicks() == ((DateTime)obj).getTicks());
	}

	public int getMillisecond ()
	{
		return (int)((getTicks() /10000L) % 1000);
	}

	public int getMinute ()
	{
		return (int)((getTicks() /600000000L) % 60);
	}

	@Override
	public int hashCode ()
	{
		long ticksLocal = getTicks();
		return (int)ticksLocal ^ (int)(ticksLocal >> 32);
	}

	public int getMonth ()
	{
		return getDatePart(2);
	}

	public int getSecond ()
	{
		return (int)((getTicks() /10000000L) % 60);
	}

	public int getYear ()
	{
		return getDatePart(0);
	}

	public void writeTo (ByteReader w)
	{
		w.writeLong(this.ticks);
	}

	@Override
	public String toString ()
	{
		return IsoFormatter.format (this, true);
	}
}
