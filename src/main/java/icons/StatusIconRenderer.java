package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A small round status badge: green when active, grey when not; a white dot in the middle when
 * the mode is on.
 */
public final class StatusIconRenderer {
    private static final int SIZE = 48;

    public static Bitmap renderStatus(boolean mode, boolean active) {
        Bitmap b = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(active ? Color.rgb(0x2E, 0x7D, 0x32) : Color.GRAY);
        c.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f - 2, p);
        if (mode) {
            p.setColor(Color.WHITE);
            c.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 6f, p);
        }
        return b;
    }
}
