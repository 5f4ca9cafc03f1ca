/*
 * Holds a single public integer constant for other code to reference.
 */
package app.ui.ids;

public final class ResourceIds {
    public static final int resourceValue = 2131297185;
}
