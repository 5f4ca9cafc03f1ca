/*
 * Draws a remote-control background bitmap scaled to fit and centred in the view, then outlines up
 * to nine button slots, highlights the pressed one, and draws a label with a leader line for each
 * slot that has a device. updateScale derives a shared scale, centring offset and ratio, and every
 * geometry method then maps DialGeometry positions into view coordinates with them. Touches are
 * hit-tested against the same rectangles, so drawing and hit testing stay aligned. The
 * configuration must be set with setConfig before touches are handled or buttons are drawn. Each
 * touch event reports the slot under the finger to the listener.
 */
package com.quavafen.qwha.admin.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.QWHAAdminLibreRemoteConfigActivity;

import graphics.DialGeometry;

import app.protocol.IconSize;

import app.icon.DeviceIconRenderer;

import app.device.lookup.HubState;

public class RemoteControlView extends View {

    /**
     * Called on every touch event the view handles, including moves, with the slot index under the
     * finger or -1 when no slot is hit.
     */
    public interface OnButtonSelectedListener {
        public void onSelected(int buttonIndex);
    }

    private final String tag = "RemoteControlView";
    private Bitmap background;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private Paint shadowPaint;
    private Paint selectedPaint;
    private Paint iconPaint;
    private int viewWidth;
    private int viewHeight;
    private int backgroundWidth;
    private int backgroundHeight;
    /**
     * Scale, ratio and the two offsets are recomputed together by updateScale, and every rectangle
     * used for drawing or hit testing is derived from them.
     */
    private float scale = 1.0f;
    private float ratio = 1.0f;
    private float offsetX;
    private float offsetY;
    private Matrix matrix = new Matrix();
    private Resources resources;
    private QWHAAdminLibreRemoteConfigActivity.RemoteConfig config;
    private OnButtonSelectedListener listener;
    /**
     * Slot drawn with the selection outline, or -1 for none; only 0 to 8 is highlighted.
     */
    private int pressedIndex = -1;

