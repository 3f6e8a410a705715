package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One arc menu item. The menu centres it on its arc point using realWidth and realHeight, and the
 * stored offsets replay its position in the open and close animations.
 */
public class QuadCurveMenuItem extends ImageView {
	QuadCurveMenu	menu;
	private int		itemId			= 0;
	int				realWidth		= 0;
	int				realHeight		= 0;
	private float	xOffset			= 0;
	private float	yOffset			= 0;
	private int		index			= 0;
	boolean			dragging		= false;
	private GestureDetector	gestureDetector;

	public QuadCurveMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new QuadCurveMenuItemGestureListener(this));
		this.setClickable(true);
		this.getViewTreeObserver().addOnGlobalLayoutListener(new QuadCurveMenuItemLayoutListener(this));
	}

	public QuadCurveMenu getmMenu() {
		return menu;
	}

	public void setmMenu(QuadCurveMenu mMenu) {
		this.menu = mMenu;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getxD() {
		return xOffset;
	}

	public void setxD(float xD) {
		this.xOffset = xD;
	}

	public float getyD() {
		return yOffset;
	}

	public void setyD(float yD) {
		this.yOffset = yD;
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public int getItemId() {
		return itemId;
	}

	/**
	 * Called when a drag of this item starts; the release then ends the drag.
	 */
	void reAttachItemToMenuCenter() {
		dragging = true;
	}

	public void setItemId(int id) {
		this.itemId = id;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result;
		result = gestureDetector.onTouchEvent(ev);
		// Releasing or cancelling after a drag clears the selection and notifies the drag listener. A drag
		// listener must be set on the menu whenever dragging can become true.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (dragging) {
				setSelected(false);
				dragging = false;
				menu.getOnContextItemDragListener().OnContextItemDragStop(this);
			}
		}
		// Events the gesture detector does not consume go to ImageView, so ordinary click handling
		// still works.
		if (!result) { return super.onTouchEvent(ev); }
		return true;
	}
}
