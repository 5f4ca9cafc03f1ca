package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Where the nine buttons of the remote's dial sit on its picture, in pixels of a picture drawn 635
 * pixels tall (multiply by ratio for other heights). Buttons 0..7 lie on a ring around the centre,
 * 0, 4 and 6 on the left; button 8 is the round one in the middle. An alternate (merged) button is
 * drawn half again as wide.
 */
public final class DialGeometry {
    public static float centerX = 270, centerY = 300, hitRadius = 60;
    public static int buttonCount = 9;
    private static final float RING = 170, HALF = 40;
    /** Angle of each ring button in degrees, clockwise from the right. */
    private static final int[] ANGLES = {225, 270, 315, 0, 180, 45, 135, 90};

    public static RectF buttonRect(int index, boolean alternate, float ratio) {
        float x = centerX, y = centerY, half = index == 8 ? hitRadius : HALF;
        if (index < 8) {
            double a = Math.toRadians(ANGLES[index]);
            x += (float) (Math.cos(a) * RING);
            y += (float) (Math.sin(a) * RING);
        }
        float halfW = alternate ? half * 1.5f : half;
        return new RectF((x - halfW) * ratio, (y - half) * ratio, (x + halfW) * ratio, (y + half) * ratio);
    }

    /** A copy of the picture with one button marked: outlined, or filled when pushed. */
    public static Bitmap drawDial(Bitmap bg, int index, boolean pushed) {
        Bitmap b = bg.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(pushed ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        new Canvas(b).drawOval(buttonRect(index, false, b.getHeight() / 635f), paint);
        return b;
    }
}
