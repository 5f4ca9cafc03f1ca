/*
 * Static helpers for attribute entries: the id field holds a cluster id, flags holds an attribute
 * id, and value is a byte array whose meaning is set by kind. Builders store booleans as one byte,
 * integers as four bytes, and byte arrays as given. getValue decodes the array into a Boolean,
 * Integer, Long, Double or the raw array. The typed getters convert that result, either throwing
 * or falling back to a default. The merge helpers update collections in place, keyed by the id and
 * flags pair.
 */
package app.device;

import java.util.Collection;
import java.util.Iterator;

import app.protocol.AccessEntry;
import app.protocol.AttributeType;
import app.time.ByteUtil;

public final class AttributeUtils 
{
	public static void setBoolValue(AccessEntry entry, boolean value) {
		entry.kind = AttributeType.AT_BOOLEAN;
		entry.value = new byte[1];
		entry.value[0] = value ? (byte)1 : (byte)0;
	}

	public static void setBytesValue(AccessEntry entry, byte[] value) {
		entry.kind = AttributeType.AT_BYTES;
		entry.value = value;
	}

	/**
	 * Only integer entries with 1- or 2-byte values are extended; setIntValue always writes 4
	 * bytes, so entries built here pass through unchanged.
	 */
	public static final int signExtend(AccessEntry attr, int value) {
		if(attr.kind==AttributeType.AT_INTEGER) {
			if(attr.value.length==1) {
				value = signExtend8(value);
			}
			else if(attr.value.length==2) {
				value = signExtend16(value);
			}
		}

		return value;
	}

	public static final int signExtend16(int value) {
		if((value&0x8000)!=0) {
			// Example: 0x8001 becomes 0xFFFF8001, which is -32767.
			value |= 0xFFFF8000;
		}
		return value;
	}

	public static final int signExtend8(int value) {
		if((value&0x80)!=0) {
			// Example: 0xFF becomes -1 and 0x80 becomes -128; values below 0x80 are unchanged.
			value |= 0xFFFFFF80;
		}
		return value;
	}

	public static boolean getBoolValue(AccessEntry attr) throws Exception  {
		Object obj = getValue(attr);

		if(obj instanceof Boolean) {
			return (Boolean)obj;
		}

		long lval;

		// Numbers convert only when exactly 0 or 1; other numbers, doubles and raw byte arrays
		// throw.
		if(obj instanceof Integer) {
			lval = ((Integer)obj).intValue();
		}
		else if(obj instanceof Long) {
			lval = ((Long)obj).longValue();
		}
		else {
			throw new Exception("boolValue");
		}

		if(lval==0) {
			return false;
		}
		else if(lval==1) {
			return true;
		}
		else {
			throw new Exception("boolValue, range");
		}
	}

