/*
 * Stands in for the mindtherobot "DialView" sample widget (a rotating dial), which no registry
 * serves. A knob drawn with a mark at its position; dragging round the centre turns it.
 */
package com.mindtherobot.samples.dialview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DialView extends View {
    private final DialModel model = new DialModel();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double lastAngle;
    private double turned;

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        model.addListener(new DialModel.Listener() {
            @Override
            public void onPositionChanged(DialModel m, int position) {
                invalidate();
            }
        });
    }

    public DialModel getModel() {
        return model;
    }

    // A knob's own size, 160 dp, where the layout leaves it open (wrap_content, in a ScrollView)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private double angleOf(MotionEvent ev) {
        return Math.toDegrees(Math.atan2(ev.getY() - getHeight() / 2f, ev.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        double angle = angleOf(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                turned = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                double delta = angle - lastAngle;
                if (delta > 180)
                    delta -= 360;
                if (delta < -180)
                    delta += 360;
                turned += delta;
                double nickAngle = 360.0 / model.getNicksPerTurn();
                int nicks = (int) (turned / nickAngle);
                if (nicks != 0) {
                    turned -= nicks * nickAngle;
                    model.rotate(nicks);
                }
                break;
            default:
                break;
        }
        lastAngle = angle;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        double a = Math.toRadians(model.getPosition() * 360.0 / model.getNicksPerTurn() - 90);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx + (float) (Math.cos(a) * r * 0.75), cy + (float) (Math.sin(a) * r * 0.75), r / 8, paint);
    }
}
