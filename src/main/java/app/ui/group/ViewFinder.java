/*
 * Static helper that returns findViewById's result, null when no descendant has the id.
 */
package app.ui.group;

import android.view.View;

/**
 * View lookup for list rows.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(View view, int id) {
        return view.findViewById(id);
    }
}
