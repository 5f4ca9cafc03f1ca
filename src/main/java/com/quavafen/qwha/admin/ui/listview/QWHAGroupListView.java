/*
 * Shows group items in a list whose rows can be swiped open to a menu, and routes taps on rows to
 * the hosting activity or the adapter. setAdapter keeps the given adapter for item lookups and
 * gives the list a SwipeMenuAdapter wrapper that builds menus through menuCreator and reports menu
 * clicks. onTouchEvent records the down point and row, then uses the first moves to decide whether
 * the gesture swipes the row or scrolls the list. Only LOAD and LOGICAL items can be swiped. Each
 * DOWN resets touchMode.
 */
package com.quavafen.qwha.admin.ui.listview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavafen.qwha.admin.ui.QWHAAdminGroupListActivity;

import app.ui.swipe.MenuCreator;
import app.ui.swipe.OnMenuItemClickListener;
import app.ui.swipe.OnSwipeListener;
import app.ui.swipe.SwipeLayout;
import app.ui.swipe.SwipeMenu;
import app.ui.swipe.SwipeMenuAdapter;
import app.ui.swipe.SwipeMenuView;

import app.ui.group.GroupItem;

import ui.tree.NodeAdapter;
import ui.tree.NodeType;

public class QWHAGroupListView extends ListView {
	
    /**
     * Slop distances start in dp and init converts them to pixels in place, so init must run only
     * once; at density 2.0 the 15 dp vertical slop becomes 30 px and the 10 dp horizontal slop 20
     * px.
     */
    private int verticalTouchSlop = 15;
    private int horizontalTouchSlop = 10;

    // 0 = undecided, 1 = swiping an item, 2 = scrolling vertically
    private int touchMode;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;
    
    private NodeAdapter adapter;

    private Context context;

    private int dpToPx(int dp) {
    	return (int) TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
    public QWHAGroupListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
    	init();
    }

    private void init() {
    	horizontalTouchSlop = dpToPx(horizontalTouchSlop);
    	verticalTouchSlop = dpToPx(verticalTouchSlop);
    	touchMode = 0;
    }

	
	public Interpolator getCloseInterpolator() {
		return closeInterpolator;
	}
	
