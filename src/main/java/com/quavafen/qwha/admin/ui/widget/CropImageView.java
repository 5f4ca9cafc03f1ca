/*
 * Scales the image view's drawable by one uniform factor. The factor fits either the content width
 * or the content height, depending on a crop type read from layout attributes or set in code. The
 * view is pinned to the MATRIX scale type. The matrix is rebuilt on every frame change and
 * whenever the view's matrix no longer equals the one last built here.
 */
package com.quavafen.qwha.admin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavafen.hub.R;

public class CropImageView extends AppCompatImageView {
    /**
     * Default crop type, kept when the layout attribute is absent; any value other than 3 or 4
     * means width fitting.
     */
    private int cropType = 2;
    private Matrix imageMatrix;

    public CropImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CropImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(attributeSet);
    }

    /**
     * Builds a scale-only matrix with no translation, so the image starts at the content's
     * top-left and may overflow on the other axis. For example, a 200x100 drawable with width
     * fitting in a 400-wide content area gets scale 2 and is drawn at 400x200.
     */
    private void fitDrawable() {
        if (getDrawable() == null) {
            return;
        }
        int dw = getDrawable().getIntrinsicWidth();
        int dh = getDrawable().getIntrinsicHeight();
        int cw = getWidth() - getPaddingLeft() - getPaddingRight();
        int ch = getHeight() - getPaddingTop() - getPaddingBottom();
        if (dw > 0 && dh > 0) {
            getDrawable().setBounds(0, 0, dw, dh);

            imageMatrix = new Matrix();
            float scale;
            // Crop types 3 and 4 fit the height, all others fit the width
            if (cropType == 4 || cropType == 3) {
                scale = ((float) ch) / ((float) dh);
            } else {
                scale = ((float) cw) / ((float) dw);
            }

            imageMatrix.setScale(scale, scale);
            setImageMatrix(imageMatrix);
        } else {
            // A drawable without an intrinsic size is stretched to the content area instead, and
            // the matrix is left unchanged.
            getDrawable().setBounds(0, 0, cw, ch);
        }
    }

    private void readAttributes(AttributeSet attributeSet) {
        // Calls the superclass directly because this class's setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.CropImageView);
            try {
                // Reads index 0 of the styleable, falling back to the current crop type.
                cropType = typedArray.getInt(0, cropType);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Refits only when the view's matrix differs from the one last built here.
        if (getImageMatrix() == null || !getImageMatrix().equals(imageMatrix)) {
            fitDrawable();
        }
        super.onDraw(canvas);
    }

    public void setCropType(int cropType) {
        // Triggers no refit or redraw itself; the new type is applied at the next frame change.
        this.cropType = cropType;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Refits after every frame change because the content size feeds the scale.
        boolean changed = super.setFrame(l, t, r, b);
        fitDrawable();
        return changed;
    }

    /**
     * Ignores all requests, so the MATRIX type set in readAttributes stays in force.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }
}
