/*
 * Encodes an authentication request as a session id, two byte arrays (iv and password) and a
 * service string. Each array is an int length followed by that many raw bytes. The empty
 * constructor precedes readFrom, while the four-argument constructor stores the given array
 * references for writeTo. Both methods walk the fields in the same fixed order after the shared
 * header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class AuthRequest extends HubMessage {
    public long sessionId;
    public byte[] iv;
    public byte[] password;
    public String service;

    public AuthRequest() {}

    public AuthRequest(long sessionId, byte[] iv, byte[] password, String service) {
        this.sessionId = sessionId;
        this.iv = iv;
        this.password = password;
        this.service = service;
    }

    @Override
    public int getTypeId() {
        return 1001;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.sessionId = in.readLong();
        // Each array length must be from 0 to 254. Anything else throws before the array is
        // allocated, so a bad count never reserves more than 254 bytes.
        int _ivClientLen = in.readInt();
        if (_ivClientLen < 0) throw new RuntimeException("Array cannot be null.");
        if (_ivClientLen > 254) throw new RuntimeException("Array _ivClient length over limit.");
        this.iv = new byte[_ivClientLen];
        in.readBytes(this.iv, 0, _ivClientLen);
        int _passwordLen = in.readInt();
        if (_passwordLen < 0) throw new RuntimeException("Array cannot be null.");
        if (_passwordLen > 254) throw new RuntimeException("Array _password length over limit.");
        this.password = new byte[_passwordLen];
        in.readBytes(this.password, 0, _passwordLen);
        this.service = in.readString();
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeLong(this.sessionId);
        // Starting at -1 lets a null iv fail the negative-length check. No length is written for
        // it, though the header and session id already have been.
        int _ivClientLen = -1;
        if (this.iv != null) {
            _ivClientLen = this.iv.length;
        }
        if (_ivClientLen < 0) {
            throw new RuntimeException("_ivClient can not be null.");
        }
        if (_ivClientLen > 254) {
            throw new RuntimeException("Array _ivClient length over limit.");
        }
        out.writeInt(_ivClientLen);
        out.writeBytes(this.iv, 0, _ivClientLen);
        int _passwordLen = -1;
        if (this.password != null) {
            _passwordLen = this.password.length;
        }
        if (_passwordLen < 0) {
            throw new RuntimeException("_password can not be null.");
        }
        if (_passwordLen > 254) {
            throw new RuntimeException("Array _password length over limit.");
        }
        out.writeInt(_passwordLen);
        out.writeBytes(this.password, 0, _passwordLen);
        // service is checked only at this point, so a null service throws after the header, the
        // session id and both arrays have already gone to out.
        if (this.service == null) {
            throw new RuntimeException("String service cannot be null.");
        }
        out.writeString(this.service, 254);
    }
}