    public RemoteControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        initViews();
    }

    /**
     * Fit-centre scaling: the smaller axis ratio wins and the leftover space is split evenly. For
     * a 1000x800 view and a 500x400 background, sx is 2.0 and sy is 2.0, so scale is 2.0 and both
     * offsets are 0; with a 1000x600 view, scale is 1.5 and offsetX is (1000 - 750) / 2 = 125.
     */
    private void updateScale() {
        float sx = (float) viewWidth / backgroundWidth;
        float sy = (float) viewHeight / backgroundHeight;
        scale = Math.min(sx, sy);
        offsetX = (viewWidth - backgroundWidth * scale) / 2.0f;
        offsetY = (viewHeight - backgroundHeight * scale) / 2.0f;
        // DialGeometry positions are multiplied by ratio, the drawn background height divided by
        // 635, so they track the background as it is resized.
        ratio = backgroundHeight * scale / 635.0f;
    }

    private float dp(float v) {
        return v * getContext().getResources().getDisplayMetrics().density;
    }

    private void drawCircleButton(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawOval(rect, paint);
    }

    private void drawRoundButton(Canvas canvas, RectF rect, Paint paint) {
        // Corner radius is a quarter of the shorter side, so an 80x40 button gets 10-pixel
        // corners.
        float radius = Math.min(rect.width(), rect.height()) / 4.0f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * The centre-circle test runs first, so a point inside that circle returns 8 even if it also
     * lies inside another slot's rectangle. Otherwise the lowest-numbered non-empty slot whose
     * bounds contain the point wins, and -1 means nothing was hit.
     */
    private int hitTest(int x, int y) {
        float centerX = DialGeometry.centerX * ratio;
        double centerY = DialGeometry.centerY * ratio;
        double cx = (double) centerX + offsetX;
        double cy = centerY + offsetY;
        double distance = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
        // Index 8 is the round button in the middle of the dial
        if (distance <= DialGeometry.hitRadius * ratio) {
            return 8;
        }
        for (int i = 0; i < 9; i++) {
            // Slots of type 255 are neither drawn nor hittable.
            if (config.getSlotType(i) == 255) {
                continue;
            }
            if (getButtonBounds(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike getButtonBounds, this always asks DialGeometry for the rectangle variant passed false
     * and never reads the configuration, so it works without a slot type. Out-of-range indices get
     * an empty rectangle.
     */
    private RectF getButtonRect(int index) {
        if (index < 0 || index >= 9) {
            return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }
        RectF rect = DialGeometry.buttonRect(index, false, ratio);
        rect.left += offsetX;
        rect.right += offsetX;
        rect.top += offsetY;
        rect.bottom += offsetY;
        return rect;
    }

    private void initViews() {
        loadBackground();
        initPaints();
        // Returning false while no configuration is set leaves touches unconsumed; once one is
        // set, every event is consumed, and the view is redrawn only when the slot under the
        // finger changes.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (config == null) {
                    return false;
                }
                int index = hitTest((int) event.getX(), (int) event.getY());
                if (index != pressedIndex) {
                    pressedIndex = index;
                    invalidate();
                }
                if (listener != null) {
                    listener.onSelected(index);
                }
                return true;
            }
        });
    }

    private void loadBackground() {
        // The drawable must be a BitmapDrawable, or this cast throws during construction.
        background = ((BitmapDrawable) resources.getDrawable(R.drawable.icon_remotecontrol_bg)).getBitmap();
        backgroundWidth = background.getWidth();
        backgroundHeight = background.getHeight();
    }

    private void initPaints() {
        // One solid blur filter is shared by the shadow and stroke paints.
        BlurMaskFilter filter = new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.SOLID);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.0f);
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(10.0f);
        shadowPaint.setMaskFilter(filter);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        iconPaint = new Paint();
        iconPaint.setColor(Color.BLACK);
        iconPaint.setTextSize(dp(20.0f));
        iconPaint.setDither(true);
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        strokePaint.setMaskFilter(filter);
        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(20.0f);
        selectedPaint.setColor(Color.RED);
        // A software layer, which the blur mask filter and XOR transfer mode need in order to
        // render.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Takes each button centre's distance to the nearest view edge, keeps the smallest, and
     * doubles it. For a centre at (100, 300) in a 400x600 view, the nearest edge is 100 away,
     * giving 200 if no other centre is closer. It relies on the scale and offsets from the latest
     * updateScale.
     */
    public float getMaximumDialWidth() {
        // Starts very large so the first button's distance always replaces it.
        float min = 2.1474836E9f;
        for (int i = 0; i < DialGeometry.buttonCount; i++) {
            RectF rect = DialGeometry.buttonRect(i, false, ratio);
            rect.left += offsetX;
            rect.right += offsetX;
            rect.top += offsetY;
            rect.bottom += offsetY;
            float x = rect.centerX();
            float y = rect.centerY();
            min = Math.min(min, Math.min(
                    Math.min(x, getWidth() - x),
                    Math.min(y, getHeight() - y)
            ));
        }
        return min * 2.0f;
    }

    /**
     * Needs a configuration, because the slot type chooses the rectangle variant; indices outside
     * 0 to 8 return an empty rectangle without reading it.
     */
    public RectF getButtonBounds(int index) {
        if (index < 0 || index >= 9) {
            return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }
        // Slots of type 2 ask DialGeometry for the alternate rectangle.
        RectF rect = DialGeometry.buttonRect(index, config.getSlotType(index) == 2, ratio);
        rect.left += offsetX;
        rect.right += offsetX;
        rect.top += offsetY;
        rect.bottom += offsetY;
        return rect;
    }

    private void drawLabel(Canvas canvas, RectF rect, int index,
                           Bitmap primaryIcon, String primaryText,
                           Bitmap secondaryIcon, String secondaryText) {
        // This local scale, which hides the field, maps the 24-pixel icon and text bitmaps to
        // 20dp; at density 2 it is 40 / 24, about 1.67.
        float scale = dp(20.0f) / 24.0f;
        Bitmap maskBitmap = DeviceIconRenderer.createTextMask(
                primaryText, 24, -16777216);
        float textWidth = scale * maskBitmap.getWidth();
        float textHeight = scale * maskBitmap.getHeight();
        float iconSize = scale * 24.0f;
        float lineY;
        float left;
        float right;
        // Buttons on the left side get a leader line to the left edge, the others to the right edge
        if (index == 0 || index == 6 || index == 4) {
            // The leader line rises diagonally up and to the left by half the button's height for
            // slot 0, or half its width for slots 4 and 6, then runs horizontally to x = 10.
            float offset = (index == 0 ? rect.height() : rect.width()) / 2.0f;
            lineY = rect.centerY() - offset;
            canvas.drawLine(rect.centerX() - offset, lineY, 10.0f, lineY, shadowPaint);
            canvas.drawLine(rect.centerX() - offset, lineY,
                    rect.centerX(), rect.centerY(), shadowPaint);
            left = 10.0f;
            right = getWidth() / 2;
        } else if (index == 1) {
            // Slot 1's elbow goes down and to the left, so its horizontal line sits along the
            // button's bottom edge and the label sits above it.
            float offset = rect.height() / 2.0f;
            lineY = rect.centerY() + offset;
            canvas.drawLine(rect.centerX() - offset, rect.bottom,
                    rect.centerX(), rect.centerY(), shadowPaint);
            canvas.drawLine(rect.centerX() - offset, rect.bottom,
                    10.0f, rect.bottom, shadowPaint);
            left = 10.0f;
            right = getWidth() / 2;
        } else {
            float offset;
            // Slots 2 and 8 angle up and to the right, with slot 8's rise doubled; slots 3, 5 and
            // 7 angle down and to the right by half their width.
            if (index == 2 || index == 8) {
                offset = rect.height() / 2.0f;
                if (index == 8) {
                    offset *= 2.0f;
                }
                lineY = rect.centerY() - offset;
            } else {
                offset = rect.width() / 2.0f;
                lineY = rect.centerY() + offset;
            }
            canvas.drawLine(rect.centerX(), rect.centerY(),
                    rect.centerX() + offset, lineY, shadowPaint);
            canvas.drawLine(rect.centerX() + offset, lineY, getWidth() - 10, lineY, shadowPaint);
            // The right-side label is right-aligned and capped at half the view minus 10. In a
            // 720-wide view, text 300 wide plus a 40-wide icon gives 340, which is under the cap
            // of 350, so it spans 370 to 710.
            float width = textWidth + iconSize;
            if (width > getWidth() / 2 - 10) {
                width = getWidth() / 2 - 10;
            }
            left = getWidth() - width - 10.0f;
            right = getWidth() - 10;
        }
        // The label's bottom edge sits 6 pixels above the leader line.
        float top = lineY - textHeight - 6.0f;
        canvas.save();
        // Clipping keeps long text inside the label region instead of letting it run across the
        // dial.
        canvas.clipRect(new RectF(left, top, right, textHeight + top));
        if (primaryIcon != null) {
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);
            canvas.drawBitmap(primaryIcon, matrix, iconPaint);
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        // The text starts 20dp to the right of the label's left edge, the drawn width of the
        // 24-pixel icon, so it begins just after the icon.
        matrix.postTranslate(left + dp(20.0f), top);
        canvas.drawBitmap(maskBitmap, matrix, iconPaint);
        canvas.restore();
        if (secondaryIcon != null && secondaryText != null) {
            canvas.save();
            canvas.restore();
        }
        // The text mask is created anew on every call, so it is released here after drawing.
        if (!maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
    }

    /**
     * Drawing order matters: background first, then outlines, then the red selection outline over
     * them, then labels on top. Nothing is drawn until the background has a non-zero size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            if (background.getWidth() != 0 && background.getHeight() != 0) {
                // Recomputed every frame, so geometry follows the current view size even if
                // onSizeChanged has not yet run.
                updateScale();
                matrix.reset();
                matrix.postScale(scale, scale);
                matrix.postTranslate(offsetX, offsetY);
                canvas.drawBitmap(background, matrix, bitmapPaint);
                if (config != null) {
                    int i = 0;
                    while (true) {
                        if (i < 9) {
                            // The centre slot 8 is always outlined as a circle, whatever its slot
                            // type.
                            if (i == 8) {
                                drawCircleButton(canvas, getButtonBounds(i), strokePaint);
                            } else if (config.getSlotType(i) != 255) {
                                drawRoundButton(canvas, getButtonBounds(i), strokePaint);
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                    if (pressedIndex >= 0 && pressedIndex < 9) {
                        if (pressedIndex == 8) {
                            drawCircleButton(canvas, getButtonBounds(pressedIndex), selectedPaint);
                        } else if (config.getSlotType(pressedIndex) != 255) {
                            drawRoundButton(canvas, getButtonBounds(pressedIndex), selectedPaint);
                        }
                    }
                    // Labels are drawn for every slot whose entry has a device, which requires
                    // config.slots to hold at least nine entries.
                    for (int i2 = 0; i2 < 9; i2++) {
                        QWHAAdminLibreRemoteConfigActivity.ButtonState state =
                                config.slots[i2].device;
                        if (state != null) {
                            String shortText =
                                    HubState.getEntityIcon(state.device);
                            String longText =
                                    HubState.getEntityName(state.device);
                            RectF rect = getButtonRect(i2);
                            drawLabel(canvas, rect, i2,
                                    AppManager.getOrFetchIcon(IconSize.QWHAIcon24BW, state.name),
                                    state.label,
                                    shortText == null ? null
                                            : AppManager.getOrFetchIcon(IconSize.QWHAIcon24BW, shortText),
                                    longText);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, regardless of measure mode, so wrap_content fills
        // the available space.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateScale();
    }

    /**
     * Redraws with the new slots; the touch listener stays inactive until this has been called.
     */
    public void setConfig(QWHAAdminLibreRemoteConfigActivity.RemoteConfig config) {
        this.config = config;
        invalidate();
    }

    public void setOnButtonSelectedListener(OnButtonSelectedListener listener) {
        this.listener = listener;
    }
}
