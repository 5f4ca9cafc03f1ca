package app.icon;

/**
 * One entry of the hub's icon list: the name the icon is cached and drawn under, and the key an
 * editor stores when the icon is picked.
 */
public class IconItem {
    public String name;
    public String key;

    public IconItem(String name, String key) {
        this.name = name;
        this.key = key;
    }
}
