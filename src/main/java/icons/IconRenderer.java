/*
 * Renders one 40 px row per IconEntry into a white bitmap 240 px wide, writing the terminal's enum
 * name, a short line and then the label's enum name.
 */
package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import app.hvac.ThermostatHelper.TerminalId;

/**
 * Draws the thermostat wiring picture: one row per connected terminal, the terminal's name with
 * the wire that goes to it.
 */
public final class IconRenderer {

    public static class IconEntry {
        public final TerminalId terminal;
        public final TerminalId label;

        public IconEntry(TerminalId terminal, TerminalId label) {
            this.terminal = terminal;
            this.label = label;
        }
    }

    private static final int ROW = 40;

    private IconRenderer() {
    }

    public static Bitmap render(ArrayList<IconEntry> entries) {
        // At least one row high, so an empty list gives a blank 240x40 bitmap instead of a zero
        // height.
        Bitmap bitmap = Bitmap.createBitmap(240, ROW * Math.max(1, entries.size()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24f);
        for (int i = 0; i < entries.size(); i++) {
            float y = ROW * i + 30;
            canvas.drawText(entries.get(i).terminal.name(), 10, y, paint);
            canvas.drawLine(80, y - 8, 150, y - 8, paint);
            canvas.drawText(entries.get(i).label.name(), 160, y, paint);
        }
        return bitmap;
    }
}
