/*
 * Parses a descriptor from a ByteReader in a fixed order: a packed short, a FlagsBlock, a short, a
 * byte, a short, a ServiceFlags block, a short and a CapabilityFlags block. Every step reads from
 * the same reader, so the order cannot change without misreading later fields. Several values are
 * printed to standard output as they are read.
 */
package app.hvac;

import codec.ByteReader;

public final class NodeDescriptor {
    public byte logicalType;
    public boolean bitFlag3;
    public boolean bitFlag4;
    public byte macTypeCode;
    public FlagsBlock macCapabilities;
    public short manufacturerCode;
    public byte maxBufferSize;
    public short maxIncomingTransferSize;
    public ServiceFlags serviceFlags;
    public short maxOutgoingTransferSize;
    public CapabilityFlags powerDescriptor;

    public static NodeDescriptor read(ByteReader buf) {
        NodeDescriptor d = new NodeDescriptor();
        d.readFields(buf);
        return d;
    }

    /**
     * Any exception is caught and printed, so read still returns the object, with the fields after
     * the failing read left at their defaults.
     */
    private void readFields(ByteReader buf) {

        try {
            short value1 = buf.readShort();
            logicalType = (byte) ((value1 & 7));
            System.out.println("Logical type=" + logicalType);
            value1 >>= 3;

            this.bitFlag3 = ((value1) & 1) != 0;
            value1 >>= 1;

            this.bitFlag4 = ((value1) & 1) != 0;
            value1 >>= 1;

            // value1 already holds the short shifted right by 5, and the next two shifts of 3
            // leave bits 11 to 15, so bits 5 to 10 are skipped; 0xF800 gives macTypeCode 31.
            byte value = (byte) (value1 >> 3);
            value >>= 3;

            this.macTypeCode = (byte) ((value) & 0x1f);
            this.macCapabilities = FlagsBlock.parseFlags(buf);
            System.out.println("mac_capability_flags=" + this.macCapabilities.flagBit1);
            this.manufacturerCode = buf.readShort();
            System.out.println("manufacture_code=" + this.manufacturerCode);
            this.maxBufferSize = buf.readByte();
            System.out.println("maximum_buffer_size=" + this.maxBufferSize);
            this.maxIncomingTransferSize = buf.readShort();
            System.out.println("maximum_incoming_transfer_size=" +
                    this.maxIncomingTransferSize);
            this.serviceFlags = ServiceFlags.read(buf);
            this.maxOutgoingTransferSize = buf.readShort();
            this.powerDescriptor = CapabilityFlags.read(buf);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
