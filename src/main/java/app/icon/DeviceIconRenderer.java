package app.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.QWHAHubExtraInfo;
import com.quavafen.hub.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import app.protocol.AccessEntry;
import app.protocol.IconSize;
import app.protocol.UserRecord;

import app.hvac.RemoteMapper;
import app.hvac.ThermostatCommands;

import app.device.lookup.HubState;

import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.ConfigDevice;
import app.device.DeviceTypes;
import app.device.EncodedSwitchConfig;
import app.device.NumberHelper;
import app.device.Scene;
import app.device.TaskDevice;
import app.device.TileLayout;
import app.device.ZigbeeDevice;

import graphics.DialGeometry;

public final class DeviceIconRenderer {

    // Cache fields
    private static HashMap<String, Bitmap> icon16Cache = new HashMap<>();
    /**
     * None of these collections are synchronized, so access must stay on one thread or be guarded
     * by the caller.
     */
    private static HashMap<String, Bitmap> icon24BWCache = new HashMap<>();
    private static HashMap<String, Bitmap> icon64Cache = new HashMap<>();
    /**
     * The missing sets are separate from the caches; cacheIcon removes an id from its size's set
     * once it stores the bitmap.
     */
    private static HashSet<String> missing16 = new HashSet<>();
    private static HashSet<String> missing24BW = new HashSet<>();
    private static HashSet<String> missing64 = new HashSet<>();

    // Color names used to build asset bitmap names
    private static final String[] colorNames = {"almond", "black", "brown", "gray", "ivory", "lightalmond", "white"};

    // Asset segment names for tile layouts
    private static final String[] segmentNames = {
            "2x2_r_u", "2x2_r_r", "2x2_r_d", "2x2_r_l", "2x2_t",
            "1x2_r_u", "1x2_r_d", "1x2_r_l", "1x2_r_r",
            "1x2_t_h", "1x2_t_v",
            "1x1",
    };

    // Where each of the 8 tile slots is anchored within the device image
    private static final Point[] slotPositions = {
            new Point(31, 55), new Point(128, 55),
            new Point(31, 152), new Point(128, 152),
            new Point(31, 249), new Point(128, 249),
            new Point(31, 346), new Point(128, 346),
    };

    /**
     * Bytes needed for a packed 1-bit bitmap, each column padded to whole bytes.
     */
    static int packedByteCount(int width, int height)
    {
        // Bytes are counted per column, not per row: ceil(height/8) bytes for each of width
        // columns. 16x16 needs 2*16 = 32 bytes, 24x24 needs 3*24 = 72, and height 10 still takes 2
        // bytes per column.
        int rowBytes = height / 8;
        return (height % 8 != 0 ? rowBytes + 1 : rowBytes) * width;
    }

