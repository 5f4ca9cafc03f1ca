/*
 * Implementations receive the menu itself, so they can read its items.
 */
package app.ui.swipe;

/**
 * A tap on a menu button: the row position, its menu and the button index.
 */
public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
