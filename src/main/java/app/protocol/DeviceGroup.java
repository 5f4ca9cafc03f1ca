/*
 * Pairs a group index with the ids of the devices in that group and converts the pair to and from
 * the stream.
 */
package app.protocol;

import codec.ByteReader;

/**
 * All devices of a group.
 */
public class DeviceGroup {
  public int groupIndex;
  public int[] deviceIds;


  // empty constructor
  public DeviceGroup() {}

  public DeviceGroup(int groupIndex, int[] deviceIds) {
    this.groupIndex = groupIndex;
    this.deviceIds = deviceIds;
  }

  public void readFrom(ByteReader buf) {
    groupIndex = buf.readCompactInt();
    // Only the count is a plain int; the index and each id use the compact form. For groupIndex 3
    // with ids {5, 9}, writeTo emits compact 3, int 2, compact 5, compact 9.
    int bufLen = buf.readInt();
    if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    // Both sides cap the list at 254 ids.
    if (bufLen > 254) {throw new RuntimeException("Array _deviceIDList length over limit.");}
    deviceIds = new int[bufLen];
    for (int i = 0; i < deviceIds.length; i++){
      deviceIds[i] = buf.readCompactInt();
    }
  }

  public void writeTo(ByteReader buf) {
    buf.writeCompactInt(groupIndex);
    int bufLen;
    bufLen = (null != deviceIds) ? deviceIds.length : -1;
    if (bufLen < 0) { throw new RuntimeException("_deviceIDList can not be null."); }
    if (bufLen > 254) { throw new RuntimeException("Array _deviceIDList length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      buf.writeCompactInt(deviceIds[i]);
    }
  }
}
