/*
 * Converts a plugin record to and from a byte stream one field at a time. readFrom rebuilds every
 * field from a ByteReader, and writeTo emits them in the same order, so the two methods must
 * change together for data to read back correctly. The enum travels as its ordinal, the three
 * Version values use their own readFrom/writeTo, and each array is preceded by an int count. Both
 * directions reject negative counts and cap the description and code-entry arrays at 128 elements.
 */
package app.protocol;

import codec.ByteReader;
import app.time.Version;

public class PluginDescriptor {
    public DeveloperType pluginType;
    public String developer;
    public String file;
    public Version primaryInfo;
    public Version secondaryInfo;
    public Version tertiaryInfo;
    public byte[] code;
    public String signature;
    public LocaleDescriptor[] descriptions;
    public CodeEntry[] generatedCodes;

    public void readFrom(ByteReader in) {
        // The varint is used as an index into DeveloperType.values(), so reordering that enum
        // changes what existing bytes mean, and an index past the last constant throws
        // ArrayIndexOutOfBoundsException.
        this.pluginType = DeveloperType.values()[in.readVarInt()];
        this.developer = in.readString();
        this.file = in.readString();
        this.primaryInfo = new Version();
        this.primaryInfo.readFrom(in);
        this.secondaryInfo = new Version();
        this.secondaryInfo.readFrom(in);
        this.tertiaryInfo = new Version();
        this.tertiaryInfo.readFrom(in);
        // A negative byte count is rejected here. Zero is allowed and reads an empty code array.
        int _codeLen = in.readInt();
        if (_codeLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        this.code = FirmwareImage.readByteArray(in, _codeLen);
        this.signature = in.readString();
        int _descriptionsLen = in.readInt();
        if (_descriptionsLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        // Counts from 0 to 128 are accepted. For example, 129 throws before the array is allocated
        // or any element is read.
        if (_descriptionsLen > 128) {
            throw new RuntimeException("Array _descriptions length over limit.");
        }
        this.descriptions = new LocaleDescriptor[_descriptionsLen];
        for (int i = 0; i < _descriptionsLen; ++i) {
            this.descriptions[i] = new LocaleDescriptor();
            this.descriptions[i].readFrom(in);
        }
        int _generatedCodesLen = in.readInt();
        if (_generatedCodesLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        if (_generatedCodesLen > 128) {
            throw new RuntimeException("Array _generatedCodes length over limit.");
        }
        this.generatedCodes = new CodeEntry[_generatedCodesLen];
        for (int i = 0; i < _generatedCodesLen; ++i) {
            this.generatedCodes[i] = new CodeEntry();
            this.generatedCodes[i].read(in);
        }
    }

    /**
     * Null strings and null arrays throw rather than being encoded, because the format carries no
     * null marker that readFrom could decode.
     */
    public void writeTo(ByteReader out) {
        out.writeVarInt(this.pluginType.ordinal());
        if (this.developer == null) {
            throw new RuntimeException("String _developer cannot be null.");
        }
        out.writeString(this.developer, 128);
        if (this.file == null) {
            throw new RuntimeException("String _file cannot be null.");
        }
        out.writeString(this.file, 128);
        this.primaryInfo.writeTo(out);
        this.secondaryInfo.writeTo(out);
        this.tertiaryInfo.writeTo(out);
        // The -1 stands for a null array, so the single negative check below covers the null case.
        int _codeLen = -1;
        if (this.code != null) {
            _codeLen = this.code.length;
        }
        if (_codeLen < 0) {
            throw new RuntimeException("_code can not be null.");
        }
        out.writeInt(_codeLen);
        out.writeBytes(this.code, 0, _codeLen);
        if (this.signature == null) {
            throw new RuntimeException("String _signature cannot be null.");
        }
        // The signature is written with Integer.MAX_VALUE as its limit argument, unlike the 128
        // passed for developer and file.
        out.writeString(this.signature, Integer.MAX_VALUE);
        int _descriptionsLen = -1;
        if (this.descriptions != null) {
            _descriptionsLen = this.descriptions.length;
        }
        if (_descriptionsLen < 0) {
            throw new RuntimeException("_descriptions can not be null.");
        }
        if (_descriptionsLen > 128) {
            throw new RuntimeException("Array _descriptions length over limit.");
        }
        out.writeInt(_descriptionsLen);
        // Each element is checked for null just before it is written, so a null at index 2 throws
        // after elements 0 and 1 are already in the output.
        for (int i = 0; i < _descriptionsLen; i++) {
            if (this.descriptions[i] == null) {
                throw new RuntimeException("_descriptions array has null element.");
            }
            this.descriptions[i].writeTo(out);
        }
        int _generatedCodesLen = -1;
        if (this.generatedCodes != null) {
            _generatedCodesLen = this.generatedCodes.length;
        }
        if (_generatedCodesLen < 0) {
            throw new RuntimeException("_generatedCodes can not be null.");
        }
        if (_generatedCodesLen > 128) {
            throw new RuntimeException("Array _generatedCodes length over limit.");
        }
        out.writeInt(_generatedCodesLen);
        for (int i = 0; i < _generatedCodesLen; i++) {
            if (this.generatedCodes[i] == null) {
                throw new RuntimeException("_generatedCodes array has null element.");
            }
            this.generatedCodes[i].write(out);
        }
    }
}
