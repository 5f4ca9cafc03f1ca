/*
 * Holds one icon entry; the constructor sets name and key to the same string, and both fields stay
 * writable afterwards.
 */
package app.icon;

/**
 * One entry of the hub's icon list. name is what the icon caches and requests are keyed by; key is
 * what a chooser hands back as the chosen icon. The hub's list gives one string for both.
 */
public class IconItem {
    public String name;
    public String key;

    public IconItem(String name) {
        this.name = name;
        this.key = name;
    }
}
