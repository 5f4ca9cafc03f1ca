/*
 * Carries five strings naming a source repository, a commit, a developer and a file, in that fixed
 * order after the common header. encode checks each string for null just before writing it. A
 * partly filled instance therefore throws partway through, after the earlier fields have already
 * gone to the writer.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class FirmwareSource extends HubMessage {

	public String githubUser;
	public String repoName;
	public String shaCommit;
	public String developer;
	public String file;

	@Override
	public int getTypeId() {
		return 10726;
	}

	public void decode( ByteReader reader) {
		readHeader(reader);
		githubUser = reader.readString();
		repoName = reader.readString();
		shaCommit = reader.readString();
		developer = reader.readString();
		file = reader.readString();
	}

	public void encode(ByteReader writer) {
		writeHeader(writer);
		if (githubUser == null) throw new RuntimeException("String _githubUser cannot be null.");
		// The second argument passed to writeString differs per field (255, 255, 64, 128, 128),
		// while decode calls readString with no such argument.
		writer.writeString(githubUser, 255);
		if (repoName == null) throw new RuntimeException("String _repoName cannot be null.");
		writer.writeString(repoName, 255);
		if (shaCommit == null) throw new RuntimeException("String _shaCommit cannot be null.");
		writer.writeString(shaCommit, 64);
		if (developer == null) throw new RuntimeException("String _developer cannot be null.");
		writer.writeString(developer, 128);
		if (file == null) throw new RuntimeException("String _file cannot be null.");
		writer.writeString(file, 128);
	}
}