	public Interpolator getOpenInterpolator() {
		return openInterpolator;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
    private float downX;
    private float downY;
    private long downTime;
    private boolean longClicked;
    
    /**
     * Adapter position under the down point, or -1 when the finger landed off any row; the UP and
     * MOVE branches check it before reading an item.
     */
    private int touchedPosition;

    /**
     * Row layout of a DOWN that landed on a SwipeLayout; it receives the swipe events and is
     * closed when a later touch lands while it is open.
     */
    private SwipeLayout openItem;
    private OnSwipeListener swipeListener;
    
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Without a swipeable row from a DOWN, no swipe or tap routing applies, so ListView
    	// handles the event alone.
    	if (ev.getAction() != MotionEvent.ACTION_DOWN && openItem == null) {
    		return super.onTouchEvent(ev);
    	}
    	switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	downX = ev.getX();
            downY = ev.getY();
            touchMode = 0;
            
        	touchedPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
        	downTime = SystemClock.uptimeMillis();
        	longClicked = false;
        	// getChildAt takes an index among visible children, hence the subtraction; a position
        	// of -1 gives an out-of-range index and no SwipeLayout.
        	View v = getChildAt(touchedPosition - getFirstVisiblePosition());
        	// A touch while a menu is open only closes it, and clearing openItem sends the rest of
        	// this gesture through the early return above.
        	if (openItem != null && openItem.isOpen()) {
        		openItem.closeMenu();
        		openItem = null;
        		return super.onTouchEvent(ev);
        	}
        	if (v instanceof SwipeLayout) {
        		openItem = (SwipeLayout) v;
        	}
        	if (openItem != null) {
        		openItem.onSwipe(ev);
        	}
            break;
        case MotionEvent.ACTION_UP:
        	if (touchMode == 1) {
        		if (openItem != null) {
        			openItem.onSwipe(ev);
        		}
        		if (swipeListener != null) {
        			swipeListener.onSwipeEnd(touchedPosition);
        		}
        		// Turning the UP into a CANCEL lets ListView end the gesture without clicking the
        		// swiped row.
        		ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                return true;
        	} else if (touchMode == 0) {
        		// An undecided gesture is a tap: operation items go to the activity when it hosts
        		// this list, and other items count as a long press when held at least the system
        		// timeout (with a 500 ms timeout, a 600 ms hold is a long press) and as a click
        		// otherwise.
        		if (openItem != null && touchedPosition > -1) {
        			adapter.selectedItem = (GroupItem)adapter.getItem(touchedPosition);
        			if (adapter.selectedItem.getType() == NodeType.OPERATION_LOAD || adapter.selectedItem.getType() == NodeType.OPERATION_LOGICAL) {
        				if (context instanceof QWHAAdminGroupListActivity) {
        					((QWHAAdminGroupListActivity)context).onItemClick(adapter.selectedItem);
        				}
        			} else {
        				long pressedInterval = SystemClock.uptimeMillis() - downTime;
        				if (pressedInterval >= ViewConfiguration.getLongPressTimeout()) {
        					adapter.onItemLongPressed(touchedPosition);
        				} else {
        					adapter.onItemClicked(touchedPosition);
        				}
        			}
        		}
        	}
        	break;

        case MotionEvent.ACTION_MOVE:
            float dy = Math.abs((ev.getY() - downY));
            float dx = Math.abs((ev.getX() - downX));
            
            if (touchMode == 1) {
            	if (openItem != null) {
        			openItem.onSwipe(ev);
        		}
                // Clearing the selector and cancelling the event keep the row from showing as
                // pressed or being clicked while it slides.
                getSelector().setState(new int[] { 0 });
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                return true;
            } else if (touchMode == 0) {
            	// Vertical travel is tested first, so a diagonal move of 40 px down and 25 px
            	// across against slops of 30 and 20 becomes a scroll.
            	if (Math.abs(dy) > verticalTouchSlop) {
                    touchMode = 2;
                } else if (dx > horizontalTouchSlop) {
                	// Only LOAD and LOGICAL items start a swipe; for other types touchMode stays
                	// 0, so the gesture can still end as a tap.
                	if (touchedPosition > -1) {
                		adapter.selectedItem = (GroupItem)adapter.getItem(touchedPosition);
                		if (adapter.selectedItem.getType() == NodeType.LOAD || adapter.selectedItem.getType() == NodeType.LOGICAL) {
                			touchMode = 1;
                			if (swipeListener != null) {
                				swipeListener.onSwipeStart(touchedPosition);
                			}
                		}
                	}
                } else if (!longClicked && SystemClock.uptimeMillis() - downTime >= ViewConfiguration.getLongPressTimeout()) {
					// A finger held within both slops past the timeout triggers one long click;
					// the gesture stays undecided, so UP still reports the long press.
					performLongClick();
					longClicked = true;
				}
            }
            
            break;
        }

        return super.onTouchEvent(ev);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
    	// The unwrapped adapter is kept for item lookups and selection and must be a NodeAdapter,
    	// or the cast throws.
    	this.adapter = (NodeAdapter)adapter;
    	super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {

			@Override
			public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
				if (menuItemClickListener != null) {
					menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
				}
				if (openItem != null) {
					openItem.closeMenu();
				}
			}

			@Override
			public void createMenu(SwipeMenu menu) {
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
			}
    		
    	});
    	
    	setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Here adapter is the setAdapter parameter, not the field; the long click is
				// reported as consumed only for LOAD and LOGICAL items, the swipeable ones.
				GroupItem item = ((GroupItem)adapter.getItem(arg2));
				return (item.getType() == NodeType.LOAD || item.getType() == NodeType.LOGICAL);
			}
    		
    	});
    }
    
    public void setCloseInterpolator(Interpolator interpolator) {
    	closeInterpolator = interpolator;
    }
    
    private MenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    
    public void setMenuCreator(MenuCreator menuCreator) {
    	this.menuCreator = menuCreator;
    }
    
    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
    	swipeListener = onSwipeListener;
    }
    
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
    	menuItemClickListener = onMenuItemClickListener;
    }
    
    public void setOpenInterpolator(Interpolator interpolator) {
    	openInterpolator = interpolator;
    }
    
}
