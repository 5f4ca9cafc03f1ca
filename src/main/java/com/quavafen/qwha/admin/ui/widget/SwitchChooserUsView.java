/*
 * Displays a bitmap rendered from an encoded switch description, with the selected slot
 * highlighted, scaled to fit and centred. On finger lift, the touch point is mapped back into
 * bitmap coordinates and tested against slot rectangles computed from the same description. A hit
 * re-renders the bitmap with the new selection, redraws, and notifies the listener. Taps outside
 * every slot change nothing. setImagePath must run before anything is drawn or any touch is
 * handled.
 */
package com.quavafen.qwha.admin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.device.EncodedSwitchConfig;

import app.icon.DeviceIconRenderer;

public class SwitchChooserUsView extends View {

    public interface OnSelectListener {
        public void onSelect(int index);
    }

    private final String tag = "SwitchChooserUsView";
    private String imagePath;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private Paint paint;
    private OnSelectListener listener;
    private int selectedIndex = -1;

    public SwitchChooserUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Fit-centre scale, the smaller of the two axis ratios; it needs a non-null bitmap.
     */
    private float computeScale() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float viewW = getWidth();
        float viewH = getHeight();
        return Math.min(viewW / width, viewH / height);
    }

    private void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float scale = computeScale();
        float offsetX = (getWidth() - bitmap.getWidth() * scale) / 2.0f;
        float offsetY = (getHeight() - bitmap.getHeight() * scale) / 2.0f;
        // Map the touch point back into bitmap coordinates
        int imageX = (int) ((x - offsetX) / scale);
        int imageY = (int) ((y - offsetY) / scale);
        EncodedSwitchConfig config = new EncodedSwitchConfig(imagePath);
        Rect[] rects = DeviceIconRenderer.computeSlotRects(config, 0, 0);
        // The first slot containing the point wins.
        for (int i = 0; i < rects.length; i++) {
            if (rects[i].contains(imageX, imageY)) {
                selectedIndex = i;
                // The highlight is baked into the bitmap, so it is re-rendered for the new index
                // before redrawing.
                loadBitmap();
                invalidate();
                notifySelect(i);
                return;
            }
        }
    }

    private void notifySelect(int index) {
        if (listener != null) {
            listener.onSelect(index);
        }
    }

    private void loadBitmap() {
        if (imagePath != null) {
            // Nothing is rendered until a path is set, which keeps onDraw and touch handling
            // inactive.
            bitmap = DeviceIconRenderer.renderDeviceHighlight(imagePath, selectedIndex);
        }
    }

    private void initPaint() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        paint = new Paint(1);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    public void setImagePath(String path) {
        imagePath = path;
        initPaint();
        loadBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float scale = computeScale();
        matrix.reset();
        matrix.postScale(scale, scale);
        float offsetX = (getWidth() - bitmap.getWidth() * scale) / 2.0f;
        float offsetY = (getHeight() - bitmap.getHeight() * scale) / 2.0f;
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fills whatever size the parent offers, regardless of measure mode.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift completes a selection; ignoring events while there is no bitmap keeps
        // computeScale from reading a null bitmap.
        if (bitmap != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            handleTouch(event);
        }
        // Always consuming the event keeps the gesture coming to this view, which is needed for
        // ACTION_UP to arrive after ACTION_DOWN.
        return true;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
