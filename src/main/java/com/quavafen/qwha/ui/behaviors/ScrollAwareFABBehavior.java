/*
 * A CoordinatorLayout behavior that hides its FloatingActionButton while content scrolls down and
 * shows it again on scroll up. onStartNestedScroll opts in to vertical nested scrolls so that
 * onNestedScroll gets called, and that method checks the consumed vertical distance and the
 * button's current visibility before hiding or showing it.
 */
package com.quavafen.qwha.ui.behaviors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    public ScrollAwareFABBehavior() {
        super();
    }

    /**
     * This signature lets the behavior be named in layout XML, where CoordinatorLayout builds it
     * from a context and attributes.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull final FloatingActionButton child,
                                          @NonNull View target, int dxConsumed, int dyConsumed,
                                          int dxUnconsumed, int dyUnconsumed, int type) {
        // Base handling runs first; only consumed distance is used below, so overscrolling past
        // the end of content does not toggle the button.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The visibility checks stop repeated hide or show calls while a scroll keeps going in one
        // direction.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    // INVISIBLE keeps the button's layout space, and since it is then not VISIBLE,
                    // the show branch applies on the next upward scroll.
                    super.onHidden(fab);
                    // Once the FAB is hidden -> no longer needed so just
                    // make it invisible.
                    fab.setVisibility(View.INVISIBLE);
                }
            });

        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            child.show();
        }
    }
    /**
     * Matches only when the axes value is exactly vertical; any other value, including vertical
     * combined with horizontal, is left to the base class.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                         FloatingActionButton child,
                                         View directTargetChild,
                                         View target,
                                         int nestedScrollAxes,
                                         int type) {
        // Ensure we react to vertical scrolling
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