	/**
	 * A missing attribute or a failed conversion yields defaultValue, and the failure's stack
	 * trace is printed.
	 */
	public static final boolean boolValue(BaseDevice device, short clusterId, short attrId, boolean defaultValue) {
		AccessEntry ae = device.findAttribute(clusterId, attrId);
		boolean value = defaultValue;
		if(ae!=null) {
			try {
				value = getBoolValue(ae);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static AccessEntry copyAttribute(AccessEntry a) {
		// Cloning the value array keeps later byte edits on either entry from reaching the other.
		return new AccessEntry(a.id, a.flags, a.kind, a.value.clone());
	}

	public static void copyMatching(Collection<AccessEntry> dst, Collection<AccessEntry> src, short id) {
		for(Iterator<AccessEntry> it = src.iterator(); it.hasNext();) {
			AccessEntry e = it.next();
			// Only entries whose cluster id equals id are merged, each one replacing the kind and
			// value of a dst entry with the same key or else being added.
			if(e.id==id) {
				mergeAttribute(dst, e);
			}
		}
	}
	
	public static AccessEntry newAttribute(short id, short flags) {
		AccessEntry e = new AccessEntry();
		e.id = id;
		e.flags = flags;
		return e;
	}

	public static AccessEntry newByteAttribute(short id, short flags, byte value) {
		AccessEntry e = newAttribute(id, flags);
		// The mask reads the byte as unsigned, so (byte)-1 is stored as 255.
		setIntValue(e, ((int)value)&0xFF);
		return e;
	}
	
	public static AccessEntry newIntAttribute(short id, short flags, int value) {
		AccessEntry e = newAttribute(id, flags);
		setIntValue(e, value);
		return e;
	}

	public static AccessEntry newUnsignedShortAttribute(short id, short flags, short value) {
		AccessEntry e = newAttribute(id, flags);
		// The same masking for shorts stores (short)-1 as 65535.
		setIntValue(e, ((int)value)&0xFFFF);
		return e;
	}

	public static AccessEntry newBoolAttribute(short id, short flags, boolean value) {
		AccessEntry e = newAttribute(id, flags);
		setBoolValue(e, value);
		return e;
	}

	public static AccessEntry newBytesAttribute(short id, short flags, byte[] value) {
		AccessEntry e = newAttribute(id, flags);
		setBytesValue(e, value);
		return e;
	}

	public static final boolean attributesEqual(AccessEntry lhs, AccessEntry rhs) {
		if(lhs.id!=rhs.id || lhs.flags!=rhs.flags || lhs.kind!=rhs.kind) {
			return false;
		}

		// Byte-array kinds need equal lengths. Other kinds treat the shorter value as a prefix
		// whose missing bytes must be zero, so {5} equals {5,0,0,0} but not {5,1}.
		if(lhs.value.length!=rhs.value.length && lhs.kind==AttributeType.AT_BYTES) {
			return false;
		}

		if(lhs.value.length>rhs.value.length) {
			AccessEntry tmp = lhs;
			lhs = rhs;
			rhs = tmp;
		}

		int i = 0;
		for(; i<lhs.value.length; i++) {
			if(lhs.value[i]!=rhs.value[i]) {
				return false;
			}
		}

		for(; i<rhs.value.length; i++) {
			if(rhs.value[i]!=0) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Returns the first entry whose id and flags equal the cluster and attribute ids, or null.
	 */
	public static AccessEntry findAttribute(Collection<AccessEntry> attributes, short clusterId, short attrId) {
		for(AccessEntry ae : attributes) {
			if(ae.id==clusterId && ae.flags==attrId) {
				return ae;
			}
		}
		return null;
	}

	public static AccessEntry findAttributeInArray(AccessEntry[] attributes, short clusterId, short attrId) {
		for(AccessEntry ae : attributes) {
			if(ae.id==clusterId && ae.flags==attrId) {
				return ae;
			}
		}
		return null;
	}

	public static final Object getValue(AccessEntry attribute) {
		Object value = null;
		if(attribute.kind==AttributeType.AT_BOOLEAN) {
			// An empty array reads as false.
			value = (attribute.value.length>0 && attribute.value[0]!=0) ? Boolean.TRUE : Boolean.FALSE;
		}
		else if(attribute.kind==AttributeType.AT_INTEGER) {
			// Bytes are assembled little-endian, so {0x34,0x12} gives 0x1234. Up to four bytes
			// give an Integer with no sign extension, so {0xFF} is 255; longer arrays give a Long.
			if(attribute.value.length<=4) {
				int ivalue = 0;
				for(int i = 0; i<attribute.value.length; i++) {
					ivalue |= ((int)attribute.value[i]&0xFF)<<(i*8);
				}
				value = ivalue;
			}
			else {
				long lvalue = 0;
				for(int i = 0; i<attribute.value.length; i++) {
					lvalue |= ((long)attribute.value[i]&0xFF)<<(i*8);
				}
				value = lvalue;
			}
		}
		else if(attribute.kind==AttributeType.AT_DOUBLE) {
			double dval = 0;
			// Only an exact 8-byte value is decoded as double bits; any other length yields 0.0.
			if(attribute.value.length==8) {
				long lval = 0;
				for(int i = 0; i<attribute.value.length; i++) {
					lval |= ((long)attribute.value[i]&0xFF)<<(i*8);
				}
				dval = Double.longBitsToDouble(lval);
			}
			value = dval;
		}
		else {
			// Byte-array kinds and unknown kinds return the stored array itself.
			value = attribute.value;
		}
		return value;
	}

	public static final int getIntFromCollection(Collection<AccessEntry> attributes, short clusterId, short attrId, int defaultValue) {
		int value = defaultValue;
		AccessEntry attribute = findAttribute(attributes, clusterId, attrId);
		if(attribute!=null) {
			try {
				value = getInt(attribute);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static final int getInt(AccessEntry attribute) throws Exception {
		Object obj = getValue(attribute);
		if(obj instanceof Boolean) {
			// getValue returns only the Boolean.TRUE and Boolean.FALSE constants, so the identity
			// check is enough.
			return obj==Boolean.TRUE ? 1 : 0;
		}
		else if(obj instanceof Integer) {
			return ((Integer)obj).intValue();
		}
		else if(obj instanceof Long) {
			// A Long keeps only its low 32 bits.
			return (int)((Long)obj).longValue();
		}
		// Doubles and byte arrays are rejected.
		throw new Exception("intValue");
	}

	/**
	 * Works like getInt, except that a null entry or a non-numeric value returns defaultValue
	 * instead of throwing.
	 */
	public static final int intOrDefault(AccessEntry entry, int defaultValue) {
		if(entry!=null) {
			Object obj = getValue(entry);
			if(obj instanceof Boolean) {
				return obj==Boolean.TRUE ? 1 : 0;
			}
			else if(obj instanceof Integer) {
				return ((Integer)obj).intValue();
			}
			else if(obj instanceof Long) {
				return (int)((Long)obj).longValue();
			}
		}
		return defaultValue;
	}
	
	public static final int getIntFromDevice(BaseDevice dvs, short clusterId, short attrId, int defaultValue) {
		int value = defaultValue;
		AccessEntry attribute = dvs.findAttribute(clusterId, attrId);
		if(attribute!=null) {
			try {
				value = getInt(attribute);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static final int getIntFromArray(AccessEntry[] attributes, short clusterId, short attrId, int defaultValue) {
		int value = defaultValue;
		AccessEntry attribute = findAttributeInArray(attributes, clusterId, attrId);
		if(attribute!=null) {
			try {
				value = getInt(attribute);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static long getLong(AccessEntry e) throws Exception {
		Object obj = getValue(e);
		if(obj instanceof Boolean) {
			return obj==Boolean.TRUE ? 1 : 0;
		}
		else if(obj instanceof Integer) {
			return ((Integer)obj).longValue();
		}
		else if(obj instanceof Long) {
			return ((Long)obj).longValue();
		}
		else if(obj instanceof Double) {
			double dval = (Double)obj;
			long lval = (long)dval;
			// A Double passes only when it is whole: 3.0 gives 3, while 3.5 throws.
			if(lval!=dval) {
				throw new Exception("longValue");
			}
			return lval;
		}
		throw new Exception("longValue");
	}
	
	public static void mergeAll(Collection<AccessEntry> dst, Collection<AccessEntry> src) {
		for(AccessEntry ae : src) {
			// An existing entry with the same key takes the source's kind and value array by
			// reference. Otherwise the source entry itself is added, so a later duplicate in src
			// overwrites the entry added first.
			AccessEntry existing = findAttribute(dst, ae.id, ae.flags);
			if(existing==null) {
				dst.add(ae);
			}
			else {
				existing.kind = ae.kind;
				existing.value = ae.value;
			}
		}
	}
	
	public static void mergeAttribute(Collection<AccessEntry> attributes, AccessEntry attribute) {
		AccessEntry orig = AttributeUtils.findAttribute(attributes, attribute.id, attribute.flags);
		if(orig!=null) {
			orig.kind = attribute.kind;
			orig.value = attribute.value;
		}
		else {
			attributes.add(attribute);
		}
	}

	public static void setIntValue(AccessEntry entry, int value) {
		entry.kind = AttributeType.AT_INTEGER;
		entry.value = new byte[4];
		ByteUtil.writeInt32(value, entry.value, 0);
	}

}
