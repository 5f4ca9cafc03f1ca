/*
 * Sizes an image view to the space its parent offers for landscape or square drawables, while
 * portrait drawables take the offered height and a width that keeps their aspect ratio.
 */
package com.quavafen.qwha.admin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class StretchableImageView extends AppCompatImageView {

    public StretchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            // Drawables without an intrinsic size report -1 for both sides, which lands here and
            // avoids dividing by a non-positive height.
            if (getDrawable().getIntrinsicWidth() >= getDrawable().getIntrinsicHeight()) {
                setMeasuredDimension(
                        MeasureSpec.getSize(widthMeasureSpec),
                        MeasureSpec.getSize(heightMeasureSpec)
                );
            } else {
                // Portrait images keep their aspect ratio at the given height
                int imageHeight = MeasureSpec.getSize(heightMeasureSpec);
                // Integer arithmetic truncates: a 300x600 drawable at height 801 gives 300 * 801 /
                // 600 = 400.
                int imageWidth = getDrawable().getIntrinsicWidth() * imageHeight / getDrawable().getIntrinsicHeight();
                setMeasuredDimension(imageWidth, imageHeight);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
