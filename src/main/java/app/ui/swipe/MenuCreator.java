/*
 * Single-method callback given a SwipeMenu to add buttons to.
 */
package app.ui.swipe;

/**
 * Fills the swipe menu of a row when the row is first created.
 */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
