/*
 * Passes the array and the closed-spinner layout to ArrayAdapter, then sets the drop-down layout,
 * so each of the two views is inflated from its own resource.
 */
package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter with one layout for the closed spinner and another for its drop-down rows.
 */
public class StyledSpinnerAdapter<T> extends ArrayAdapter<T> {

    public StyledSpinnerAdapter(Context context, int itemLayout, T[] items, int dropDownLayout) {
        super(context, itemLayout, items);
        setDropDownViewResource(dropDownLayout);
    }
}
