/*
 * Message type 20010 holding an int of flags, a long timestamp and up to 254 preferred language
 * strings. Both methods follow the order header, int, long, count, strings. The ceiling is
 * enforced on both sides, so a list of 255 fails on write before any string is sent.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class LanguageSettings extends HubMessage {
    public int languageFlags;
    public long timestamp;
    public String[] preferredLanguages;

    public LanguageSettings() {
    }

    public LanguageSettings(int languageFlags, long timestamp, String[] preferredLanguages) {
        this.languageFlags = languageFlags;
        this.timestamp = timestamp;
        this.preferredLanguages = preferredLanguages;
    }

    @Override
    public int getTypeId() {
        return 20010;
    }

    /**
     * A negative count throws with the null-array message. Zero yields an empty array, and no
     * strings are read.
     */
    public void readFrom(ByteReader data) {
        readHeader(data);
        languageFlags = data.readInt();
        timestamp = data.readLong();
        int len;
        len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 254) throw new RuntimeException("Array _preferredLangList length over limit.");
        preferredLanguages = new String[len];
        for (int i = 0; i < len; i++) {
            preferredLanguages[i] = data.readString();
        }
    }

    /**
     * A null list or a null string throws, leaving whatever was written before it in the stream.
     */
    public void writeTo(ByteReader data) {
        writeHeader(data);
        data.writeInt(languageFlags);
        data.writeLong(timestamp);
        int len;
        len = ((preferredLanguages != null) ? preferredLanguages.length : -1);
        if (len < 0) throw new RuntimeException("_preferredLangList can not be null.");
        if (len > 254) throw new RuntimeException("Array _preferredLangList length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; i++) {
            if (preferredLanguages[i] == null)
                throw new RuntimeException("_preferredLangList array has null element.");
            // Each language goes to writeString with 127 as its second argument, smaller than the
            // values used for other strings in these messages.
            data.writeString(preferredLanguages[i], 127);
        }
    }
}
