/*
 * Encodes and decodes a hub message that holds fifteen arrays of records after the common header.
 * deserialize and serialize walk the arrays in the same fixed order. For each array the stream
 * carries an int count followed by the elements, each converted by the record type's own read and
 * write pair. Nothing marks where one array ends, so the order of the sections and the matching
 * element reader and writer must stay in step between the two methods. An instance with fifteen
 * empty arrays serializes as the header followed by fifteen zero counts.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Whole current configuration of Hub.
 */
public class HubConfig extends HubMessage {
  @Override public int getTypeId() { return 16109; }

  /**
   * The arrays are written in declaration order, which is also the wire order. A new field must be
   * added to both methods at the same position.
   */
  public NamedChannel[] hvacUnits;
  /**
   * Element types convert through different method names: readFields and writeFields here and for
   * groups; read and write for lanDevices, zigbeeEndPoints, users and permissions; readFrom and
   * writeTo for the rest.
   */
  public ShortValueRecord[] zigbeeDevices;
  public DeviceAdvertisement[] lanDevices;
  public EndpointDescriptor[] zigbeeEndPoints;
  public AttributeSet2[] zigbeeLogicalDevices;
  public ObjectInfo[] virtualDevices;
  public ActionGroup[] scenes;
  /**
   * deviceNames, logicalDeviceNames, logicalDeviceIcons and deviceIcons all hold NamedItem records
   * but are separate sections. deviceIcons comes last on the wire, after permissions.
   */
  public NamedItem[] deviceNames;
  public NamedItem[] logicalDeviceNames;
  public NamedItem[] logicalDeviceIcons;
  /**
   * DeviceGroup records nest their own length-prefixed id list, so each element here has a
   * variable size.
   */
  public DeviceGroup[] deviceGroups;
  public UserRecord[] users;
  public IntPair[] groups;
  public Permission[] permissions;
  public NamedItem[] deviceIcons;

  /**
   * Fills every array field from buf, replacing any previous contents. A failure part way leaves
   * the earlier fields already replaced and the later ones unchanged.
   */
  public void deserialize(ByteReader buf) {
    // The header is consumed first so that the counts which follow line up with the first section.
    readHeader(buf);

    // One variable is reused for every section's count, since each section is finished before the
    // next count is read.
    int bufLen;

    // hvacUnits
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    // The limit differs per section: 65534 for hvacUnits, zigbeeDevices, lanDevices, deviceGroups
    // and users; 8388352 for the endpoint, logical and virtual device, scene, name and icon lists;
    // 131068 for groups; and 33553408 for permissions. Serialize checks the same values.
    if (bufLen > 65534) {throw new RuntimeException("Array hvacUnits length over limit.");}
    // The array is sized from the count before any element is read, so a count of 0 yields an
    // empty array and the loop does nothing.
    hvacUnits = new NamedChannel[bufLen];
    for (int i = 0; i < bufLen; i++) {
      // A fresh element is created for each slot and then filled from buf, so no two slots share
      // an object.
      hvacUnits[i] = new NamedChannel();
      hvacUnits[i].readFrom(buf);
    }

    // zigbeeDevices
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 65534) {throw new RuntimeException("Array zigbeeDevices length over limit.");}
    zigbeeDevices = new ShortValueRecord[bufLen];
    for (int i = 0; i < bufLen; i++) {
      zigbeeDevices[i] = new ShortValueRecord();
      zigbeeDevices[i].readFields(buf);
    }

