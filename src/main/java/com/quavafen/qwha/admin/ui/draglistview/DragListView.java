/*
 * Lets rows be reordered by dragging a handle, showing the grabbed row as a floating bitmap while
 * the rows it passes slide aside. A down event on a row's handle snapshots the row, adds the image
 * to the window through WindowManager, and has the adapter record the drag position and take a
 * shadow copy. Move events shift the image, auto-scroll in the top or bottom third, and move the
 * item within the shadow copy while animating the rows it crosses. Up or cancel removes the image,
 * calls restoreFromShadow and then clears the drag state. Every step casts the adapter to
 * DisplayOrderAdapter, so no other adapter type works.
 */
package com.quavafen.qwha.admin.ui.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.QWHAAdminLibreRemoteDisplayOrderActivity.DisplayOrderAdapter;

/**
 * ListView whose rows can be reordered by dragging their handle.
 */
public class DragListView extends ListView {


    /**
     * Distance between the tops of two adjacent rows, measured once on the first grab; it stays 0
     * when fewer than two rows are laid out, and row animations then move nothing.
     */
    private int itemSpacing = 0;
    private boolean spacingMeasured = false;
    /**
     * direction is -1 before any move, 0 while moving down and 1 while moving up. directionFlag
     * flips when the drag reverses, which chooses between sliding a neighbor into the gap and
     * sliding a displaced row back.
     */
    private boolean directionFlag = true;
    private int direction = -1;
    private boolean scrollEnabled = true;
    private boolean autoScrollEnabled = false;
    private boolean locked;


    // Drag variables
    private ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    private ViewGroup dragItem = null;
    private int dragPosition;
    private int firstVisible;
    private int lastPosition;
    /**
     * touchOffsetY is how far the touch lies below the grabbed row's top; rawOffsetY turns list y
     * into screen y for the floating image.
     */
    private int touchOffsetY;
    private int rawOffsetY;
    private int downPosition;

    private boolean dragging = false;
    private boolean dragInProgress = false;

    // Pull up/down variables
    private int upperBound;
    /**
     * The top and bottom thirds of the list height, outside which autoScroll moves the list.
     */
    private int lowerBound;
    private int scrollStep;

