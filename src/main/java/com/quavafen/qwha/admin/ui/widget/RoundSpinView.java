package com.quavafen.qwha.admin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round popup menu: the operation buttons sit on a circle around the centre. A tap on a button
 * reports its operation code, a tap anywhere else reports -1.
 */
public class RoundSpinView extends View {

    public static class SpinItem {
        public final int iconRes;
        public final int op;

        public SpinItem(int iconRes, int op) {
            this.iconRes = iconRes;
            this.op = op;
        }
    }

    public interface OnRoundSpinViewListener {
        void onItemSelected(int op);
    }

    private SpinItem[] items = new SpinItem[0];
    private OnRoundSpinViewListener listener;

    public RoundSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(SpinItem[] items) {
        this.items = items;
        invalidate();
    }

    public void setOnRoundSpinViewListener(OnRoundSpinViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float itemRadius() {
        return getWidth() / 8f;
    }

    private float itemX(int i) {
        return getWidth() / 2f + (float) Math.sin(2 * Math.PI * i / items.length) * getWidth() * 0.3f;
    }

    private float itemY(int i) {
        return getHeight() / 2f - (float) Math.cos(2 * Math.PI * i / items.length) * getHeight() * 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int r = (int) itemRadius();
        for (int i = 0; i < items.length; i++) {
            Drawable icon = getContext().getDrawable(items[i].iconRes);
            int x = (int) itemX(i);
            int y = (int) itemY(i);
            icon.setBounds(x - r, y - r, x + r, y + r);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int op = -1;
            for (int i = 0; i < items.length; i++) {
                if (Math.hypot(event.getX() - itemX(i), event.getY() - itemY(i)) <= itemRadius()) {
                    op = items[i].op;
                }
            }
            if (listener != null) {
                listener.onItemSelected(op);
            }
        }
        return true;
    }
}
