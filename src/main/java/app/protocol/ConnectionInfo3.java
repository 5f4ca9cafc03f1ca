/*
 * Carries a connection record of remote and local end points, a service name and a SessionStatus,
 * extending LogMessage. Both directions handle the header, then the LogMessage base fields through
 * readBase/writeBase, then the three strings, then the status ordinal as an int.
 */
package app.protocol;

import codec.ByteReader;

public class ConnectionInfo3 extends LogMessage {
	public static final int Id = 3;
	
	public String remoteEndPoint;
	
	public String localEndPoint;
	
	public String serviceName;
	
	public SessionStatus status;
	

	public ConnectionInfo3() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		// readBase must follow readHeader, mirroring writeHeader then writeBase in write.
		readBase(reader);
		remoteEndPoint = reader.readString();
		localEndPoint = reader.readString();
		serviceName = reader.readString();
		status = SessionStatus.values()[reader.readInt()];

	}

	public void write(ByteReader writer) {
		writeHeader(writer);
		writeBase(writer);

		// write field remoteEndPoint
		if (remoteEndPoint == null) {
			throw new RuntimeException("String remoteEndPoint cannot be null.");
		}
		writer.writeString(remoteEndPoint, 65534);

		// write field localEndPoint
		if (localEndPoint == null) {
			throw new RuntimeException("String localEndPoint cannot be null.");
		}
		writer.writeString(localEndPoint, 65534);

		// write field serviceName
		if (serviceName == null) {
			throw new RuntimeException("String serviceName cannot be null.");
		}
		writer.writeString(serviceName, 65534);
		// status is written by ordinal, so the SessionStatus constant order fixes the wire value;
		// Established, for example, is 2.
		writer.writeInt(status.ordinal());

	}

}
