/*
 * Carries a plugin descriptor followed by a list of range entries, both placed after the common
 * message header. decode and encode walk the same order: header, descriptor, count, then entries.
 * A field added to one must be added to the other at the same position.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class AclMessage extends HubMessage {

	public PluginDescriptor header;
	public RangeEntry[] acl;

	@Override
	public int getTypeId() {
		return 10729;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
		header = new PluginDescriptor();
		header.readFrom(reader);
		// Any negative count is rejected as a null array, which encode never sends because it maps
		// null to -1 and throws. Counts above 65534 are refused before the array is allocated.
		int _aclLength = reader.readInt();
		if (_aclLength < 0) throw new RuntimeException("Array cannot be null.");
		if (_aclLength > 65534) throw new RuntimeException("Array _acl length over limit.");
	
		acl = new RangeEntry[_aclLength];
		for (int _aclIndex = 0; _aclIndex < _aclLength; _aclIndex++) {
			
			acl[_aclIndex] = new RangeEntry();
			acl[_aclIndex].read( reader);
		}
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		header.writeTo(writer);
		int _aclLength = (acl != null ? acl.length : -1);
		if (_aclLength < 0) throw new RuntimeException("_acl can not be null.");
		if (_aclLength > 65534) throw new RuntimeException("Array _acl length over limit.");
		writer.writeInt(_aclLength);
		for (int _aclIndex = 0; _aclIndex < _aclLength; _aclIndex++) {
			
			if (acl[_aclIndex] == null) throw new RuntimeException("_acl array has null element.");
			acl[_aclIndex].write(writer);
		}
	}
}
