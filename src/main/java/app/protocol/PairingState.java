/*
 * Carries a ProjectInfo followed by an enabled flag after the inherited header. The ProjectInfo
 * serializes itself through readFrom and writeTo.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * 10698
 */
public class PairingState extends HubMessage
{
    public ProjectInfo state;

    public boolean enabled;

    public PairingState()
    {
    }

    public PairingState(ProjectInfo state, boolean enabled)
    {
        this.state = state;
        this.enabled = enabled;
    }

    @Override
    public int getTypeId()
    {
        return 10698;
    }

    public void read(ByteReader buffer)
    {
        readHeader(buffer);
        // read always builds a fresh ProjectInfo, replacing any earlier state object instead of
        // filling it in.
        state = new ProjectInfo();
        state.readFrom(buffer);
        enabled = buffer.readBoolean();
    }

    public void write(ByteReader buffer)
    {
        writeHeader(buffer);
        state.writeTo(buffer);
        buffer.writeBoolean(enabled);
    }
}
