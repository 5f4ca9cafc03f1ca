/*
 * Computes button rectangles on the remote picture and draws one button's marker. X and Y hold
 * each button's centre at the 635 px reference height and every button is a 70 px square, so
 * buttonRect scales a fixed square by ratio. drawDial derives ratio from the bitmap height and
 * outlines or fills the oval inside that square.
 */
package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Geometry of the nine-button remote picture, in the coordinates of a 635 px tall background
 * (ratio scales them to the drawn size). Buttons 0, 1, 4 and 6 sit in the left column, 2, 3, 5
 * and 7 in the right one, and 8 is the round button at the bottom centre. A merged pair (the
 * alternate shape of an even button) covers the button and the next one.
 */
public final class DialGeometry {
    public static float centerX = 190f;
    public static float centerY = 540f;
    public static float hitRadius = 45f;
    public static int buttonCount = 9;

    private static final float SIZE = 70f;
    private static final float[] X = {90f, 90f, 290f, 290f, 90f, 290f, 90f, 290f, 190f};
    private static final float[] Y = {120f, 220f, 120f, 220f, 320f, 320f, 420f, 420f, 540f};

    private DialGeometry() {
    }

    public static RectF buttonRect(int index, boolean alternate, float ratio) {
        // Example: button 8 at ratio 2 (a 1270 px tall picture) gives (155,505)-(225,575) scaled
        // to (310,1010)-(450,1150).
        RectF rect = new RectF((X[index] - SIZE / 2) * ratio, (Y[index] - SIZE / 2) * ratio,
                (X[index] + SIZE / 2) * ratio, (Y[index] + SIZE / 2) * ratio);
        if (alternate && index < 8) {
            // index / 2 * 2 picks the even button of the pair, so buttons 4 and 5 both yield the
            // union of 4 and 5: (55,285)-(325,355) at ratio 1. Button 8 has no pair and keeps its
            // own square.
            rect.union(buttonRect(index / 2 * 2 + 1, false, ratio));
            rect.union(buttonRect(index / 2 * 2, false, ratio));
        }
        return rect;
    }

    /**
     * A copy of the background with button index marked: filled when pushed, outlined otherwise.
     */
    public static Bitmap drawDial(Bitmap bg, int index, boolean pushed) {
        Bitmap out = bg.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4f);
        paint.setStyle(pushed ? Paint.Style.FILL : Paint.Style.STROKE);
        new Canvas(out).drawOval(buttonRect(index, false, out.getHeight() / 635f), paint);
        return out;
    }
}
