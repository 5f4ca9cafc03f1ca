/*
 * Draws a bitmap scaled to fit inside the view and centred, optionally overlaid with one or two
 * red rings marking hot spots. Callers pass the bitmap and a reference height that defines the
 * coordinate space of the hot-spot points, plus each point with its radius. A radius of zero hides
 * a ring. onDraw recomputes the fit and hot-spot scales from the current view and bitmap sizes on
 * every pass, so the drawing follows layout changes. The setters only store state and do not
 * request a redraw.
 */
package com.quavafen.qwha.admin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class ImageWithHotSpotView extends View {

    /**
     * Predefined hot-spot points in reference coordinates; onDraw maps points like these to view
     * pixels with hotSpotScale.
     */
    public static final Point hotSpot1 = new Point(178, 398);

    public static final Point hotSpot2 = new Point(250, 240);

    public static final Point hotSpot3 = new Point(108, 479);

    public static final Point hotSpot4 = new Point(108, 479);

    public static final Point hotSpot5 = new Point(522, 233);

    public static final Point hotSpot6 = new Point(1041, 338);

    public static final Point hotSpot7 = new Point(56, 17);

    public static final Point hotSpot8 = new Point(68, 118);

    public static final Point hotSpot9 = new Point(73, 158);

    public static final Point hotSpot10 = new Point(429, 105);

    public static final Point hotSpot11 = new Point(0, 0);

    public static final Point hotSpot12 = new Point(10, 97);

    private Bitmap bitmap;

    private Point hotSpot;
    private int hotSpotRadius;

    private Point secondHotSpot;
    private int secondHotSpotRadius;

    /**
     * Height of the space that hot-spot coordinates and radii are expressed in; it must be
     * positive, since updateScale divides by it.
     */
    private int referenceHeight;

    private Matrix drawMatrix = new Matrix();
    private float fitScale = 1f;
    private float hotSpotScale = 1f;
    private Paint bitmapPaint;
    private Paint ringPaint;

    public ImageWithHotSpotView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initPaints();
    }

    /**
     * fitScale is the largest uniform scale that keeps the whole bitmap inside the view.
     * hotSpotScale converts reference units to view pixels: a bitmap 540 high with referenceHeight
     * 1080, drawn at fitScale 2, gives hotSpotScale 1.
     */
    private void updateScale() {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int rw = getWidth();
        int rh = getHeight();
        fitScale = Math.min(rw / (float) bw, rh / (float) bh);
        hotSpotScale = fitScale * bh / referenceHeight;
    }

    private void initPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in view pixels and is not scaled with the image.
        ringPaint.setStrokeWidth(20);
        ringPaint.setColor(0xFFFF0000);
    }

    /**
     * 图片
     *
     * @param bitmap          图片资源
     * @param referenceHeight 图片的高,单位:px
     */
    public void setImage(Bitmap bitmap, int referenceHeight) {
        this.bitmap = bitmap;
        this.referenceHeight = referenceHeight;
        // Zero radii hide both rings; the stored points are kept but ignored.
        this.hotSpotRadius = 0;
        this.secondHotSpotRadius = 0;
    }

    /**
     * 图片和热点
     *
     * @param bitmap           图片资源
     * @param referenceHeight  图片的高,单位:px
     * @param hotSpot          坐标
     * @param hotSpotRadius    圆点半径
     */
    public void setImageWithHotSpot(Bitmap bitmap, int referenceHeight, Point hotSpot, int hotSpotRadius) {
        this.bitmap = bitmap;
        this.referenceHeight = referenceHeight;
        this.hotSpot = hotSpot;
        this.hotSpotRadius = hotSpotRadius;
        this.secondHotSpotRadius = 0;
    }

    /**
     * 图片和热点
     *
     * @param bitmap           图片资源
     * @param referenceHeight  图片的高,单位:px
     * @param hotSpot          坐标
     * @param hotSpotRadius    圆点半径
     * @param secondHotSpot    第二个圆点
     * @param secondHotSpotRadius    第二个圆点半径
     */
    public void setImageWithTwoHotSpots(Bitmap bitmap, int referenceHeight, Point hotSpot, int hotSpotRadius, Point secondHotSpot, int secondHotSpotRadius) {
        this.bitmap = bitmap;
        this.referenceHeight = referenceHeight;
        this.hotSpot = hotSpot;
        this.hotSpotRadius = hotSpotRadius;
        this.secondHotSpot = secondHotSpot;
        this.secondHotSpotRadius = secondHotSpotRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Zero-sized bitmaps are skipped, which also keeps updateScale from dividing by zero.
        if (bw == 0 || bh == 0) {
            return;
        }
        updateScale();

        drawMatrix.reset();
        drawMatrix.postScale(fitScale, fitScale);
        // Centres the scaled bitmap: a 500x500 bitmap in a 1000x500 view has fitScale 1, tx 250
        // and ty 0.
        float tx = (getWidth() - bitmap.getWidth() * fitScale) / 2;
        float ty = (getHeight() - bitmap.getHeight() * fitScale) / 2;
        drawMatrix.postTranslate(tx, ty);
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);

        // A positive radius requires a non-null hotSpot. Points are offset by the same tx and ty
        // as the bitmap, so the rings stay attached to it.
        if (hotSpotRadius > 0) {
            float hx = hotSpot.x * hotSpotScale + tx;
            float hy = hotSpot.y * hotSpotScale + ty;
            float hr = hotSpotRadius * hotSpotScale;
            canvas.drawOval(hx - hr, hy - hr, hx + hr, hy + hr, ringPaint);
        }
        if (secondHotSpotRadius > 0) {
            float hx = secondHotSpot.x * hotSpotScale + tx;
            float hy = secondHotSpot.y * hotSpotScale + ty;
            float hr = secondHotSpotRadius * hotSpotScale;
            canvas.drawOval(hx - hr, hy - hr, hx + hr, hy + hr, ringPaint);
        }
    }
}
