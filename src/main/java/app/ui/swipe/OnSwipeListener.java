/*
 * Paired callbacks that bracket one swipe gesture at a list position.
 */
package app.ui.swipe;

public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
