/*
 * Radial pop-up menu drawn as a full-screen overlay that adds itself to the hosting Activity's
 * content view when constructed. create() centres the menu on a context view and lets the creation
 * callback refill the item container through addMenu. It then sizes that container as a square 4 ×
 * radius wide around the centre and marks the menu open. layoutMenuItems places each item on a
 * circle of the given radius and animates it outward from the centre. While open with the mask
 * enabled, the overlay paints a translucent background, draws a cached bitmap of the context view
 * above it and lets touches over that view pass through; close() and close(item) animate the items
 * away and reset the open state, mask and context view.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

public class QuadCurveMenu extends AbsoluteLayout {

	/**
	 * Menu centre in this overlay's coordinates. The overridden getX/setX and getY/setY read and
	 * write these fields instead of moving the view.
	 */
	float						centerX;
	float						centerY;

	/**
	 * Distance in pixels from the centre to each item's centre. The container is 4 × radius wide,
	 * so items up to radius wide still fit inside it.
	 */
	float						radius;

	/**
	 * Angle in degrees of item 0, counter-clockwise from the positive x axis with y pointing up.
	 * Item i sits at degreeStart + i × degreeInterval.
	 */
	float						degreeStart;

	private OnCreateContextMenuListener	createMenuListener;
	OnContextItemSelectedListener		contextItemSelectedListener;
	private QuadCurveMenuItemClickListener		itemClickListener;
	private OnContextItemDragListener	contextItemDragListener;
	private Bitmap						cachedBitmap;

	/**
	 * True between create() and a close call. create() returns early while it is set, and the mask
	 * drawing and touch pass-through act only while it is set.
	 */
	boolean								menuOpen		= false;
	private boolean						enableMask		= true;
	/**
	 * Overlay background while the menu is open with the mask enabled; both close methods put back
	 * transparent.
	 */
	private static int					openBackgroundColor	= 0x80333333;
	AbsoluteLayout						itemContainer;
	float						degreeInterval;

	private View						contextView;

	private QuadCurveMenuInfo				menuInfo;
	/**
	 * When true, layoutMenuItems recomputes degreeStart so the fan faces the screen centre. When
	 * false, the caller's degreeStart is used as it is.
	 */
	boolean								autoLayout		= true;
	/**
	 * Bounding box of all items relative to the menu centre, in y-down pixels, filled by
	 * layoutMenuItems.
	 */
	Rect								rangeRect		= new Rect();

	/**
	 * The context must be an Activity, because the overlay adds itself to that Activity's content
	 * view as a fill-parent child right here. By default the fan starts at -135 degrees with
	 * 35-degree gaps.
	 */
	public QuadCurveMenu(Context context, AttributeSet attrs, float radius) {
		super(context, attrs);
		((Activity) context).addContentView(this, new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 0, 0));

		itemContainer = new AbsoluteLayout(context);
		itemContainer.setBackgroundColor(Color.TRANSPARENT);
		this.addView(itemContainer);

		this.setBackgroundColor(Color.TRANSPARENT);
		setDegreeStart(-135);
		setDegreeInterval(35);
		setR(radius);
		itemClickListener = new QuadCurveMenuItemClickListener(this);
	}

	public boolean isEnableMask() {
		return enableMask;
	}

	public void setEnableMask(boolean enableMask) {
		this.enableMask = enableMask;
	}

	public float getR() {
		return radius;
	}

	public void setR(float r) {
		this.radius = r;
	
	}

	/**
	 * Returns the stored menu centre, not the view's own position on screen.
	 */
	@Override
	public float getX() {
		return centerX;
	}

	@Override
	public void setX(float centerX) {
		this.centerX = centerX;
	}

	@Override
	public float getY() {
		return centerY;
	}

	@Override
	public void setY(float centerY) {
		this.centerY = centerY;
		
	}

	public float getDegreeStart() {
		return degreeStart;
	}

	public void setDegreeStart(float degreeStart) {
		this.degreeStart = degreeStart;
	
	}

	public float getDegreeInterval() {
		return degreeInterval;
	}

	public void setDegreeInterval(float degreeInterval) {
		this.degreeInterval = degreeInterval;
	
	}

	public OnCreateContextMenuListener getOnCreateContextMenuListener() {
		return createMenuListener;
	}

	/**
	 * 设置菜单创建回调接口
	 * 
	 * @param listener
	 */
	public void setOnCreateContextMenuListener(OnCreateContextMenuListener listener) {
		this.createMenuListener = listener;
	}

	public OnContextItemSelectedListener getOnContextItemSelectedListener() {
		return this.contextItemSelectedListener;
	}

	/**
	 * 设置菜单项被选择时的回调介面
	 * 
	 * @param listener
	 */
	public void setOnContextItemSelectedListener(OnContextItemSelectedListener listener) {
		this.contextItemSelectedListener = listener;
	}

	public OnContextItemDragListener getOnContextItemDragListener() {
		return contextItemDragListener;
	}

	/**
	 * 设置菜单可拖动时的回调接口
	 * 
	 * @param contextItemDragListener
	 */
	public void setOnContextItemDragListener(OnContextItemDragListener contextItemDragListener) {
		this.contextItemDragListener = contextItemDragListener;
	}

	/**
	 * Left edge of the item container is the centre minus 2 × radius. For example, centerX 300 and
	 * radius 100 give 100, so the 400-wide container spans 100 to 500.
	 */
	public float getMenuLeft() {
		return (centerX - 2F * this.radius);
	}

	public float getMenuTop() {
		return centerY - 2f * this.radius;
	}

	public void setmAutoLayout(boolean mAutoLayout) {
		this.autoLayout = mAutoLayout;
	}

	/**
	 * While the menu is open, a touch inside the context view's bounds is not handled here:
	 * returning false lets the parent offer it to the views underneath. The screen location is
	 * shifted up by the top of the visible display frame so that it matches this overlay's
	 * coordinates.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (menuOpen && contextView != null) {
			Rect globalRect = new Rect();
			final Window w = ((Activity) this.getContext()).getWindow();
			final View v = w.getDecorView();
			v.getWindowVisibleDisplayFrame(globalRect);
			int[] location = new int[2];
			contextView.getLocationOnScreen(location);
			Rect mContextRect = new Rect(location[0], location[1] - globalRect.top, location[0]
					+ contextView.getMeasuredWidth(), location[1] - globalRect.top + contextView.getMeasuredHeight());

			if ((mContextRect.contains((int) ev.getX(), (int) ev.getY()))) return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置context view
	 * 
	 * @param contextView
	 */
	public void setContextView(View contextView) {
		this.contextView = contextView;
	}

	/**
	 * 注册长按可弹出菜单的view
	 * 
	 * @param view
	 */
	public void registerForContextMenu(View view) {
		view.setClickable(true);
		view.setOnLongClickListener(new QuadCurveMenuLongClickListener(this));
	}

	/**
	 * An open menu is closed as well, whichever view it was opened for.
	 */
	public void unregisterForContextMenu(View view) {
		view.setOnLongClickListener(null);
		view.setClickable(false);
		if (menuOpen) {
			close();
		}
	}

	/**
	 * Rebuilds the context view's drawing cache without scaling. Does nothing after a close call,
	 * because both close methods set contextView to null.
	 */
	public void flushContextCache() {
		if (contextView != null) {
			contextView.buildDrawingCache(false);
		}
	}

	private void clearBitmap() {
		if (cachedBitmap != null) {
			cachedBitmap = null;
		}
	}

	/*
	 * 向菜单中添加项
	 */
	public void addMenu(int imgResourceId, int itemId) {
		// Defaults are a wrap-content size and 5 pixels of padding.
		addMenu(imgResourceId, itemId, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 5);
	}

	/*
	 * 向菜单中添加项
	 */
	public void addMenu(int imgResourceId, int itemId, int itemWidth, int itemHeight, int spaceWidth) {
		// Each call adds one item. Its index is the container's child count before the add, so
		// indices run 0, 1, 2 in call order and drive the staggered animations.
		QuadCurveMenuItem item = new QuadCurveMenuItem(this.getContext(), null);
		item.setImageResource(imgResourceId);
		item.setItemId(itemId);
		// The padding is set on the whole menu, so the spaceWidth of the last call wins.
		this.setPadding(spaceWidth, spaceWidth, spaceWidth, spaceWidth);

		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(itemWidth, itemHeight, 0, 0);
		item.setLayoutParams(lp);
		// Items stay invisible until layoutMenuItems positions and shows them.
		item.setVisibility(View.INVISIBLE);
		item.setOnClickListener(itemClickListener);
		item.setIndex(itemContainer.getChildCount());
		item.setmMenu(this);
		itemContainer.addView(item);
	}

	/**
	 * 根据菜单中心和半径布局菜单容器
	 */
	private void layoutContainer() {
		// Existing params are edited in place, and the requestLayout below applies the change. For
		// example, radius 100 gives a 400 × 400 container.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) itemContainer.getLayoutParams();
		if (lp != null) {
			lp.x = (int) getMenuLeft();
			lp.y = (int) getMenuTop();
			lp.width = (int) (2 * radius * 2);
			lp.height = (int) (2 * radius * 2);
			
		}
		else {
	
			AbsoluteLayout.LayoutParams l = new AbsoluteLayout.LayoutParams((int) (2 * radius * 2), (int) (2 * radius * 2),
					(int) getMenuLeft(), (int) getMenuTop());

		
			itemContainer.setLayoutParams(l);
		
		}

		itemContainer.requestLayout();
	}

	/**
	 * 根据菜单中心位置计算各菜单项的位置, 播放展开动画并记录菜单项所占范围
	 * 
	 * @param menu
	 */
	static void layoutMenuItems(QuadCurveMenu menu) {
		if (menu.autoLayout) {
			Rect globalRect = new Rect();
			final Window w = ((Activity) menu.getContext()).getWindow();
			final View v = w.getDecorView();
			v.getWindowVisibleDisplayFrame(globalRect);
			Rect screenRect = new Rect(0, 0, globalRect.right - globalRect.left, globalRect.bottom - globalRect.top);
			// Bounding box of the item circle, one radius on each side of the centre.
			Rect menuRect = new Rect((int) (menu.centerX - menu.radius), (int) (menu.centerY - menu.radius),
					(int) (menu.centerX + menu.radius), (int) (menu.centerY + menu.radius));
			if (screenRect.contains(menuRect)) {
				// A centre exactly on the screen's horizontal middle keeps the current
				// degreeStart.
				if (menu.centerX != screenRect.centerX()) {
					// computeAngle gives the direction from the screen centre to the menu centre.
					// Adding or removing 180 turns it back toward the screen centre, and
					// subtracting half the fan's span centres the fan on that direction. For
					// example, 5 items at 35 degrees span 140, so the fan runs from the opposite
					// angle minus 70 to plus 70.
					float angle = computeAngle(screenRect.centerX(), screenRect.centerY(), menu.centerX, menu.centerY);
					menu.degreeStart = (angle >= 180.0F ? angle - 180.0F : angle + 180.0F) - menu.degreeInterval
							* (menu.itemContainer.getChildCount() - 1) / 2.0F;
				}
			} else {
				float angle = computeAngle(screenRect.centerX(), screenRect.centerY(), menu.centerX, menu.centerY);
				float oppositeAngle = angle >= 180.0F ? angle - 180.0F : angle + 180.0F;
				// The circle is partly off screen. The start moves only when the centre itself is
				// on screen, and it shifts by floor(n / 2) intervals, so item floor(n / 2) points
				// straight at the screen centre.
				if (screenRect.contains((int) menu.centerX, (int) menu.centerY)) {
					menu.degreeStart = (float) (oppositeAngle - menu.degreeInterval
							* Math.floor(menu.itemContainer.getChildCount() / 2.0F));
				}
			}
		}

		// The extremes start at the opposite float limits, so the first item always replaces them.
		// With no items they keep these limits, and the int casts below clamp them to the int
		// range.
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float minX = Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		QuadCurveMenuItem item;
		for (int i = 0; i < menu.itemContainer.getChildCount(); i++) {
			item = (QuadCurveMenuItem) menu.itemContainer.getChildAt(i);
			// For example, radius 100 and degreeStart -135 give item 0 an xOffset and a yOffset of
			// about -70.7 each, which is lower left.
			float xOffset = (float) (menu.radius * Math.cos((menu.degreeStart + i * menu.degreeInterval) / 180.0F * Math.PI));
			float yOffset = (float) (menu.radius * Math.sin((menu.degreeStart + i * menu.degreeInterval) / 180.0F * Math.PI));
			// 2 × radius is the container centre, and the offsets are y-up, so top subtracts
			// yOffset. With a 40 × 40 item: left ≈ 200 - 70.7 - 20 = 109 and top ≈ 200 + 70.7 - 20
			// = 250. realWidth and realHeight start at 0 in QuadCurveMenuItem; until they are set,
			// the item's corner lands on the circle instead of its centre.
			float left = 2.0F * menu.radius + xOffset - item.getRealWidth() / 2;
			float top = 2.0F * menu.radius - yOffset - item.getRealHeight() / 2;
			maxX = item.getRealWidth() / 2 + xOffset > maxX ? xOffset + item.getRealWidth() / 2 : maxX;
			minX = xOffset - item.getRealWidth() / 2 < minX ? xOffset - item.getRealWidth() / 2 : minX;
			maxY = item.getRealHeight() / 2 + yOffset > maxY ? yOffset + item.getRealHeight() / 2 : maxY;
			minY = yOffset - item.getRealHeight() / 2 < minY ? yOffset - item.getRealHeight() / 2 : minY;
			item.setxD(xOffset);
			item.setyD(yOffset);

			AlphaAnimation fa = new AlphaAnimation(0.0f, 1.0f);
			fa.setDuration(150);

			// The item starts shifted by (-xOffset, +yOffset), which is exactly the container
			// centre, so it flies out from the centre with overshoot. The start offset delays item
			// i by i × 50 ms.
			TranslateAnimation ta = new TranslateAnimation(-item.getxD(), 0, item.getyD(), 0);
			ta.setDuration(200);
			ta.setInterpolator(new OvershootInterpolator(2.5F));

			AnimationSet set = new AnimationSet(false);
			set.addAnimation(fa);
			set.addAnimation(ta);
			set.setStartOffset(item.getIndex() * 50);
			item.setAnimation(set);
			set.startNow();

			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) item.getLayoutParams();
			if (p != null) {
				p.x = (int) left;
				p.y = (int) top;
			}
			item.setVisibility(View.VISIBLE);
		}
		// Negates y back to y-down, so top comes from -maxY and bottom from -minY.
		menu.rangeRect.top = (int) -maxY;
		menu.rangeRect.bottom = (int) -minY;
		menu.rangeRect.left = (int) minX;
		menu.rangeRect.right = (int) maxX;
	}

	public Rect getRangeRect() {
		return rangeRect;
	}

	/**
	 * compute angle between 2 points
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return angle in degrees
	 */
	static float computeAngle(float x1, float y1, float x2, float y2) {
		// deltaY is y1 - y2, which turns y-down screen coordinates into y-up. atan covers -90 to
		// 90, and adding 180 when deltaX is negative covers the left half, so results lie between
		// -90 and 270. For example, from (240,400) to (100,400) gives 180.
		float deltaY = y1 - y2;
		float deltaX = x2 - x1;
		float angleInRadians = (float) Math.atan(deltaY / deltaX);
		if (deltaX < 0) {
			angleInRadians += (float) Math.PI;
		}
		return (float) (angleInRadians / Math.PI * 180);
	}

	/**
	 * 创建menu
	 */
	public void create(View view) {

		// A second call while the menu is open does nothing.
		if (menuOpen) { return; }
		contextView = view;
		if (contextView != null) {
			int[] location = new int[2];
			contextView.getLocationInWindow(location);
			contextView.getLocationOnScreen(location);
			// The centre is the context view's screen location plus half its measured size, using
			// integer division.
			float cx = location[0] + contextView.getMeasuredWidth() / 2;
			float cy = location[1] + contextView.getMeasuredHeight() / 2;
			this.setX(cx);
			this.setY(cy);
		}

		// 建立菜单项
		itemContainer.removeAllViews();
		// The old items were removed just before this, so the listener builds the menu afresh
		// through addMenu. Without a listener the menu opens with no items.
		if (createMenuListener != null) {
			createMenuListener.onCreateContextMenu(this, menuInfo);
		}

		this.layoutContainer();

		itemContainer.getViewTreeObserver().addOnGlobalLayoutListener(new QuadCurveMenuLayoutListener(this));

		menuOpen = true;

		// A clickable overlay consumes touches on the mask itself, while dispatchTouchEvent still
		// lets touches over the context view through.
		if (enableMask) {
			this.setClickable(true);
			if (contextView != null) {
				if (!contextView.isDrawingCacheEnabled()) {
					contextView.setDrawingCacheEnabled(true);
				}
				// The pressed state is cleared during the capture so the cached bitmap shows the
				// normal look, then it is restored.
				boolean ispressed = contextView.isPressed();
				contextView.setPressed(false);
				contextView.invalidate();
				cachedBitmap = contextView.getDrawingCache();
				contextView.setPressed(ispressed);
			}
			this.setBackgroundColor(openBackgroundColor);
		}
	}

	/**
	 * The item whose id matches posIcon grows to twice its size and fades, while the others shrink
	 * to nothing and fade, all over 300 ms. All of them end up GONE but stay in the container
	 * until the next create() clears it.
	 */
	public void close(QuadCurveMenuItem posIcon) {
		if (menuOpen) {
			QuadCurveMenuItem item;
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				item = (QuadCurveMenuItem) itemContainer.getChildAt(i);
				if (item.getItemId() == posIcon.getItemId()) {
					AlphaAnimation fa = new AlphaAnimation(1.0f, 0.0f);
					fa.setDuration(300);

					ScaleAnimation ca = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F, Animation.RELATIVE_TO_SELF, 0.5F,
							Animation.RELATIVE_TO_SELF, 0.5F);
					ca.setDuration(300);

					AnimationSet set = new AnimationSet(false);
					set.addAnimation(fa);
					set.addAnimation(ca);
					posIcon.setAnimation(set);
					set.startNow();
					posIcon.setVisibility(View.GONE);
				} else {
					AlphaAnimation fa = new AlphaAnimation(1.0f, 0.0f);
					fa.setDuration(300);

					ScaleAnimation ca = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
							Animation.RELATIVE_TO_SELF, 0.5F);
					ca.setDuration(300);

					AnimationSet set = new AnimationSet(false);
					set.addAnimation(fa);
					set.addAnimation(ca);
					item.setAnimation(set);
					set.startNow();

					item.setVisibility(View.GONE);

				}

			}

			menuOpen = false;
			contextView = null;
			if (enableMask) {
				this.setClickable(false);
				clearBitmap();
				this.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	/**
	 * close menu
	 */
	public void close() {
		if (menuOpen) {

			QuadCurveMenuItem item;

			for (int i = 0; i < itemContainer.getChildCount(); i++) {

				item = (QuadCurveMenuItem) itemContainer.getChildAt(i);
				AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) item.getLayoutParams();
				if (p != null) {
					// 2 × radius is the container centre, so this puts the item's top-left corner
					// there.
					p.x = (int) (2 * radius);
					p.y = (int) (2 * radius);
				}

				AlphaAnimation fa = new AlphaAnimation(1.0f, 0.0f);
				fa.setDuration(200);

				RotateAnimation ra = new RotateAnimation(0, 3 * 360, Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				ra.setDuration(200);
				ra.setInterpolator(new DecelerateInterpolator(5));

				// Moves from the item's place back by (-xOffset, +yOffset) to the centre, spinning
				// three turns and fading. The stagger is reversed, so the last item leaves first,
				// 50 ms apart.
				TranslateAnimation ta = new TranslateAnimation(0, -item.getxD(), 0, item.getyD());
			
				ta.setDuration(200);
				ta.setInterpolator(new AnticipateOvershootInterpolator(3));

				AnimationSet set = new AnimationSet(false);
				set.addAnimation(ra);
				set.addAnimation(ta);

				set.addAnimation(fa);
				set.setStartOffset((itemContainer.getChildCount() - 1 - item.getIndex()) * 50);
				item.setAnimation(set);
				set.startNow();

				item.setVisibility(View.GONE);

			}

			menuOpen = false;
			contextView = null;
			if (enableMask) {
				this.setClickable(false);
				clearBitmap();
				this.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * 设置当前的位置
	 * 
	 * @param x
	 * @param y
	 */
	public void setMenuPosition(int x, int y) {
		// Only the container is moved here; layoutMenuItems is not called.
		this.setX(x);
		this.setY(y);
		layoutContainer();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The background is painted before onDraw, so the bitmap drawn here at the context view's
		// own place sits above the mask and shows that view undimmed.
		if (menuOpen & enableMask & contextView != null) {
			Paint paint = new Paint();
			paint.setAlpha(255);
			if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
				int[] location = new int[2];
				contextView.getLocationOnScreen(location);
				Rect globalRect = new Rect();
				final Window w = ((Activity) this.getContext()).getWindow();
				final View v = w.getDecorView();
				v.getWindowVisibleDisplayFrame(globalRect);
				canvas.drawBitmap(cachedBitmap, location[0], location[1] - globalRect.top, paint);
			}
		}
	}

	/**
	 * Called by create() after the container is cleared; create() ignores the return value.
	 */
	public interface OnCreateContextMenuListener {
		/**
		 * Adds the items to the menu before it opens.
		 */
		boolean onCreateContextMenu(QuadCurveMenu menu, QuadCurveMenuInfo menuInfo);
	}

	public interface OnContextItemSelectedListener {
		/**
		 * Returns true to close the menu around the item.
		 */
		boolean OnContextItemSelected(QuadCurveMenuItem item);
	}

	/**
	 * QuadCurveMenuItem calls OnContextItemDragStop when a drag ends on release or cancel.
	 */
	public interface OnContextItemDragListener {
		boolean OnContextItemDragStart(QuadCurveMenuItem item);

		boolean OnContextItemDragStop(QuadCurveMenuItem item);

		/**
		 * offset: movement since the drag started; changed: movement since the previous call.
		 */
		boolean OnContextItemDraging(QuadCurveMenuItem item, float offsetX, float offsetY, float changedX, float changedY);
	}
}
