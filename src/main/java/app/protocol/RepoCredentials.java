/*
 * Plain record of four strings and a variable-length int, read and written in this order: name,
 * password, token, repository, then maxAge.
 */
package app.protocol;

import codec.ByteReader;

/**
 RepoCredentials
 * Name, password, GitHub token and repository, plus one int value.
*/
public class RepoCredentials {
  public String name;
  public String password;
  public String gitHubToken;
  public String gitHubRepository;
  public int maxAge;

  public RepoCredentials() {
  }

  public void readFields(ByteReader stream) {
    name = stream.readString();
    password = stream.readString();
    gitHubToken = stream.readString();
    gitHubRepository = stream.readString();
    maxAge = stream.readVarInt();
  }

  public void writeFields(ByteReader stream) {
    // Each string is refused if null and written with 128 as the limit argument; a null later
    // string throws after the earlier ones are written.
    if (name != null) {
      stream.writeString(name, 128);
    } else {
      throw new RuntimeException("String _name cannot be null.");
    }
    if (password != null) {
      stream.writeString(password, 128);
    } else {
      throw new RuntimeException("String _password cannot be null.");
    }
    if (gitHubToken != null) {
      stream.writeString(gitHubToken, 128);
    } else {
      throw new RuntimeException("String _gitHubToken cannot be null.");
    }
    if (gitHubRepository != null) {
      stream.writeString(gitHubRepository, 128);
    } else {
      throw new RuntimeException("String _gitHubRepository cannot be null.");
    }
    // maxAge is a primitive with no null case and goes last.
    stream.writeVarInt(maxAge);
  }
}