    // lanDevices
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 65534) {throw new RuntimeException("Array lanDevices length over limit.");}
    lanDevices = new DeviceAdvertisement[bufLen];
    for (int i = 0; i < bufLen; i++) {
      lanDevices[i] = new DeviceAdvertisement();
      lanDevices[i].read(buf);
    }

    // zigbeeEndPoints
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    // A count of 8388353 or more stops decoding here, after hvacUnits, zigbeeDevices and
    // lanDevices have already been assigned.
    if (bufLen > 8388352) {throw new RuntimeException("Array zigbeeEndPoints length over limit.");}
    zigbeeEndPoints = new EndpointDescriptor[bufLen];
    for (int i = 0; i < bufLen; i++) {
      zigbeeEndPoints[i] = new EndpointDescriptor();
      zigbeeEndPoints[i].read(buf);
    }

    // zigbeeLogicalDevices
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 8388352) {throw new RuntimeException("Array zigbeeLogicalDevices length over limit.");}
    zigbeeLogicalDevices = new AttributeSet2[bufLen];
    for (int i = 0; i < bufLen; i++) {
      zigbeeLogicalDevices[i] = new AttributeSet2();
      // AttributeSet2 is the record type that LogicalDeviceMessage carries singly; here a counted
      // array of them is read.
      zigbeeLogicalDevices[i].readFrom(buf);
    }

    // virtualDevices
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 8388352) {throw new RuntimeException("Array virtualDevices length over limit.");}
    virtualDevices = new ObjectInfo[bufLen];
    for (int i = 0; i < bufLen; i++) {
      virtualDevices[i] = new ObjectInfo();
      virtualDevices[i].readFrom(buf);
    }

    // scenes
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 8388352) {throw new RuntimeException("Array scenes length over limit.");}
    scenes = new ActionGroup[bufLen];
    for (int i = 0; i < bufLen; i++) {
      scenes[i] = new ActionGroup();
      scenes[i].readFrom(buf);
    }

    // deviceNames
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 8388352) {throw new RuntimeException("Array deviceNames length over limit.");}
    deviceNames = new NamedItem[bufLen];
    for (int i = 0; i < bufLen; i++) {
      deviceNames[i] = new NamedItem();
      deviceNames[i].readFrom(buf);
    }

    // logicalDeviceNames
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 8388352) {throw new RuntimeException("Array logicalDeviceNames length over limit.");}
    logicalDeviceNames = new NamedItem[bufLen];
    for (int i = 0; i < bufLen; i++) {
      logicalDeviceNames[i] = new NamedItem();
      logicalDeviceNames[i].readFrom(buf);
    }

    // logicalDeviceIcons
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 8388352) {throw new RuntimeException("Array logicalDeviceIcons length over limit.");}
    logicalDeviceIcons = new NamedItem[bufLen];
    for (int i = 0; i < bufLen; i++) {
      logicalDeviceIcons[i] = new NamedItem();
      logicalDeviceIcons[i].readFrom(buf);
    }

    // deviceGroups
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 65534) {throw new RuntimeException("Array _deviceGroups length over limit.");}
    deviceGroups = new DeviceGroup[bufLen];
    for (int i = 0; i < bufLen; i++) {
      deviceGroups[i] = new DeviceGroup();
      // Each DeviceGroup reads its own index and id list and caps that list at 254 ids, apart from
      // the 65534 cap on the number of groups.
      deviceGroups[i].readFrom(buf);
    }

    // users
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 65534) {throw new RuntimeException("Array _users length over limit.");}
    users = new UserRecord[bufLen];
    for (int i = 0; i < bufLen; i++) {
      users[i] = new UserRecord();
      users[i].read(buf);
    }

    // groups
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 131068) {throw new RuntimeException("Array _groups length over limit.");}
    groups = new IntPair[bufLen];
    for (int i = 0; i < bufLen; i++) {
      groups[i] = new IntPair();
      groups[i].readFields(buf);
    }

    // permissions
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    // permissions has the largest cap of any section, 33553408.
    if (bufLen > 33553408) {throw new RuntimeException("Array _permissions length over limit.");}
    permissions = new Permission[bufLen];
    for (int i = 0; i < bufLen; i++) {
      permissions[i] = new Permission();
      permissions[i].read(buf);
    }

    // deviceIcons
    bufLen = buf.readInt(); if (bufLen < 0) {throw new RuntimeException("Array cannot be null.");}
    if (bufLen > 8388352) {throw new RuntimeException("Array deviceIcons length over limit.");}
    deviceIcons = new NamedItem[bufLen];
    for (int i = 0; i < bufLen; i++) {
      deviceIcons[i] = new NamedItem();
      deviceIcons[i].readFrom(buf);
    }
  }

  /**
   * Writes the header and then the fifteen sections in the same order deserialize reads them. Any
   * failed check throws RuntimeException with the header and earlier sections already in buf.
   */
  public void serialize(ByteReader buf) {
    writeHeader(buf);

    int bufLen;

    // hvacUnits
    bufLen = (null != hvacUnits) ? hvacUnits.length : -1;
    // A null array maps to -1 on the line above and is rejected here, so the count on the wire is
    // never negative.
    if (bufLen < 0) { throw new RuntimeException("hvacUnits can not be null."); }
    // The cap is checked before the count is written, so an over-limit array adds nothing of this
    // section to buf.
    if (bufLen > 65534) { throw new RuntimeException("Array hvacUnits length over limit."); }
    // The count comes before the elements so that deserialize can size its array before reading
    // any of them.
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      // Elements are checked one at a time, so a null at index 2 throws after elements 0 and 1
      // have been written.
      if (null == hvacUnits[i]) { throw new RuntimeException("hvacUnits array has null element."); }
      hvacUnits[i].writeTo(buf);
    }

    // zigbeeDevices
    bufLen = (null != zigbeeDevices) ? zigbeeDevices.length : -1;
    if (bufLen < 0) { throw new RuntimeException("zigbeeDevices can not be null."); }
    if (bufLen > 65534) { throw new RuntimeException("Array zigbeeDevices length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == zigbeeDevices[i]) { throw new RuntimeException("zigbeeDevices array has null element."); }
      zigbeeDevices[i].writeFields(buf);
    }

    // lanDevices
    bufLen = (null != lanDevices) ? lanDevices.length : -1;
    if (bufLen < 0) { throw new RuntimeException("lanDevices can not be null."); }
    if (bufLen > 65534) { throw new RuntimeException("Array lanDevices length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == lanDevices[i]) { throw new RuntimeException("lanDevices array has null element."); }
      lanDevices[i].write(buf);
    }

    // zigbeeEndPoints
    bufLen = (null != zigbeeEndPoints) ? zigbeeEndPoints.length : -1;
    if (bufLen < 0) { throw new RuntimeException("zigbeeEndPoints can not be null."); }
    // zigbeeEndPoints through logicalDeviceIcons, and deviceIcons, use the 8388352 cap, matching
    // deserialize.
    if (bufLen > 8388352) { throw new RuntimeException("Array zigbeeEndPoints length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == zigbeeEndPoints[i]) { throw new RuntimeException("zigbeeEndPoints array has null element."); }
      zigbeeEndPoints[i].write(buf);
    }

    // zigbeeLogicalDevices
    bufLen = (null != zigbeeLogicalDevices) ? zigbeeLogicalDevices.length : -1;
    if (bufLen < 0) { throw new RuntimeException("zigbeeLogicalDevices can not be null."); }
    if (bufLen > 8388352) { throw new RuntimeException("Array zigbeeLogicalDevices length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == zigbeeLogicalDevices[i]) { throw new RuntimeException("zigbeeLogicalDevices array has null element."); }
      zigbeeLogicalDevices[i].writeTo(buf);
    }

    // virtualDevices
    bufLen = (null != virtualDevices) ? virtualDevices.length : -1;
    if (bufLen < 0) { throw new RuntimeException("virtualDevices can not be null."); }
    if (bufLen > 8388352) { throw new RuntimeException("Array virtualDevices length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == virtualDevices[i]) { throw new RuntimeException("virtualDevices array has null element."); }
      virtualDevices[i].writeTo(buf);
    }

    // scenes
    bufLen = (null != scenes) ? scenes.length : -1;
    if (bufLen < 0) { throw new RuntimeException("scenes can not be null."); }
    if (bufLen > 8388352) { throw new RuntimeException("Array scenes length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == scenes[i]) { throw new RuntimeException("scenes array has null element."); }
      scenes[i].writeTo(buf);
    }

    // deviceNames
    bufLen = (null != deviceNames) ? deviceNames.length : -1;
    if (bufLen < 0) { throw new RuntimeException("deviceNames can not be null."); }
    if (bufLen > 8388352) { throw new RuntimeException("Array deviceNames length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == deviceNames[i]) { throw new RuntimeException("deviceNames array has null element."); }
      deviceNames[i].writeTo(buf);
    }

    // logicalDeviceNames
    bufLen = (null != logicalDeviceNames) ? logicalDeviceNames.length : -1;
    if (bufLen < 0) { throw new RuntimeException("logicalDeviceNames can not be null."); }
    if (bufLen > 8388352) { throw new RuntimeException("Array logicalDeviceNames length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == logicalDeviceNames[i]) { throw new RuntimeException("logicalDeviceNames array has null element."); }
      logicalDeviceNames[i].writeTo(buf);
    }

    // logicalDeviceIcons
    bufLen = (null != logicalDeviceIcons) ? logicalDeviceIcons.length : -1;
    if (bufLen < 0) { throw new RuntimeException("logicalDeviceIcons can not be null."); }
    if (bufLen > 8388352) { throw new RuntimeException("Array logicalDeviceIcons length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == logicalDeviceIcons[i]) { throw new RuntimeException("logicalDeviceIcons array has null element."); }
      logicalDeviceIcons[i].writeTo(buf);
    }

    // deviceGroups
    bufLen = (null != deviceGroups) ? deviceGroups.length : -1;
    if (bufLen < 0) { throw new RuntimeException("_deviceGroups can not be null."); }
    if (bufLen > 65534) { throw new RuntimeException("Array _deviceGroups length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == deviceGroups[i]) { throw new RuntimeException("_deviceGroups array has null element."); }
      // Each DeviceGroup also throws if its own id list is null or longer than 254, after it has
      // written its group index.
      deviceGroups[i].writeTo(buf);
    }

    // users
    bufLen = (null != users) ? users.length : -1;
    if (bufLen < 0) { throw new RuntimeException("_users can not be null."); }
    if (bufLen > 65534) { throw new RuntimeException("Array _users length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == users[i]) { throw new RuntimeException("_users array has null element."); }
      users[i].write(buf);
    }

    // groups
    bufLen = (null != groups) ? groups.length : -1;
    if (bufLen < 0) { throw new RuntimeException("_groups can not be null."); }
    // The 131068 cap matches the check in deserialize. Changing one side alone would let serialize
    // produce messages the other side rejects, or the reverse.
    if (bufLen > 131068) { throw new RuntimeException("Array _groups length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == groups[i]) { throw new RuntimeException("_groups array has null element."); }
      groups[i].writeFields(buf);
    }

    // permissions
    bufLen = (null != permissions) ? permissions.length : -1;
    if (bufLen < 0) { throw new RuntimeException("_permissions can not be null."); }
    if (bufLen > 33553408) { throw new RuntimeException("Array _permissions length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == permissions[i]) { throw new RuntimeException("_permissions array has null element."); }
      permissions[i].write(buf);
    }

    // deviceIcons
    bufLen = (null != deviceIcons) ? deviceIcons.length : -1;
    if (bufLen < 0) { throw new RuntimeException("deviceIcons can not be null."); }
    if (bufLen > 8388352) { throw new RuntimeException("Array deviceIcons length over limit."); }
    buf.writeInt(bufLen);
    for (int i = 0; i < bufLen; i++) {
      if (null == deviceIcons[i]) { throw new RuntimeException("deviceIcons array has null element."); }
      // deviceIcons is written last, matching its position in deserialize, not next to the other
      // NamedItem sections.
      deviceIcons[i].writeTo(buf);
    }

  }

}
