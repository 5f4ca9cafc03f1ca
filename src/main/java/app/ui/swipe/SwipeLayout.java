/*
 * Drives the swipe through translation alone. slide moves the content and the menu together so
 * their edges stay joined, and onSwipe turns touch x positions into a slide distance. open records
 * the settled state between gestures. onSwipe expects ACTION_DOWN first, since later events
 * measure from downX.
 */
package app.ui.swipe;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row: its content over a menu at the right edge. onSwipe slides the content left by the
 * finger's travel (at most the menu width); on release the menu stays open when more than half of
 * it shows, else it closes.
 */
public class SwipeLayout extends FrameLayout {
    private final View contentView;
    private final SwipeMenuView menuView;
    private float downX;
    private boolean open;

    public SwipeLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(menuView.getMenuWidth(), LayoutParams.MATCH_PARENT, Gravity.END));
        // A distance of 0 shifts the menu right by its full width, hiding it past the row's right
        // edge.
        slide(0);
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    private void slide(float distance) {
        // With a 200-pixel menu, a distance of 150 moves the content left by 150 and leaves the
        // menu offset by 50, so three quarters of it shows.
        float shown = Math.max(0, Math.min(distance, menuView.getMenuWidth()));
        contentView.setTranslationX(-shown);
        menuView.setTranslationX(menuView.getMenuWidth() - shown);
    }

    public boolean onSwipe(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the row is already open, the menu width is added so the next move continues
                // from fully open instead of snapping shut.
                downX = ev.getX() + (open ? menuView.getMenuWidth() : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                slide(downX - ev.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200-pixel menu, the row stays open only after more than 100 pixels of
                // leftward travel.
                open = downX - ev.getX() > menuView.getMenuWidth() / 2f;
                slide(open ? menuView.getMenuWidth() : 0);
                break;
            default:
                // Other actions, including a second pointer's, go unhandled and return false.
                return false;
        }
        return true;
    }

    public boolean isOpen() {
        return open;
    }

    public void closeMenu() {
        open = false;
        slide(0);
    }
}
