package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import app.hvac.ThermostatHelper.TerminalId;

/**
 * Draws the thermostat wiring picture: one row per terminal, the terminal's name in a box on the
 * left and the wire it takes on the right.
 */
public final class IconRenderer {
    private static final int WIDTH = 240, ROW = 40;

    public static class IconEntry {
        public TerminalId terminal;
        public TerminalId label;

        public IconEntry(TerminalId terminal, TerminalId label) {
            this.terminal = terminal;
            this.label = label;
        }
    }

    public static Bitmap render(ArrayList<IconEntry> entries) {
        Bitmap b = Bitmap.createBitmap(WIDTH, Math.max(1, entries.size()) * ROW, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
        box.setStyle(Paint.Style.STROKE);
        box.setStrokeWidth(2);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(ROW * 0.5f);
        for (int i = 0; i < entries.size(); i++) {
            float top = i * ROW, mid = top + ROW / 2f;
            box.setColor(Color.BLACK);
            text.setColor(Color.BLACK);
            c.drawRect(4, top + 4, 80, top + ROW - 4, box);
            c.drawText(entries.get(i).terminal.name(), 12, mid + ROW * 0.18f, text);
            box.setColor(Color.rgb(0xC6, 0x28, 0x28));
            c.drawLine(80, mid, 150, mid, box);
            text.setColor(Color.rgb(0xC6, 0x28, 0x28));
            c.drawText(entries.get(i).label.name(), 158, mid + ROW * 0.18f, text);
        }
        return b;
    }
}
