// Stand-in for the "mindtherobot" rotary dial sample view (not published as a library).
package com.mindtherobot.samples.dialview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob. Dragging around the centre turns the model one nick per 1/nicksPerTurn of a turn.
 */
public class DialView extends View {
	private final DialModel model = new DialModel();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double lastAngle = Double.NaN, carried;

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialModel getModel() {
		return model;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = MeasureSpec.getSize(widthSpec);
		setMeasuredDimension(w, MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : w);
	}

	private double angleOf(MotionEvent e) {
		return Math.atan2(e.getY() - getHeight() / 2f, e.getX() - getWidth() / 2f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastAngle = angleOf(e);
			carried = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !Double.isNaN(lastAngle)) {
			double a = angleOf(e), d = a - lastAngle;
			if (d > Math.PI) d -= 2 * Math.PI;
			if (d < -Math.PI) d += 2 * Math.PI;
			lastAngle = a;
			carried += d * model.getNicksPerTurn() / (2 * Math.PI);
			int nicks = (int) carried;
			carried -= nicks;
			model.turnBy(nicks);
			invalidate();
		} else {
			lastAngle = Double.NaN;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		double a = 2 * Math.PI * model.getPosition() / Math.max(1, model.getNicksPerTurn()) - Math.PI / 2;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx + (float) (Math.cos(a) * r * 0.75), cy + (float) (Math.sin(a) * r * 0.75), r * 0.1f, paint);
	}
}
