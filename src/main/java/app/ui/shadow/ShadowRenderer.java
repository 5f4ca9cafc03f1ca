/*
 * Paints soft shadows as gradient fills: drawEdge fills a rectangle with a linear fade and
 * drawCorner fills a pie wedge with a radial fade, both under an inverse matrix that the caller
 * passes in. setBaseColor derives three alpha levels of one color, which both methods and the fill
 * paint use. The color and stop arrays are static, so all instances share them, and each draw call
 * rewrites them before building its shader.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    private static final int[] edgeColors = new int[3];
    private static final float[] edgeStops = new float[]{0, .5f, 1};
    private static final int[] cornerColors = new int[4];
    /**
     * Stops 1 and 2 are overwritten by drawCorner from the offset; stop 0 stays 0.
     */
    private static final float[] cornerStops = new float[]{0, 0, .5f, 1};
    private final Path clipPath = new Path();
    private int midColor, lightColor, clearColor;
    private Paint clipPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint cornerPaint;
    private final Paint edgePaint;

    public ShadowRenderer() {
        this(Color.BLACK);
    }

    public ShadowRenderer(int shadowColor) {
        setBaseColor(shadowColor);

        // Color 0 is fully transparent, so drawing the clip path with this paint leaves no visible
        // mark.
        clipPaint.setColor(0);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Copies the dither flag and fill style, so both paints match.
        edgePaint = new Paint(cornerPaint);
    }

    /**
     * Draw a corner shadow, optionally clipped along the edge of another shape.
     */
    public void drawCorner(Canvas canvas, Matrix inverseMatrix, RectF bounds, int offset, float startAngle, float sweepAngle) {
        // A negative sweep selects an inner corner, whose colors run from clear toward mid outward
        // with no clipping; otherwise the wedge is built and bounds grow by offset.
        boolean drawingInnerCorner = sweepAngle < 0;
        Path shadowPath = clipPath;

        if (drawingInnerCorner) {
            cornerColors[0] = 0;
            cornerColors[1] = clearColor;
            cornerColors[2] = lightColor;
            cornerColors[3] = midColor;
        } else {
            // The wedge runs from the center along the arc and is built before bounds grow, so it
            // covers the shape's own corner for the clip below.
            shadowPath.rewind();
            shadowPath.moveTo(bounds.centerX(), bounds.centerY());
            shadowPath.arcTo(bounds, startAngle, sweepAngle);
            shadowPath.close();

            float shrinkSize = -offset;
            // A negative inset enlarges the caller's rectangle by offset on each side, and the
            // caller sees the change.
            bounds.inset(shrinkSize, shrinkSize);

            cornerColors[0] = 0;
            cornerColors[1] = midColor;
            cornerColors[2] = lightColor;
            cornerColors[3] = clearColor;
        }

        float radius = bounds.width() / 2f;
        // RadialGradient rejects a non-positive radius and midStop divides by it, so empty bounds
        // draw nothing.
        if (radius <= 0) {
            return;
        }

        // Example: radius 20 and offset 5 give midStop 0.75 and a second stop of 0.875, so the
        // shadow fills the outer quarter of the radius.
        float midStop = 1f - ((float) offset / radius);

        cornerStops[1] = midStop;
        cornerStops[2] = midStop + ((1 - midStop) / 2);

        RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius,
                cornerColors, cornerStops, Shader.TileMode.CLAMP);
        cornerPaint.setShader(radialGradient);

        canvas.save();
        canvas.concat(inverseMatrix);
        // The gradient is circular with radius width/2; scaling y by height/width stretches it to
        // fit a non-square rectangle.
        canvas.scale(1, bounds.height() / bounds.width());

        if (!drawingInnerCorner) {
            // DIFFERENCE keeps painting only outside the wedge, so the shadow does not cover the
            // shape itself.
            canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(shadowPath, clipPaint);
        }

        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);
        canvas.restore();
    }

    /**
     * Draw a shadow along the edge of a shape.
     */
    public void drawEdge(Canvas canvas, Matrix inverseMatrix, RectF bounds, int offset) {
        // These two steps move the top up by offset and keep the bottom: top 10, bottom 20 and
        // offset 4 become top 6, bottom 20. The caller's rectangle is changed.
        bounds.bottom += offset;
        bounds.offset(0, -offset);

        edgeColors[0] = clearColor;
        edgeColors[1] = lightColor;
        edgeColors[2] = midColor;

        // The fade runs vertically from clear at the top through light to mid at the bottom edge.
        edgePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
                edgeColors, edgeStops, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(inverseMatrix);
        canvas.drawRect(bounds, edgePaint);
        canvas.restore();
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Update the color of drawn shadows.
     */
    public void setBaseColor(int shadowColor) {
        // 0.27 and 0.08 of 255 truncate to alphas 68 and 20, and clearColor has alpha 0; the fill
        // paint takes the mid tone.
        midColor = ColorUtils.setAlphaComponent(shadowColor, (int) (.27 * 255));
        lightColor = ColorUtils.setAlphaComponent(shadowColor, (int) (.08 * 255));
        clearColor = ColorUtils.setAlphaComponent(shadowColor, 0);

        fillPaint.setColor(midColor);
    }
}
