/*
 * Builds one ImageView per SwipeMenuItem, left to right in item order, each as wide as its item
 * and as tall as the row. The summed width sets how far SwipeLayout can slide. The adapter
 * refreshes position on each getView, so a click can be tied to the current row.
 */
package app.ui.swipe;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The row of menu buttons behind a row's content. A tap reports the button index to the adapter.
 */
public class SwipeMenuView extends LinearLayout {
    private final SwipeMenu menu;
    private final SwipeMenuAdapter adapter;
    private int position;
    private int menuWidth;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuAdapter adapter) {
        super(menu.getContext());
        this.menu = menu;
        this.adapter = adapter;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView button = new ImageView(getContext());
            button.setBackground(item.getBackground());
            // Zero means no icon, so the button shows only its background.
            if (item.getIcon() != 0)
                button.setImageResource(item.getIcon());
            button.setScaleType(ImageView.ScaleType.CENTER);
            // Copied to a final local so each listener keeps its own index.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeMenuView.this.adapter.onItemClick(SwipeMenuView.this, SwipeMenuView.this.menu, index);
                }
            });
            addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            // Fixed at construction: two 120-pixel items give 240, and later changes to the menu
            // do not update it.
            menuWidth += item.getWidth();
        }
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
