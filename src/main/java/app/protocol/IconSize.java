/*
 * Constants written by ordinal as one byte, so declaration order fixes the encoding.
 */
package app.protocol;

public enum IconSize {
    QWHAIcon16,
    QWHAIcon24,
    QWHAIcon24BW,
    QWHAIcon32,
    QWHAIcon48,
    QWHAIcon64,
    QWHAIcon128
}
