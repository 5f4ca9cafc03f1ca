/*
 * Constants are sent by ordinal, so reordering or inserting them changes their wire values.
 */
package app.protocol;

// Language a script or module is written in; sent by ordinal. Only LangLua is known.
public enum DeveloperType {
    LangLua;
}
