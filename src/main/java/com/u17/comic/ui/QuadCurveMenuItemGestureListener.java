/*
 * Turns scroll gestures on a quad curve menu item into drag callbacks for the menu's drag
 * listener. onDown clears the last position, so the first scroll of each gesture reattaches the
 * item to the menu centre, starts the drag and selects the item. Later scrolls report their
 * movement relative to the previous computed position. Nothing happens when the menu has no drag
 * listener.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class QuadCurveMenuItemGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final QuadCurveMenuItem item;
	/**
	 * NaN means no scroll has happened since the last down event; it is tested with Float.isNaN
	 * because NaN never equals itself.
	 */
	private float lastX = Float.NaN;
	private float lastY = Float.NaN;
	
	QuadCurveMenuItemGestureListener(final QuadCurveMenuItem item){
		super();
		this.item = item;
	}
	
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(item.menu.getOnContextItemDragListener() != null){
			Rect rect = new Rect();
            ((Activity) item.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// Item position taken from the raw pointer minus the touch offset inside the item and
			// the item's left and top, with the window frame's top also removed from y. For
			// example, rawX 300, touch x 20 and left 100 give 180, and with a radius of 50 that
			// becomes 280.
			float x = e2.getRawX()-e1.getX()-item.getLeft();
			float y = e2.getRawY()-e1.getY()-item.getTop()-rect.top;
			x = x+item.menu.getR()*2;
			y = y+item.menu.getR()*2;
			// The first scroll uses the framework's negated distances; every later one replaces
			// them with the difference from lastX and lastY.
			float changedX = -distanceX;
			float changedY = -distanceY;
			float offsetX = e2.getRawX()-e1.getRawX();
			float offsetY = e2.getRawY()-e1.getRawY();
			if(!Float.isNaN(lastX)){
				changedX = x-lastX;
				changedY = y-lastY;
			}else{
				item.reAttachItemToMenuCenter();
				item.menu.getOnContextItemDragListener().OnContextItemDragStart(item);
				item.setSelected(true);
			}
			lastX = x;
			lastY = y;
			item.menu.getOnContextItemDragListener().OnContextItemDraging(item, offsetX, offsetY, changedX, changedY);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	public final boolean onDown(MotionEvent e) {
		lastX = Float.NaN;
		lastY = Float.NaN;
		return super.onDown(e);
	}
	public final boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

}
