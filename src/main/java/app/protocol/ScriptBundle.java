/*
 * A HubMessage carrying an enabled flag and three lists: FileEntry scripts, RecordHeader versions
 * and LocaleDescriptor descriptions. Each list is sent as a var-int count followed by its entries.
 * read and write share one order: header, flag, scripts, versions, descriptions. The three counts
 * are independent, and nothing here requires them to be equal.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import codec.ByteReader;
import codec.HubMessage;

public class ScriptBundle extends HubMessage {

    public boolean enabled;

    /** scripts */
    public FileEntry[] scripts;

    /** scriptVersions */
    public RecordHeader[] scriptVersions;

    /** scriptDescriptions */

    public LocaleDescriptor[] scriptDescriptions;

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        enabled = reader.readBoolean();
        int arsizOfscripts = reader.readVarInt();
        // Only negative counts are rejected here, with no upper cap. Entries collect in an
        // ArrayList that grows as each one is read, so nothing is sized from the count in advance.
        if (arsizOfscripts < 0) throw new RuntimeException("Array cannot be null.");
        List<FileEntry> scriptList = new ArrayList<>();
        for (int i = 0; i < arsizOfscripts; i++) {
            FileEntry entry = new FileEntry();
            entry.readFrom(reader);
            scriptList.add(entry);
        }
        // Each field is assigned only after its whole list has been read. If a later entry throws,
        // the lists read before it are already set and the failing list keeps its previous value.
        scripts = scriptList.toArray(new FileEntry[0]);
        int arsizOfscriptVersions = reader.readVarInt();
        if (arsizOfscriptVersions < 0) throw new RuntimeException("Array cannot be null.");
        List<RecordHeader> versionList = new ArrayList<>();
        for (int i = 0; i < arsizOfscriptVersions; i++) {
            RecordHeader entry = new RecordHeader();
            // RecordHeader entries go through read and write, unlike the other two element types,
            // which use readFrom and writeTo.
            entry.read(reader);
            versionList.add(entry);
        }
        scriptVersions = versionList.toArray(new RecordHeader[0]);
        int arsizOfscriptDescriptions = reader.readVarInt();
        if (arsizOfscriptDescriptions < 0) throw new RuntimeException("Array cannot be null.");
        List<LocaleDescriptor> descriptionList = new ArrayList<>();
        for (int i = 0; i < arsizOfscriptDescriptions; i++) {
            LocaleDescriptor entry = new LocaleDescriptor();
            entry.readFrom(reader);
            descriptionList.add(entry);
        }
        scriptDescriptions = descriptionList.toArray(new LocaleDescriptor[0]);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        writer.writeBoolean(enabled);
        // A null list maps to -1 and throws before its count is written. No upper limit is checked
        // on the way out. A null element throws after the elements before it have been written.
        int arsiz_scriptList = (scripts != null) ? scripts.length : -1;
        if (arsiz_scriptList < 0) throw new RuntimeException("scriptList can not be null.");
        writer.writeVarInt(arsiz_scriptList);
        for (int i = 0; i < arsiz_scriptList; i++) {
            if (scripts[i] == null) throw new RuntimeException("scriptList array has null element.");
            scripts[i].writeTo(writer);
        }
        int arsiz_scriptVersionList = (scriptVersions != null) ? scriptVersions.length : -1;
        if (arsiz_scriptVersionList < 0) throw new RuntimeException("scriptVersionList can not be null.");
        writer.writeVarInt(arsiz_scriptVersionList);
        for (int i = 0; i < arsiz_scriptVersionList; i++) {
            if (scriptVersions[i] == null) throw new RuntimeException("scriptVersionList array has null element.");
            scriptVersions[i].write(writer);
        }
        int arsiz_scriptDescriptionList = (scriptDescriptions != null) ? scriptDescriptions.length : -1;
        if (arsiz_scriptDescriptionList < 0) throw new RuntimeException("scriptDescriptionList can not be null.");
        writer.writeVarInt(arsiz_scriptDescriptionList);
        for (int i = 0; i < arsiz_scriptDescriptionList; i++) {
            if (scriptDescriptions[i] == null) throw new RuntimeException("scriptDescriptionList array has null element.");
            scriptDescriptions[i].writeTo(writer);
        }
    }

    public static final int ID = 10800;
}
