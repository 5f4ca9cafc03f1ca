/*
 * Holds an icon type, three short coordinates, an icon string and a text string, written and read
 * in that order.
 */
package app.protocol;

import codec.ByteReader;

public class DeviceLabelEntry {
  public byte iconType;
  public short xPos;
  public short yPos;
  public short zPos;
  public String icon;
  public String text;


  // empty constructor
  public DeviceLabelEntry() {}

  public DeviceLabelEntry(byte iconType, short xPos, short yPos, short zPos, String icon, String text) {
    this.iconType = iconType;
    this.xPos = xPos;
    this.yPos = yPos;
    this.zPos = zPos;
    this.icon = icon;
    this.text = text;
  }

  public void readFrom(ByteReader buf) {
    iconType = buf.readByte();
    xPos = buf.readShort();
    yPos = buf.readShort();
    zPos = buf.readShort();
    // readString takes no bound here, unlike the 128 and 2048 arguments that writeTo passes.
    icon = buf.readString();
    text = buf.readString();
  }

  public void writeTo(ByteReader buf) {
    buf.writeByte(iconType);
    buf.writeShort(xPos);
    buf.writeShort(yPos);
    buf.writeShort(zPos);
    // Each null string throws after the fields before it are already in buf.
    if (null == icon) { throw new RuntimeException("String _icon cannot be null."); }
    buf.writeString(icon, 128);
    if (null == text) { throw new RuntimeException("String _text cannot be null."); }
    buf.writeString(text, 2048);
  }
}
