/*
 * Shows task tree nodes in a list whose rows slide open to a menu only after a long press on an
 * editable node, and turns taps into expand, edit, link or context-menu actions on the hosting
 * activity. A GestureDetector fed only the DOWN (from onInterceptTouchEvent) and the UP (from
 * onTouchEvent) detects the long press: onDown records the row, pressedNode and openItem, and
 * onLongPress arms the swipe. handleSwipeMove settles touchMode into swiping or scrolling, and UP
 * either finishes the swipe or passes the tap to handleNodeTap. The context must be a
 * QWHAAdminTaskEditorActivity, since several paths cast it unchecked.
 */
package com.quavafen.qwha.admin.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.data.ValueType;

import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.QWHAAdminTaskEditorActivity;

import app.ui.swipe.MenuCreator;
import app.ui.swipe.OnMenuItemClickListener;
import app.ui.swipe.OnSwipeListener;
import app.ui.swipe.SwipeLayout;
import app.ui.swipe.SwipeMenu;
import app.ui.swipe.SwipeMenuAdapter;
import app.ui.swipe.SwipeMenuView;

import ui.tree.TaskNode;
import ui.tree.TreeNodeAdapter;

public class QWHATaskTreeListView extends ListView {

    /**
     * Both slops start as 50 dp and init converts them to pixels once, e.g. 100 px at density 2.0.
     */
    private int verticalTouchSlop = 50;
    private int horizontalTouchSlop = 50;
    
    // 0 = undecided, 1 = swiping an item, 2 = scrolling vertically
    private int touchMode;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;
    
    private TreeNodeAdapter adapter;
    
    private Context context;
    private GestureDetector gestureDetector;
    
    /**
     * longPressed is set whenever the detector reports a long press; longPressArmed only when that
     * press is on an editable node still over its down row, and only then may the row slide.
     */
    private boolean longPressed;
    private int touchedPosition;
    private boolean longPressArmed;

    private int dpToPx(int dp) {
    	return (int) TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
    public QWHATaskTreeListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
    	init();
    }
    /**
     * Node under the finger at DOWN if the activity reports it editable; cleared when the gesture
     * scrolls or ends, or when the long press lands on another row.
     */
    private TaskNode pressedNode = null;

    private void init() {
    	horizontalTouchSlop = dpToPx(horizontalTouchSlop);
    	verticalTouchSlop = dpToPx(verticalTouchSlop);
    	touchMode = 0;
    	gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
    		
    		public boolean onDown(MotionEvent ev) {
    			pressedNode = null;
    			longPressArmed = false;
    			touchMode = 0;
    			downX = ev.getX();
                downY = ev.getY();
                longPressed = false;
        		touchedPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
    			if (touchedPosition >= 0) {
            		View v = getChildAt(touchedPosition - getFirstVisiblePosition());
            		if (v instanceof SwipeLayout) {
            			TaskNode node = (TaskNode)adapter.getItem(touchedPosition);
            			if (((QWHAAdminTaskEditorActivity)context).isEditable(node)) {
            				pressedNode = node;
            			}
                		// Pressing the open row hands the DOWN to onTouchEvent and keeps it;
                		// pressing another swipeable row closes the old menu and makes this row
                		// openItem, so openItem is set whenever pressedNode is.
                		if (v == openItem) {
                			openItem.isOpen();
                			onTouchEvent(ev);
                			return false;
                		}
                		if (openItem != null) {
                			openItem.closeMenu();
                		}
                		openItem = (SwipeLayout) v;
                	}
            	}
    			return false;
            }

			public boolean onFling(MotionEvent arg0, MotionEvent arg1,
					float arg2, float arg3) {
				return false;
			}

			public void onLongPress(MotionEvent ev) {
				longPressed = true;
				if (pressedNode != null) {
					int pos = pointToPosition((int)ev.getX(), (int)ev.getY());
					if (pos == touchedPosition) {
						// MOVE events never reach the detector, so movement cannot cancel the long
						// press; instead the row is rechecked, and the swipe restarts from the
						// finger's current spot with a synthetic DOWN to the layout.
						downX = ev.getX();
			            downY = ev.getY();
						touchMode = 0;
						// Press over SwipeLayout only
						ev.setAction(MotionEvent.ACTION_DOWN);
						openItem.onSwipe(ev);
						longPressArmed = true;
					} else {
						pressedNode = null;
					}
				}
			}

			public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
					float arg2, float arg3) {
				return false;
			}

			public void onShowPress(MotionEvent arg0) {
				
			}