    private int moveTargetUp;
    private int moveTargetDown;
    private int touchSlop;
    private int animPosition;


    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(LAYER_TYPE_HARDWARE, null);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initWindowManager();
    }

    private void resetAdapterState() {
        DisplayOrderAdapter adapter = ((DisplayOrderAdapter) getAdapter());
        adapter.setDragEnabled(false);
    }

    private void initWindowManager() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Swap the items at the two positions
     */
    private void moveItem(int from, int to) {
        DisplayOrderAdapter adapter = ((DisplayOrderAdapter) getAdapter());
        if (from != to) {
            adapter.moveShadowItem(from, to);
        }
    }

    private void getSpacing() {
        spacingMeasured = true;
        // With a height of 900 the bounds are 300 and 600.
        upperBound = getHeight() / 3;
        lowerBound = getHeight() * 2 / 3;
        int location[] = new int[2];
        int location2[] = new int[2];

        ViewGroup first = (ViewGroup) getChildAt(0);
        ViewGroup second = (ViewGroup) getChildAt(1);

        if (first != null) {
            first.getLocationOnScreen(location);
            if (second != null) {
                second.getLocationOnScreen(location2);
                itemSpacing = Math.abs(location2[1] - location[1]);
            }
        }
    }

    /**
     * Cleanup drag state
     */
    private void resetDragState(int downY, int upY) {
        DisplayOrderAdapter adapter = ((DisplayOrderAdapter) getAdapter());
        adapter.setDragPosition(-1);
        adapter.setDragEnabled(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Create WindowManager layout for drag view
     */
    private void createDragImage(Bitmap orig, int top) {
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        dragLayoutParams = wl;
        wl.gravity = Gravity.TOP;
        wl.x = 0;
        // Lines up the image with the grabbed row on screen: touch y 250 over a row whose top is
        // 200 gives touchOffsetY 50, and with rawOffsetY 150 the window y is 250 - 50 + 150 = 300.
        wl.y = top - touchOffsetY + rawOffsetY;

        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The image takes neither focus nor touches, so events keep reaching the list underneath.
        wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        wl.windowAnimations = 0;
        wl.alpha = 0.8f;
        wl.format = PixelFormat.TRANSLUCENT;

        ImageView v = new ImageView(getContext());
        v.setImageBitmap(orig);
        windowManager.addView(v, dragLayoutParams);
        this.dragView = v;
    }

    /**
     * Determine if the dragged item has moved to another position, and animate the rows it passes
     */
    private void handleDragMove(int y) {
        DisplayOrderAdapter adapter = ((DisplayOrderAdapter) getAdapter());
        int curPos = pointToPosition(0, y);

        // The item is moved once from lastPosition to curPos, then one row is animated per
        // position crossed, with lastPosition stepping toward curPos. A jump from 2 to 4 animates
        // two rows and leaves lastPosition at 4.
        if (curPos != INVALID_POSITION && curPos != lastPosition) {
            firstVisible = getFirstVisiblePosition();
            dragPosition = curPos;

            moveItem(lastPosition, curPos);
            int diff = curPos - lastPosition;
            int absDiff = Math.abs(diff);
            for (int i = 1; i <= absDiff; i++) {

                if (diff > 0) {
                    if (direction == -1) {
                        direction = 0;
                        directionFlag = true;
                    }

                    if (direction == 1) {
                        moveTargetDown = curPos;
                        direction = 0;
                        directionFlag = !directionFlag;
                    }

                    // With the flag set, the row below slides up one spacing into the gap. After a
                    // reversal, the row at lastPosition slides back from one spacing down to its
                    // own place, unless the finger is beyond downPosition, where the flag flips
                    // back.
                    if (directionFlag) {
                        animPosition = lastPosition + 1;
                    } else if (downPosition < curPos) {
                        animPosition = lastPosition + 1;
                        directionFlag = !directionFlag;
                    } else {
                        animPosition = lastPosition;
                    }

                    int endY = -itemSpacing;
                    lastPosition++;

                    adapter.setAnimationOffset(itemSpacing);
                    adapter.setHideDragged(directionFlag);
                    adapter.setAnimationDirection(direction);

                    // animPosition is an adapter position, so the first visible position is
                    // subtracted to get the child index.
                    View mview2 = getChildAt(animPosition - getFirstVisiblePosition());
                    ViewGroup animRow = (ViewGroup) mview2;
                    animRow.startAnimation(directionFlag ? createMoveInAnimation(0, endY) : createMoveOutAnimation(0, -endY));

                }
                else if (diff < 0) {

                    if (direction == -1) {
                        direction = 1;
                        directionFlag = true;
                    }

                    if (direction == 0) {
                        moveTargetUp = curPos;
                        direction = 1;
                        directionFlag = !directionFlag;
                    }

                    // Mirror of the downward case, with the neighbor above and the offsets' signs
                    // reversed.
                    if (directionFlag) {
                        animPosition = lastPosition - 1;
                    } else if (downPosition > curPos) {
                        animPosition = lastPosition - 1;
                        directionFlag = !directionFlag;
                    } else {
                        animPosition = lastPosition;
                    }

                    int endY = itemSpacing;
                    lastPosition--;

                    adapter.setAnimationOffset(itemSpacing);
                    adapter.setHideDragged(directionFlag);
                    adapter.setAnimationDirection(direction);


                    View mview2 = getChildAt(animPosition - getFirstVisiblePosition());
                    ViewGroup animRow = (ViewGroup) mview2;
                    animRow.startAnimation(directionFlag ? createMoveInAnimation(0, endY) : createMoveOutAnimation(0, -endY));
                }
            }
        }

    }

    public void autoScroll(int y) {
        if (y < upperBound) {
            // With upperBound 300, y 100 gives (300 - 100) / 10 + 1 = 21, and the row is pushed
            // down 21 pixels to show earlier rows. With lowerBound 600, y 800 gives -(201) / 10 =
            // -20; between the bounds the step is 0.
            scrollStep = (upperBound - y) / 10 + 1;
        } else if (y > lowerBound) {
            scrollStep = -(y - lowerBound + 1) / 10;
        } else {
            scrollStep = 0;
            autoScrollEnabled = false;
        }

        final View targetView = getChildAt(dragPosition - getFirstVisiblePosition());
        if (targetView != null) {
            // Scrolls by placing the dragged row at its current top plus the step; when that row
            // is off screen, nothing scrolls.
            setSelectionFromTop(dragPosition, targetView.getTop() + scrollStep);
        }
    }

    public Animation createMoveInAnimation(int x, int y) {
        // Slides from the row's own place to the absolute offset (x, y) over 200 ms, and
        // fill-after holds it there afterwards.
        Animation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, y);
        move.setInterpolator(new AccelerateDecelerateInterpolator());
        move.setFillAfter(true);
        move.setDuration(200);
        move.setInterpolator(new AccelerateInterpolator());

        return move;
    }

    public Animation createMoveOutAnimation(int x, int y) {
        // The reverse slide: starts at offset (x, y) and returns to the row's own place.
        Animation move = new TranslateAnimation(Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF, 0);
        move.setInterpolator(new AccelerateDecelerateInterpolator());
        move.setFillAfter(true);
        move.setDuration(200);
        move.setInterpolator(new AccelerateInterpolator());

        return move;
    }

    public void updateDragImage(int y) {
        int relTop = touchOffsetY;
        ImageView mdv = dragView;
        // The image follows the finger only while the grabbed row's top would stay at or below the
        // list's top edge, and it turns fully opaque on the first move; auto-scroll runs either
        // way.
        if (mdv != null && y - relTop >= 0) {
            WindowManager.LayoutParams params = dragLayoutParams;
            params.alpha = 1.0f;
            params.y = y - relTop + rawOffsetY;
            windowManager.updateViewLayout(mdv, params);
        }
        autoScroll(y);
    }

    public Animation getScaleAnimation() {

        // Scales both axes from 0 to 0 about the center with fill-after, so a view running it is
        // drawn at zero size.
        ScaleAnimation animation = new ScaleAnimation(0, 0, 0, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Finishes the drop at the given y coordinate.
     */
    public void dropItem(int y) {
        resetDragState(0, y);
    }

    public void endDrag() {
        dragging = false;
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
        // Resets direction tracking for the next drag; onTouchEvent calls this before dropItem.
        directionFlag = true;
        direction = -1;
        DisplayOrderAdapter adapter = ((DisplayOrderAdapter) getAdapter());
        adapter.setAnimationDirection(direction);
        adapter.restoreFromShadow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A drag starts only on a down event while unlocked and with no drag under way; the
        // positions are recorded even when the touch misses every row.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !locked && !dragging && !dragInProgress) {

            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            dragPosition = position;
            downPosition = position;
            lastPosition = position;

            if (position == INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }

            if (!spacingMeasured) {
                getSpacing();
            }

            ViewGroup curRow = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
            DisplayOrderAdapter adapter = ((DisplayOrderAdapter) getAdapter());
            touchOffsetY = y - curRow.getTop();
            rawOffsetY = (int) (ev.getRawY() - y);

            View dragHandle = curRow.findViewById(R.id.drag_list_item_image);

            // The grab area reaches 20 pixels left of the handle; a touch farther left starts no
            // drag.
            if (dragHandle != null && x > dragHandle.getLeft() - 20) {
                dragItem = curRow;

                curRow.destroyDrawingCache();
                curRow.setDrawingCacheEnabled(true);
                int[] rgb = {0x55, 0x55, 0x55};
                int opacity = 0x55;
                // Puts the opacity in bits 24 to 31 and the three channels in the lower bytes; the
                // row gets this background before its drawing cache is captured, so the bitmap
                // carries it.
                int col = (opacity << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
                curRow.setBackgroundColor(col);

                Bitmap bm = Bitmap.createBitmap(curRow.getDrawingCache(true));

                // The adapter learns the dragged row and refreshes before the image is added, and
                // the shadow copy is taken last, so moves during the drag act on that copy.
                resetAdapterState();
                adapter.setDragPosition(downPosition);
                adapter.notifyDataSetChanged();

                createDragImage(bm, y);
                dragging = false;
                adapter.copyToShadow();

            }
            // A down event is never intercepted here; the drag continues in onTouchEvent once
            // dragView exists.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no floating image, no valid row, or while locked, events get normal ListView
        // handling.
        if (dragView == null || dragPosition == INVALID_POSITION || locked) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                updateDragImage(y);
                handleDragMove(y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int upY = (int) ev.getY();
                // Up and cancel end alike: endDrag runs before dropItem, so the adapter restores
                // from its shadow before its drag position is cleared and the list refreshes.
                endDrag();
                dropItem(upY);
                break;
        }
        // Every event is consumed while a drag is active.
        return true;
    }

    /**
     * While locked, no new drag starts and touches get default ListView handling.
     */
    public void setLock(boolean lock) {
        this.locked = lock;
    }
}
