/*
 * Orders severity levels from Clear to AlertSevere. ReportEntry sends the ordinal, so this order
 * is part of the encoding.
 */
package app.protocol;

public enum Severity {
    Clear,
    Debug,
    Info,
    AlertLow,
    AlertGuarded,
    AlertElevated,
    AlertHigh,
    AlertSevere;
}
