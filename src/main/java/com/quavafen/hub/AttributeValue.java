/*
 * Wraps one attribute value from an AccessEntry together with its object id and attribute id, and
 * can encode it back into an entry. The constructor decodes the entry's byte array by its
 * AttributeType into a Boolean, Integer, Long or Double, and keeps the raw bytes for any other
 * type. The numeric and boolean accessors then convert by the runtime class of that stored object,
 * and toEncoded rebuilds the bytes from it.
 */
package com.quavafen.hub;

import app.protocol.AccessEntry;
import app.protocol.AttributeType;
import app.time.ByteUtil;

public final class AttributeValue {
	private short objectId;
	private short attributeId;

	public enum SenderType {
		NA,
		ManualLocal,
		ManualRemote,
		AutoLocal,
		AutoRemote,
		AppEngine,
		Query,
		Report,
		GroupState,
	}

	private AttributeType type;
	/**
	 * Holds a Boolean, Integer, Long, Double or byte[]; the accessors dispatch on this object's
	 * class, not on type.
	 */
	private Object value;

	public AttributeValue(AccessEntry info) {
		type = info.kind;

		objectId = info.id;
		attributeId = info.flags;
		if (type == AttributeType.AT_BOOLEAN) {
			// Only the first byte counts: an empty array is false, and any non-zero first byte,
			// such as 0x02, is true.
			if (info.value.length > 0 && info.value[0] != 0) {
				value = Boolean.TRUE;
			} else {
				value = Boolean.FALSE;
			}
		} else if (type == AttributeType.AT_INTEGER) {
			// little-endian: 32-bit when it fits in 4 bytes, 64-bit otherwise
			if (info.value.length <= 4) {
				// Inputs shorter than four bytes are not sign-extended: {0xFF} gives 255, while
				// {0xFF,0xFF,0xFF,0xFF} fills bit 31 and gives -1.
				int i = 0;
				for (int s = 0; s < info.value.length; s += 1) {
					i |= (info.value[s] & 0xff) << s * 8;
				}
				value = i;
			} else {
				// Five to eight bytes produce a Long; for example {0,0,0,0,1} gives 1L << 32 =
				// 4294967296.
				long i = 0;
				for (int s = 0; s < info.value.length; s += 1) {
					i |= ((long) (info.value[s] & 0xff)) << s * 8;
				}
				value = i;
			}
		} else if (type == AttributeType.AT_DOUBLE) {
			// Any length other than exactly eight decodes as 0.0 rather than failing.
			if (info.value.length == 8) {
				long i = 0;
				for (int s = 0; s < info.value.length; s += 1) {
					i |= ((long) (info.value[s] & 0xff)) << s * 8;
				}
				value = Double.longBitsToDouble(i);
			} else {
				value = 0.0;
			}
		} else {
			value = info.value;
		}
	}

	public AttributeValue(short object, short attribute, int val) {
		objectId = object;
		attributeId = attribute;
		type = AttributeType.AT_INTEGER;
		value = val;
	}

	public AttributeValue(short object, short attribute, boolean val) {
		objectId = object;
		attributeId = attribute;
		type = AttributeType.AT_BOOLEAN;
		value = val;
	}

	public short getAttributeId() {
		return attributeId;
	}

	public short getObjectId() {
		return objectId;
	}

	public int asInt() throws Exception {
		if (value instanceof Boolean) {
			return (value == Boolean.TRUE) ? 1 : 0;
		} else if (value instanceof Integer) {
			return (Integer) value;
		} else if (value instanceof Long) {
			// A Long is narrowed to its low 32 bits, so 4294967296L returns 0.
			return (int)((Long) value).longValue();
		}
		throw new Exception("intValue");
	}

	public long asLong() throws Exception {
		if (value instanceof Boolean) {
			return (value == Boolean.TRUE) ? 1 : 0;
		} else if (value instanceof Integer) {
			return ((Integer) value).longValue();
		} else if (value instanceof Long) {
			return ((Long)value).longValue();
		}
		throw new Exception("longValue");
	}

	public boolean asBoolean() throws Exception {
		if (value instanceof Boolean) {
			return ((Boolean)value).booleanValue();
		} else {
			long l = 0;
			if (value instanceof Integer) {
				l = ((Integer) value).longValue();
			} else if (value instanceof Long) {
				l = ((Long)value).longValue();
			} else {
				throw new Exception("boolValue");
			}

			// Only 0 and 1 convert; any other integer, such as 2, throws the range exception, and
			// a Double or byte[] throws earlier.
			if (l == 0) {
				return false;
			} else if (l == 1) {
				return true;
			}
			throw new Exception("boolValue, range");
		}
	}

	public double asDouble() throws Exception {
		if (value instanceof Boolean) {
			return ((Boolean)value).booleanValue() ? 1.0 : 0.0;
		} else if (value instanceof Double) {
			return ((Double) value).doubleValue();
		} else if (value instanceof Integer) {
			return ((Integer) value).doubleValue();
		} else if (value instanceof Long) {
			return ((Long)value).doubleValue();
		}
		throw new Exception("doubleValue");
	}

	public String asString() {
		return new String((byte[]) value);
	}

	public AccessEntry toEncoded() throws Exception {
		byte[] enValue;
		if (type == AttributeType.AT_BOOLEAN) {
			enValue = new byte[1];
			enValue[0] = asBoolean() ? (byte) 0x01 : (byte) 0x00;
		} else if (type == AttributeType.AT_INTEGER) {
			final long lVal = asLong();
			// An integer that fits in 32 bits is written as four bytes even if it was decoded from
			// fewer, so a two-byte entry comes back four bytes long; a value such as 3000000000
			// takes eight.
			if (lVal >= (long) Integer.MIN_VALUE && lVal <= (long) Integer.MAX_VALUE) {
				enValue = new byte[4];
				ByteUtil.writeInt32((int) lVal, enValue, 0);
			} else {
				enValue = new byte[8];
				ByteUtil.writeInt64(lVal, enValue, 0);
			}
		} else if (type == AttributeType.AT_DOUBLE) {
			final double dVal = asDouble();
			enValue = new byte[8];
			ByteUtil.writeInt64(Double.doubleToLongBits(dVal), enValue, 0);
		} else {
			// The stored array itself is passed on.
			enValue = (byte[]) value;
		}

		return new AccessEntry(objectId, attributeId, type, enValue);
	}
}
