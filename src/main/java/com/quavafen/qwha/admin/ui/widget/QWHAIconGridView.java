/*
 * Grid view that measures its height without the limit the parent offers.
 */
package com.quavafen.qwha.admin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class QWHAIconGridView extends GridView {

    public QWHAIconGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a large fixed size lets the grid report the height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