    /**
     * Apply a solid color mask to a bitmap based on each pixel's alpha.
     * Pixels with alpha >= 64 are rendered with maskColor, others become transparent.
     */
    public static void applyColorMask(Bitmap bmp, int maskColor) {
        // setPixel needs a mutable bitmap, which createTextBitmap supplies for createTextMask. The
        // threshold of 64 matches toPackedBits, so a mask and its packed bits show the same
        // pixels.
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int alpha = Color.alpha(bmp.getPixel(x, y));
                if (alpha >= 64) {
                    bmp.setPixel(x, y, maskColor);
                } else {
                    bmp.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Sizes without a missing set always report false, and markMissing ignores them too.
     */
    public static boolean isMissing(IconSize size, String id) {
        if (size == IconSize.QWHAIcon24BW) {
            return missing24BW.contains(id);
        } else if (size == IconSize.QWHAIcon16) {
            return missing16.contains(id);
        } else if (size == IconSize.QWHAIcon64) {
            return missing64.contains(id);
        }
        return false;
    }

    public static void clearCaches() {
        // Recycle any Bitmaps in the caches to free native memory
        recycleMap(icon16Cache);
        recycleMap(icon24BWCache);
        recycleMap(icon64Cache);
        missing16.clear();
        missing24BW.clear();
        missing64.clear();
    }

    private static void recycleMap(HashMap<String, Bitmap> map) {
        for (Bitmap b : map.values()) {
            if (b.isRecycled()) {
                continue;
            }
            b.recycle();
        }
        // Cleared after the loop, because clearing while iterating the values view would throw
        // ConcurrentModificationException.
        map.clear();
    }

    public static void markMissing(IconSize size, String id) {
        if (size == IconSize.QWHAIcon24BW) {
            missing24BW.add(id);
        } else if (size == IconSize.QWHAIcon16) {
            missing16.add(id);
        } else if (size == IconSize.QWHAIcon64) {
            missing64.add(id);
        }
    }

    public static boolean cacheIcon(IconSize size, String id, byte[] data) {
        // Empty data returns false and leaves the missing set unchanged.
        if (data.length == 0) {
            return false;
        }

        // An id already cached keeps its old bitmap and the new data is not decoded; only
        // clearCaches allows a replacement.
        Bitmap cached = getCached(size, id);
        if (cached != null) {
            return true;
        }

        try {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp == null) {
                return false;
            }
            if (size == IconSize.QWHAIcon24BW) {
                icon24BWCache.put(id, bmp);
                missing24BW.remove(id);
            } else if (size == IconSize.QWHAIcon16) {
                icon16Cache.put(id, bmp);
                missing16.remove(id);
            } else if (size == IconSize.QWHAIcon64) {
                icon64Cache.put(id, bmp);
                missing64.remove(id);
            } else {
                // A size without a cache reports success without storing anything.
                return true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Draw a centered icon scaled to (w, h) within the given rect.
     */
    private static void drawCenteredIcon(Canvas c, Rect imgRect, int rDrawableID, int w, int h) {
        Bitmap b = AppManager.getBitmapById(rDrawableID);
        if (b != null) {
            // Integer halving. An icon larger than the rect gets a negative offset and overhangs
            // both sides evenly. A missing drawable draws nothing.
            int x = ((imgRect.width() - w) / 2 );
            int y = ((imgRect.height() - h) / 2 );
            Rect ir = new Rect(imgRect.left + x, imgRect.top + y, imgRect.left + x + w, imgRect.top + y + h);
            c.drawBitmap(b, null, ir, null);
        }
    }

    /**
     * Composite the device frame and all tile images for the given device config onto the canvas.
     * Draws only tile assets, no grid slot borders.
     */
    private static void drawDeviceSlots(Canvas c, EncodedSwitchConfig dc, int left) {
        // dc.channel indexes colorNames, so it must be 0..6. The prefix selects the color variant
        // of every asset name.
        String colName = colorNames[dc.channel] + "_";

        // Draw device background (f_m)
        Bitmap f_mBmp = AppManager.getBitmapByName(colName + "f_m");
        // The frame is drawn first so the tile assets overlay it, stretched to 257x494 at x offset
        // left.
        c.drawBitmap(f_mBmp, new Rect(0, 0, f_mBmp.getWidth(), f_mBmp.getHeight()),
                new RectF(left, 0, left + 257, 494), null);
        // Slots are numbered row-major in a 2-column by 4-row grid, so slot+1 is the right
        // neighbour and slot+2 is the one below. After each tile the cursor moves to the first
        // unoccupied slot, so tiles fill left to right, top to bottom.
        boolean[] slots = new boolean[8];
        int slot = 0;

        // Draw overlays
        for (int i = 0; i < dc.entries.length; ++i) {
            TileLayout he = dc.entries[i];

            // Mark the slots this tile occupies
            switch (he.getShape()) {
                // The shape is also the slotSpecs index. 0 (single) takes one slot, 1 (wide) takes
                // slot and slot+1, 2 (tall) takes slot and slot+2, and 3 (2x2) takes four. A
                // layout must fit the 8 slots: a shape running past slot 7 or a ninth tile makes
                // the array accesses throw, and a shape outside 0..3 fails at slotSpecs.
                case 2:
                    slots[slot] = true;
                    slots[slot + 2] = true;
                    break;
                case 3:
                    slots[slot] = true;
                    slots[slot + 1] = true;
                    slots[slot + 2] = true;
                    slots[slot + 3] = true;
                    break;
                case 1:
                    slots[slot] = true;
                    slots[slot + 1] = true;
                    break;
                case 0:
                    slots[slot] = true;
                    break;
            }

            Slot ts = slotSpecs[he.getShape()];
            Bitmap segBmp = AppManager.getBitmapByName(colName + he.layoutName());
            Point pt = slotPositions[slot];
            int x = pt.x + left;
            int y = pt.y;
            // Translate according to clip rect
            int dx = x - ts.clipRect.left;
            int dy = y - ts.clipRect.top;

            RectF charRt = new RectF(dx, dy, dx + ts.width, dy + ts.height);

            // Draw the tile asset
            Rect bmpR = new Rect(0, 0, segBmp.getWidth(), segBmp.getHeight());
            c.drawBitmap(segBmp, bmpR, charRt, null);

            // Advance to the next free slot
            while (slot < 8 && slots[slot])
                slot++;
        }
    }

    /**
     * Compute Rects for each tile on a rendered device bitmap.
     * Must produce the same clipped positions as drawDeviceSlots.
     *
     * @param dc     device configuration
     * @param left   x offset into the composite
     * @param top    y offset into the composite
     * @return array of Rects, one per tile entry
     */
    public static Rect[] computeSlotRects(EncodedSwitchConfig dc, int left, int top) {
        // If this slot walk drifts from drawDeviceSlots, the selection outline no longer lines up
        // with the drawn tiles. The top offset is applied only here, since the drawing always
        // starts at y 0.
        Rect[] rects = new Rect[dc.entries.length];
        boolean[] slots = new boolean[8];
        int slot = 0;

        for (int i = 0; i < dc.entries.length; ++i) {
            TileLayout he = dc.entries[i];

            switch (he.getShape()) {
                case 2:
                    slots[slot] = true;
                    slots[slot + 2] = true;
                    break;
                case 3:
                    slots[slot] = true;
                    slots[slot + 1] = true;
                    slots[slot + 2] = true;
                    slots[slot + 3] = true;
                    break;
                case 1:
                    slots[slot] = true;
                    slots[slot + 1] = true;
                    break;
                case 0:
                    slots[slot] = true;
                    break;
            }

            Slot ts = slotSpecs[he.getShape()];
            Point pt = slotPositions[slot];
            int x = pt.x + left;
            int y = pt.y + top;
            int dx = x - ts.clipRect.left;
            int dy = y - ts.clipRect.top;
            rects[i] = new Rect(dx, dy, dx + ts.width, dy + ts.height);

            while (slot < 8 && slots[slot])
                slot++;
        }
        return rects;
    }

    /**
     * Draw a selection indicator on a specific slot of an encoded device
     */
    private static void drawSelection(Canvas c, EncodedSwitchConfig dc, int indexSel, boolean draw64Icon) {
        // indexSel counts tile entries, not grid slots, so a 2x2 tile is one index. Values outside
        // the entry count draw nothing.
        Rect[] slotRects = computeSlotRects(dc, 0, 0);
        if (indexSel >= 0 && indexSel < slotRects.length) {
            c.drawRect(slotRects[indexSel], outlinePaint);
            if (draw64Icon)
                drawCenteredIcon(c, slotRects[indexSel], R.drawable.icon_308, 90, 90);
        }
    }


    /**
     * Indexed by TileLayout shape 0..3 in both drawDeviceSlots and computeSlotRects.
     */
    private static Slot[] slotSpecs = {
            new Slot(105, 105, 4, 6, 93, 93),    // Single tile
            new Slot(201, 105, 4, 6, 189, 93),   // Wide tile
            new Slot(105, 201, 4, 6, 93, 189),   // Tall tile
            new Slot(201, 202, 4, 6, 189, 190),  // 2x2 tile
    };
    /**
     * Area of the 257x494 face where the load icon is centered when no tile is selected. It is 186
     * wide, so a 90-pixel icon starts 48 pixels in.
     */
    public static final Rect bounds = new Rect(35, 53, 221, 441);

    private static Paint outlinePaint;
    static {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.RED);
        outlinePaint.setStrokeWidth(10.0f);
    }


    /**
     * Size of a tile asset, plus the clip rect of its visible face within that asset, given as
     * offset and size. For the single tile, the clip rect is (4,6)-(97,99).
     */
    static class Slot {
        public int width;
        public int height;
        public Rect clipRect;

        public Slot(int w, int h, int cx, int cy, int cw, int ch) {
            width = w;
            height = h;
            clipRect = new Rect(cx, cy, cx +cw, cy+ch);
        }

    }

    // ----------------------------------------------------------------------------------------
    // ICON ACCESS API
    // ----------------------------------------------------------------------------------------

    public static Bitmap getCached(IconSize size, String id) {
        if (size == IconSize.QWHAIcon24BW) {
            return getIcon24BW(id);
        } else if (size == IconSize.QWHAIcon16) {
            return getIcon16(id);
        } else if (size == IconSize.QWHAIcon64) {
            return getIcon64(id);
        }
        return null;
    }

    public static byte[] getIcon16Bytes(String id) {
        // The icon must already be cached, since toPackedBits reads the bitmap's size directly.
        Bitmap bmp = getIcon16(id);
        return toPackedBits(bmp, 16,16);
    }

    public static Bitmap getIcon16(String id) {
        return icon16Cache.get(id);
    }


    public static byte[] getIcon24BWBytes(String id) {
        Bitmap bmp = getIcon24BW(id);
        return toPackedBits(bmp, 24,24);
    }

    public static Bitmap getIcon24BW(String id) {
        return icon24BWCache.get(id);
    }

    public static Bitmap getIcon64(String id) {
        return icon64Cache.get(id);
    }

    public static byte[] toPackedBits(Bitmap bmp, int outW, int outH)
    {
        int w = bmp.getWidth(); // may be < outW
        int h = bmp.getHeight(); // may be < outH
        byte[] bits = new byte[packedByteCount(outW,outH)];
        fillBytes(bits, (byte) 0);

        for (int x = 0; x < outW; ++x) {
            for (int y = 0; y < outH; ++y) {
                // Zero out of range pixels
                int pixel = (x < w && y < h) ? bmp.getPixel(x, y) : 0;
                int alpha = Color.alpha(pixel);
                boolean on = alpha >= 64;
                setBit(bits, outW, (outH), x , y, on ? 1 : 0);
            }
        }
        return bits;
    }

    /**
     * Render the remote control background, drawing the dial state when the device is in a dial range.
     */
    private static Bitmap renderRemoteBg(String deviceType, ZigbeeDevice device) {
        Bitmap b;
        try {
            // Start with the base remote background
            b = AppManager.getBitmapById(R.drawable.icon_remotecontrol_bg);

            // The dial is drawn only for endpoint ids that RemoteMapper.inRange accepts; others
            // get the plain background.
            if (RemoteMapper.inRange(device.getEndpointId2())) {
                // Pushed when attribute -1024 holds 2
                boolean pushed = false;
                AccessEntry entry = device.findAttribute((short) -1024, (short) 0);
                try {
                    if (entry != null && AttributeUtils.getInt(entry) == 2)
                        pushed = true;
                } catch (Exception ex) {
                    // Ignored; treated as not pushed
                }
                int index = RemoteMapper.previousIndex(device.getEndpointId2());
                b = DialGeometry.drawDial(b, index, pushed);
            }
        } catch (Exception e) {
            // Any failure yields null instead of a background.
            b = null;
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Pick the stock icon for a device type, scaled to a height of 172.
     */
    public static Bitmap getDefaultIcon(String deviceType) {
        Bitmap b;
        if (DeviceTypes.isSdw(deviceType)) {
            b = renderDevice(deviceType);
        } else {
            // Only the type prefix selects the icon
            if (deviceType.length() >= 3) {
                // The DeviceTypes checks below see only the first three characters, while the SDW
                // check above ran on the full string.
                deviceType = deviceType.substring(0, 3);
            }
            int resId;
            if (DeviceTypes.isTmo(deviceType)) {
                resId = R.drawable.icon_temperaturecontrol_front;
            } else if (DeviceTypes.isRemote(deviceType)) {
                resId = R.drawable.icon_remotecontrol_bg;
            } else if (DeviceTypes.isHub(deviceType)) {
                QWHAHubExtraInfo info = AppManager.getHubExtraInfo();
                resId = info != null && info.getMachine().startsWith("raspberrypi") ? R.drawable.hubrpi512
                        : R.drawable.hub512;
            } else if (DeviceTypes.isLan(deviceType)) {
                resId = R.drawable.icon_lan_device;
            } else if (DeviceTypes.isPdu(deviceType)) {
                resId = R.drawable.icon_libre_pdu;
            } else if (DeviceTypes.isPru(deviceType)) {
                resId = R.drawable.icon_libre_pru;
            } else if (DeviceTypes.isSplitter(deviceType)) {
                resId = R.drawable.sprinkler;
            } else {
                // Unknown types return null without scaling, and renderIcon passes that null on.
                return null;
            }
            b = AppManager.getBitmapById(resId);
        }

        // Stretch height to fit
        if (b != null && b.getHeight() != 172)
        {
            // Math.round runs before the integer division, so the width is truncated rather than
            // rounded. A 257x494 face becomes 257*172/494 = 89 wide (89.48).
            int resize = (int)Math.round(b.getWidth() * 172.0) / b.getHeight();
            b = Bitmap.createScaledBitmap(b, resize, 172, true);
        }
        return b;
    }

    public static Bitmap renderIcon(String deviceType, ZigbeeDevice device) {

        if (DeviceTypes.isSdw(deviceType)) {
            device.getEndpointId2();
            Bitmap b = renderDeviceState(deviceType, device);
            // Stretch height to fit
            if (b != null && b.getHeight() != 172)
            {
                int resize = (int)Math.round(b.getWidth() * 172.0) / b.getHeight();
                b = Bitmap.createScaledBitmap(b, resize, 172, true);
            }
            return b;
        } else if (DeviceTypes.isRemote(deviceType)) {
            device.getEndpointId2();
            Bitmap b = renderRemoteBg(deviceType, device);

            // Stretch height to fit
            if (b != null && b.getHeight() != 172)
            {
                int resize = (int)Math.round(b.getWidth() * 172.0) / b.getHeight();
                b = Bitmap.createScaledBitmap(b, resize, 172, true);
            }
            return b;

        } else if (DeviceTypes.isSplitter(deviceType)) {

            // Only the low byte of the endpoint id is shown, so the label is 0..255.
            int index = device.getEndpointId2() & 0xFF;
            String label = NumberHelper.formatInt(index);

            // Render the base icon into a bitmap
            Bitmap b = getDefaultIcon(deviceType);

            // Create a mutable copy to draw on
            Bitmap icon = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(icon);
            c.drawColor(Color.TRANSPARENT);           // start fully transparent
            c.drawBitmap(b, null, new Rect(0, 0, b.getWidth(), b.getHeight()), null);

            // Set up text paint
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);

            // About 2/3 of the image height
            int textHeight = (c.getHeight() * 2) / 3;
            paint.setTextSize(textHeight);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            new Rect();

            // Center the text
            int x = (c.getWidth() / 2);
            // ascent is negative, so subtracting half of descent+ascent puts the text's vertical
            // middle at the canvas center.
            int y = (int)(c.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);

            c.drawText(label, x, y, paint);

            c.save();
            c.restore();

            // Stretch height to fit
            if (icon.getHeight() != 172)
            {
                int resize = (int)Math.round(icon.getWidth() * 172.0) / icon.getHeight();
                icon = Bitmap.createScaledBitmap(icon, resize, 172, true);
            }
            return icon;

        } else
            return getDefaultIcon(deviceType);
    }

    public static Bitmap getIconFor(BaseDevice d) {
        if (d instanceof ZigbeeDevice) {
            ZigbeeDevice zd = (ZigbeeDevice) d;
            // The node found by getZigbeeNode for this node id supplies the deviceType that picks
            // the renderer.
            return DeviceIconRenderer.renderIcon(HubState.getZigbeeNode(zd.getNodeId()).label, zd);
        } else if (d instanceof TaskDevice) {
            // Task and config devices share one icon; other device types get null.
            return AppManager.getBitmapById(R.drawable.icon_obj_task);
        }  else if (d instanceof ConfigDevice) {
            return AppManager.getBitmapById(R.drawable.icon_obj_task);
        } else if (d instanceof Scene) {
            return AppManager.getBitmapById(R.drawable.icon_obj_scene);
        }
        return null;
    }

    /**
     * Render the device face for the given layout string.
     */
    public static Bitmap renderDevice(String deviceType) {
        try {
            // Any failure while parsing the layout or drawing returns null rather than throwing.
            EncodedSwitchConfig dc = new EncodedSwitchConfig(deviceType);

            // For dimmer and relay, use the shared single image
            if (dc.type == EncodedSwitchConfig.SwitchType.Dimmer || dc.type == EncodedSwitchConfig.SwitchType.Relay) {
                String colName = colorNames[dc.channel] + "_";

                // Returned as AppManager supplies it, so its size follows the asset rather than
                // the 257x494 canvas.
                return AppManager.getBitmapByName(colName + "single");
            } else {
                Bitmap b = Bitmap.createBitmap(257, 494, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Start fully transparent
                c.drawColor(Color.TRANSPARENT);
                // Draw bitmap elements
                drawDeviceSlots(c, dc, 0);

                c.save();
                c.restore();
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * Render the device face with the given tile highlighted.
     */
    public static Bitmap renderDeviceHighlight(String deviceType, int highlightIndex) {
        try {
            EncodedSwitchConfig dc = new EncodedSwitchConfig(deviceType);

            // For dimmer and relay, use the shared single image
            if (dc.type == EncodedSwitchConfig.SwitchType.Dimmer || dc.type == EncodedSwitchConfig.SwitchType.Relay) {
                String colName = colorNames[dc.channel] + "_";

                return AppManager.getBitmapByName(colName + "single");
            } else {
                Bitmap b = Bitmap.createBitmap(257, 494, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Start fully transparent
                c.drawColor(Color.TRANSPARENT);
                // Draw bitmap elements
                drawDeviceSlots(c, dc, 0);
                // highlightIndex counts tile entries; an out-of-range value renders the plain
                // face.
                drawSelection(c, dc, highlightIndex, false);

                c.save();
                c.restore();
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * Render the device face with its current selection and load state
     */
    private static Bitmap renderDeviceState(String deviceType, ZigbeeDevice device) {
        try {
            EncodedSwitchConfig dc = new EncodedSwitchConfig(deviceType);

            // For dimmer and relay, use the shared single image
            if (dc.type == EncodedSwitchConfig.SwitchType.Dimmer || dc.type == EncodedSwitchConfig.SwitchType.Relay) {

                // A fresh bitmap is drawn here, rather than the shared single image that
                // renderDevice returns, because the load icon is painted on top of it.
                Bitmap b = Bitmap.createBitmap(257, 494, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Start fully transparent
                c.drawColor(Color.TRANSPARENT);

                // Draw the single image in the device color
                String colName = colorNames[dc.channel] + "_";
                c.drawBitmap(AppManager.getBitmapByName(colName + "single"), null, new Rect(0, 0, 257, 494), null);

                if (device.isLoad()) {
                    drawCenteredIcon(c, bounds, R.drawable.icon_308, 90, 90);
                }
                c.save();
                c.restore();
                return b;
            }

            Bitmap b = Bitmap.createBitmap(257, 494, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Start fully transparent
            c.drawColor(Color.TRANSPARENT);
            // Draw bitmap elements
            drawDeviceSlots(c, dc, 0);

            // Determine the currently selected index
            int indexSel = -1;

            // indexSel stays -1 when the endpoint id is in neither range, or when the attribute is
            // missing, unreadable or 255.
            if (ThermostatCommands.isInRange1To8(device.getEndpointId2())) {
                indexSel = ThermostatCommands.decrement(device.getEndpointId2());
            } else if (ThermostatCommands.isInRange10To11(device.getEndpointId2())) {
                // Selection is read from attribute -1023; 255 means none
                AccessEntry entry = device.findAttribute((short) -1023, (short) 0);
                try {
                    if (entry != null) {
                        int temp = AttributeUtils.getInt(entry);
                        if (temp != 255) {
                            // The value is narrowed to a byte before decrement, so only its low 8
                            // bits count.
                            indexSel = ThermostatCommands.decrement((byte) temp);
                        }
                    }

                } catch (Exception ex) {
                    // Ignored; no selection drawn
                }
            }

            // With a selection, the load icon goes inside the selected tile; without one, it is
            // centered in bounds.
            if (indexSel >= 0) {
                drawSelection(c, dc, indexSel, device.isLoad());
            } else if (device.isLoad()){
                drawCenteredIcon(c, bounds, R.drawable.icon_308, 90, 90);
            }

            c.save();
            c.restore();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
    }

    // ----------------------------------------------------------------------------------------
    // TEXT RENDERING
    // ----------------------------------------------------------------------------------------

    public static byte[] textToBits(String text, int renderHeight) {
        // The array holds width*ceil(renderHeight/8) bytes, with width taken from the rendered
        // text. That width is at most 128 unless the font reached its floor of 12.
        Bitmap b = createTextBitmap(text, renderHeight, 128);
        // Target width packing
        return toPackedBits(b, b.getWidth(), renderHeight);
    }

    /**
     * Render text into a bitmap, then apply a color mask.
     */
    public static Bitmap createTextMask(String displayText, int fontHeight, int color) {
        Bitmap grayBmp = createTextBitmap(displayText, fontHeight, 128);
        applyColorMask(grayBmp, color);
        return grayBmp;
    }

    public static Bitmap createTextBitmap(String text, int fontHeight, int maxWidth) {

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setAntiAlias(true);

            int fontSize = fontHeight;
            Rect cb = new Rect();
            while (true) {// fit height to fontHeight and width to maxWidth

                // Reduce font size until both width and height fit
                textPaint.setTextSize(fontSize);
                textPaint.getTextBounds(text, 0, text.length(), cb);
                // Nothing to draw
                if (cb.isEmpty())
                    break;
                // The font size is lowered one step per pass, and the result can exceed both
                // limits: width may stay too wide once the size reaches 12, and height may stay
                // too tall at size 1.
                if (cb.height() <= fontHeight) {
                    if (cb.width() <= maxWidth) {
                        break;
                    }
                    // Permit oversized width rather than shrink below 12
                    if (fontSize <= 12) {
                        break;
                    }
                } else if (fontSize <= 1) {
                    // Give up shrinking at the smallest size
                    break;
                }
                fontSize--;
            }

            // Empty text, or text with no ink, gives a blank 1-pixel-wide bitmap, since a bitmap
            // cannot have zero width.
            int width = !cb.isEmpty() ? cb.width() : 1;
            if (width <= 1) {
                width = 1;
            }
            // Fixed height
            Bitmap textBitmap = Bitmap.createBitmap(width, fontHeight,Bitmap.Config.ARGB_8888);
            Canvas textCanvas = new Canvas(textBitmap);
            // Start fully transparent
            textCanvas.drawColor(Color.TRANSPARENT);
            // Offsetting by -cb.left and -cb.top puts the ink box at x 0 and centers it
            // vertically. For example, fontHeight 16 with 12-pixel ink gives delta 2. Ink taller
            // than fontHeight makes delta negative and the text is clipped.
            int delta = fontHeight - cb.height();
            delta = delta / 2;
            if (width > 1) {
                int left = -cb.left;
                int top = -cb.top + delta;
                textCanvas.drawText(text, left, top, textPaint);
            }

            textCanvas.save();
            textCanvas.restore();

            return textBitmap;
    }

    // ----------------------------------------------------------------------------------------
    // USER ICON SELECTION
    // ----------------------------------------------------------------------------------------

    public static int getUserIconRes(int groupFlags) {
        // Only the low three bits matter. For example, 7 gives the enabled group super icon, 2 the
        // disabled super user icon, and 0 the disabled plain user icon.
        // Flag 4 selects the group icons, flag 2 the super variants, flag 1 the enabled ones
        if ((groupFlags & 4) != 0) {
            int type = (groupFlags & 2);
            if ((groupFlags & 1) != 0) {
                if (type != 0) {
                    return R.drawable.icon_user_group_super;
                } else {
                    return R.drawable.icon_user_group;
                }
            } else {
                // Disabled
                if (type != 0) {
                    return R.drawable.icon_user_group_super_disabled;
                } else {
                    return R.drawable.icon_user_group_disabled;
                }
            }
        } else {
            int type = (groupFlags & 2);
            if ((groupFlags & 1) != 0) {
                if (type != 0) {
                    return R.drawable.icon_user_super;
                } else
                    return R.drawable.icon_user;
            } else {
                // Disabled
                if (type != 0) {
                    return R.drawable.icon_user_super_disabled;
                } else
                    return R.drawable.icon_user_disabled;
            }
        }
    }

    public static int getUserIconFor(UserRecord userData) {

        // Enabled/supervisor/group flags
        return getUserIconRes(HubState.getUserGroupFlags(userData));
    }

    static void fillBytes(byte[] bytes, byte value) {
        // Any non-zero value fills with 0xFF, so this only clears or sets every bit.
        final byte b = value != 0 ? (byte) 0xFF : value;
        Arrays.fill(bytes, b);
    }

    static void setBit(byte[] pic, int width, int height, int x, int y, int mask) {
        if (x >= width || y >= height) {
            return;
        }

        // Same column-major layout as packedByteCount: each column takes ceil(height/8) bytes, and
        // bit y&7 of byte y/8 holds pixel y, with the least significant bit on top. For height 16,
        // pixel (3, 10) lands in byte 3*2+1 = 7, bit 2.
        int rowBytes = (height / 8) + ((height % 8) != 0 ? 1 : 0);
        int offset = x * rowBytes + (y / 8);

        byte prev = pic[offset];
        // LSB = 0
        int bitMask = (1 << (y & 7)); // Compute the bitmask for the specific bit
        pic[offset] = mask != 0 ? (byte)(prev | bitMask) : (byte)(prev & ~bitMask); // 1 sets, 0 clears
    }
}
