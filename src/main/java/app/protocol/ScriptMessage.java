/*
 * Extends LogMessage with one script string, placed after the header and the LogMessage base
 * fields.
 */
package app.protocol;

import codec.ByteReader;

/**
 * 15004
 */
public class ScriptMessage extends LogMessage
{
    public String script;

    @Override
    public int getTypeId()
    {
        return 15004;
    }

    public void readFields(ByteReader buffer)
    {
        readHeader(buffer);
        readBase(buffer);
        script = buffer.readString();
    }

    public void writeFields(ByteReader buffer)
    {
        writeHeader(buffer);
        writeBase(buffer);
        // 254 is passed as writeString's length argument; a null script throws after the header
        // and base fields are already written.
        int strLen = 254;
        if (script != null)
        {
            buffer.writeString(script, strLen);
        } else
        {
            throw new RuntimeException("String _script cannot be null.");
        }
    }
}
