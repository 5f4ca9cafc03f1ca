/*
 * Log severity levels, each tied to a one-byte code.
 */
package app.protocol;

public enum LogLevel {
  Trace((byte) 16),
  Debug((byte) 32),
  Info((byte) 48),
  Warn((byte) 64),
  Error((byte) 80),
  Fatal((byte) 96);

  private final byte code;

  LogLevel(byte code) {
    this.code = code;
  }

  /**
   * Scans all levels in declaration order. Code 48 returns Info, while 17 matches no level and
   * returns null.
   */
  public static LogLevel fromCode(byte code) {
    for (LogLevel type : values()) {
      if (type.getCode() == code) {
        return type;
      }
    }
    return null;
  }

  public byte getCode() {
    return code;
  }
}
