/*
 * Represents a version of two to four non-negative parts, storing an absent build or revision as
 * -1. Constructors validate through init, while readFrom and writeTo move all four ints as they
 * are. Ordering compares part by part, so an absent part sorts below 0.
 */
package app.time;

import codec.ByteReader;

public final class Version implements Comparable<Version>
{ 
	int major;
	int minor;
	int build;
	int revision;
	
	public Version()
	{
		// Default is 0.0 with build and revision absent.
		init(2, 0, 0, -1, -1);
	}
	
	public Version (int major, int minor)
	{
		init(2, major, minor, 0, 0);
	}
	
	public Version (int major, int minor, int build)
	{
		init(3, major, minor, build, 0);
	}
	
	public Version (int major, int minor, int build, int revision)
	{
		init(4, major, minor, build, revision);
	}
	
	/**
	 * count gives how many parts are supplied; parts beyond it become -1 and are not checked.
	 */
	private void init(int count, int major, int minor, int build, int revision)
	{
		if (major < 0)
			throw new IllegalArgumentException("major");

		this.major = major;
		if (minor < 0)
			throw new IllegalArgumentException("minor");

		this.minor = minor;
		if (count == 2)
		{
			this.build = -1;
			this.revision = -1;
		}
		else
		{
			if (build < 0)
				throw new IllegalArgumentException("build");

			this.build = build;
			if (count == 3)
			{
				this.revision = -1;
			}
			else if (revision < 0)
				throw new IllegalArgumentException("revision");
			else
				this.revision = revision;
		}
	}
	
	@Override
	public int compareTo (Version value)
	{
		// Any version sorts after null.
		if (value == null)
			return 1;

		if (major > value.major)
			return 1;
		if (major < value.major)
			return -1;
		if (minor > value.minor)
			return 1;
		if (minor < value.minor)
			return -1;
		// An absent build (-1) sorts below 0, so 1.2 is less than 1.2.0.
		if (build > value.build)
			return 1;
		if (build < value.build)
			return -1;
		if (revision > value.revision)
			return 1;
		if (revision < value.revision)
			return -1;
		return 0;
	}
	
	public void readFrom (ByteReader r)
	{
		// Reads the four parts as stored, without the checks init applies.
		this.major = r.readInt();
		this.minor = r.readInt();
		this.build = r.readInt();
		this.revision = r.readInt();
	}
	
	@Override
	protected Object clone ()
	{
		// Rebuilds through the constructor matching which parts are present.
		if (build == -1)
			return new Version (major, minor);
		if (revision == -1)
			return new Version (major, minor, build);
		return new Version (major, minor, build, revision);
	}

	public boolean sameAs (Version obj)
	{
		// Compares all four fields, so 1.2 and 1.2.0 are not the same.
		return (obj!=null) && obj.major == major && obj.minor == minor && obj.build == build && obj.revision == revision;
	}

	public void writeTo (ByteReader w)
	{
		w.writeInt(this.major);
		w.writeInt(this.minor);
		w.writeInt(this.build);
		w.writeInt(this.revision);
	}

	@Override
	public boolean equals (Object obj)
	{
		if (obj instanceof Version)
			return sameAs ((Version)obj);
		return false;
		
	}

	@Override
	public int hashCode ()
	{
		// Packs the parts a byte apart with OR; using all four fields keeps equal versions hashing
		// alike.
		return revision << 24 | build << 16 | minor << 8 | major;
	}
	
	@Override
	public String toString ()
	{
		String result = Integer.toString (major) + "." +  Integer.toString (minor);
		// Absent parts are left out: new Version(1, 2, 3) prints 1.2.3.
		if (build != -1)
			result+="."+Integer.toString (build);
		if (revision != -1)
			result+="."+Integer.toString (revision);
		return result;
	}
}