			public boolean onSingleTapUp(MotionEvent arg0) {
				return false;
			}
		});
    }
    

	
	public Interpolator getCloseInterpolator() {
		return closeInterpolator;
	}
	
	public Interpolator getOpenInterpolator() {
		return openInterpolator;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only DOWN reaches the detector here, and the list never intercepts, so child views still
		// get the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(ev);
            return false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
		} else ev.getAction();
		return false;
	}
	
    private float downX;
    private float downY;
    
    private SwipeLayout openItem;
    private OnSwipeListener swipeListener;
    
    private TaskNode touchStartNode = null;
    
    public TaskNode getTouchStartNode() {
    	return touchStartNode;
    }
    
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	boolean rv = super.onTouchEvent(ev);
            // With an editable node pressed, returning true keeps this view receiving the gesture
            // whatever ListView returned.
            if (pressedNode == null) {
            	touchMode = 0;
            	return rv;
            }
            return true;
        case MotionEvent.ACTION_UP:
        	// Passing the UP drops the detector's pending long press, so a press shorter than the
        	// timeout never arms the swipe.
        	gestureDetector.onTouchEvent(ev);
        	boolean handleTap = true;
            // After an armed long press, a swipe or scroll yields no tap, while a lift without
            // moving closes the menu and still taps; without arming, only an undecided gesture
            // taps.
            if (pressedNode != null  && longPressArmed) {
            	touchStartNode = pressedNode;
            	pressedNode = null;
            	if (touchMode == 1) {
            		if (openItem != null) {
            			openItem.onSwipe(ev);
            			if (!openItem.isOpen()) {
            				openItem.closeMenu();
            				openItem = null;
            			}
            		}
            		if (swipeListener != null) {
            			swipeListener.onSwipeEnd(touchedPosition);
            		}
            		handleTap = false;
            	} else if (touchMode == 0) {
            		if (openItem != null) {
            			openItem.closeMenu();
            		} else {
            			handleTap = false;
            		}
            	} else {
            		handleTap = false;
            	}
            } else {
            	pressedNode = null;
            	if (touchMode != 0) {
            		handleTap = false;
            	}
            }
            
            boolean rv1 = false;
    		if (handleTap) {
    			// A tap counts only if the finger lifts over its down row; when handleNodeTap
    			// takes it, ListView's own UP handling is skipped.
    			int pos = pointToPosition((int)ev.getX(), (int)ev.getY());
    			if (pos >= 0) {
    				if (pos == touchedPosition) {
    					TaskNode node = (TaskNode)adapter.getItem(touchedPosition);
    					rv1 = handleNodeTap(node, ev);
    				}
    			}
    		}
    		longPressArmed = false;
    		if (rv1) {
    			return true;
    		}
    		return super.onTouchEvent(ev);
        case MotionEvent.ACTION_MOVE:
            handleSwipeMove(ev);
            return super.onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }
    
    private boolean handleNodeTap(TaskNode node, MotionEvent event){
    	boolean taskProcessed = false;
    	
    	// Links jump to their target in the activity; a tap while the row's menu is open is left
    	// to ListView.
    	if (node.isLink()) {
    		if (context instanceof QWHAAdminTaskEditorActivity) {
				((QWHAAdminTaskEditorActivity) context).activateNode(node.getTarget());
				return true;
			}
    		return false;
    	} else if (openItem != null && openItem.isOpen()) {
    		return false;
    	}
    	
    	boolean openEditor = true;
		// For List and Table values the raw screen x, checked against views inside openItem, picks
		// the action: with layoutLeft at x 0 and 120 wide and the value view at x 200 and 300
		// wide, a tap at 100 toggles expansion, and a tap at 550 skips the editor and so toggles
		// expansion below.
		int px = (int) event.getRawX(); 
		ValueType valueType = node.getData().getType();
		if (valueType == ValueType.List || valueType == ValueType.Table) {
			RelativeLayout rl = (RelativeLayout)openItem.findViewById(R.id.layoutLeft);
			int[] loc = new int[2];
			rl.getLocationOnScreen(loc);
			if (px <= loc[0] + rl.getWidth()) {
				adapter.toggleExpand(node);
				return true;
			}
			View valueView = openItem.findViewById(R.id.id_treenode_value);
			valueView.getLocationOnScreen(loc);
			if (px > loc[0] + valueView.getWidth()) {
				openEditor = false;
			}
		}
		
		if (openEditor) {
			// A long press first tries the context menu, otherwise the editor is tried; a node
			// neither handles falls back to toggling expansion.
			if (longPressed && ((QWHAAdminTaskEditorActivity)context).showContextMenu(node)) {
				taskProcessed = true;
			} else {
				taskProcessed = ((QWHAAdminTaskEditorActivity)context).editNode(node);
			}
		}
    	
		if (!taskProcessed) {
			adapter.toggleExpand(node);
		}
		
		return true;
    	
    }
    
    /**
     * Decides between swiping and scrolling while the finger moves.
     */
    private void handleSwipeMove(MotionEvent ev) {
    		float dy = Math.abs((ev.getY() - downY));
            float dx = Math.abs((ev.getX() - downX));
            
            // Moves reach the row only after an armed long press, so an unarmed horizontal drag
            // slides nothing and ends with no tap.
            if (touchMode == 1) {
            	if (pressedNode != null && longPressArmed) {
            		if (openItem != null) {
            			openItem.onSwipe(ev);
            		}
                    getSelector().setState(new int[] { 0 });
            	}
            } else if (touchMode == 0) {
            	// Vertical travel wins when both slops are passed; a scroll also drops
            	// pressedNode, so the UP yields no tap.
            	if (Math.abs(dy) > verticalTouchSlop) {
                	touchMode = 2;
                	pressedNode = null;
                } else if (dx > horizontalTouchSlop) {
                	touchMode = 1;
                	if (pressedNode != null && longPressArmed && swipeListener != null) {
        				swipeListener.onSwipeStart(touchedPosition);
        			}
                } 
            }
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
    	// The given adapter must be a TreeNodeAdapter for node lookups; the list shows the
    	// SwipeMenuAdapter wrapper, which reports menu clicks before closing the open row.
    	this.adapter = (TreeNodeAdapter)adapter;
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
    	
    	// Every long click is reported as consumed; long-press behaviour comes from the gesture
    	// detector instead.
    	setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return true;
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
    	this.swipeListener = onSwipeListener;
    }
    
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
    	this.menuItemClickListener = onMenuItemClickListener;
    }
    
    public void setOpenInterpolator(Interpolator interpolator) {
    	this.openInterpolator = interpolator;
    }
    
}
