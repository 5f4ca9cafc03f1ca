/*
 * Hub message 10022 with a variable-length version int followed by the user name and password
 * strings; the full constructor sets all three so the message can be written straight away.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 10022: LoginRequest(HubMessage)
 * Carries a version number, a user name and a password.
*/
public class LoginRequest extends HubMessage {
  public int version;
  public String username;
  public String password;

  public LoginRequest() {}
  public LoginRequest(int version, String username, String password) {
    this.version = version;
    this.username = username;
    this.password = password;
  }

  @Override
  public int getTypeId() {
    return 10022;
  }

  public void readBody(ByteReader stream) {
    readHeader(stream);

    version = stream.readVarInt();
    username = stream.readString();
    password = stream.readString();
  }

  public void writeBody(ByteReader stream) {
    writeHeader(stream);

    stream.writeVarInt(version);
    // If either string is null, the write throws after the header and version are already written;
    // 32767 is the limit argument for both strings.
    if (username != null) {
      stream.writeString(username, 32767);
    } else {
      throw new RuntimeException("String _userName cannot be null.");
    }
    if (password != null) {
      stream.writeString(password, 32767);
    } else {
      throw new RuntimeException("String _password cannot be null.");
    }
  }
}
