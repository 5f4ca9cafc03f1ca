/*
 * Renders a 48x48 status disc of radius 22 on a transparent background, with an optional white
 * ring of radius 12 and a 4 px stroke.
 */
package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a thermostat's HVAC status icon: the disc is green when the thermostat's units are set
 * (active), red otherwise; a white ring marks a humidity accessory in use (mode false).
 */
public final class StatusIconRenderer {

    private StatusIconRenderer() {
    }

    public static Bitmap renderStatus(boolean mode, boolean active) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(active ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xC6, 0x28, 0x28));
        canvas.drawCircle(24, 24, 22, paint);
        // The ring is drawn after the disc in stroke style, so the disc colour still shows inside
        // the ring.
        if (!mode) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
            canvas.drawCircle(24, 24, 12, paint);
        }
        return bitmap;
    }
}
