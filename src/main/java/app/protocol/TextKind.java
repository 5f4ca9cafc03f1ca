/*
 * Single-constant enum, so ordinal zero is the only value written.
 */
package app.protocol;

// Kind of a TextMessage2 text; sent by ordinal. No other constant is known.
public enum TextKind {
    Plain;
}
