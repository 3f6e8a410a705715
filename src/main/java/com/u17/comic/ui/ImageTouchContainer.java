/*
 * Shows a sequence of images as horizontal pages using only three ImageTouchItem views, reused as
 * a ring in which currentIndex marks the visible slot and wrapIndex finds its neighbours. The
 * adapter supplies Image records and fetches bitmaps. loadAround picks the positions to fetch and
 * passes them to adapter.loadFromList. Finished bitmaps come back through setBitmap, which binds
 * them to the matching slot and keeps those inside a five-position window in BitmapCache. A page
 * turn, whether from touch release, pending flags or an item tap, rotates currentIndex, moves the
 * slot that fell behind to the far side and animates scrollX through Scroller and computeScroll.
 * selectPos, currentIndex, atFirst and atLast must change together, so position changes go through
 * loadAround; setAdapter must be called before setSelectionImage, which does the first load.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.u17.comic.ULog;
import com.u17.comic.adapter.BaseImageTouchAdpter;
import com.u17.comic.model.Image;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.Size;
import com.u17.loader.Loader;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 容器类，对图片进行管理，能进行三张图片的正确缩放平移等操作。
 */
public class ImageTouchContainer extends AbsoluteLayout implements ImageTouchItem.onTapChangeComicImageListener {
	/**
	 * Static, so it is shared by every instance; reLayoutImageView overwrites it and
	 * computeCenterRect reads it.
	 */
	private static int orientation;
	/**
	 * The three layout steps start from here, placing the previous slot at -(pageWidth+2*gap), the
	 * current one at 0 and the next at pageWidth+2*gap.
	 */
	private int startOffset;
	/**
	 * 分页大小
	 */
	int pageWidth;
	/**
	 * Holds FILL_PARENT until reLayoutImageView replaces it with a pixel height.
	 */
	private int pageHeight;
	/**
	 * Slots are pageWidth + 2*gap apart; with a width of 1080, gap is 270 and the pitch is 1620.
	 */
	private int gap;
	/**
	 * A square of rectSize pixels centred on the screen for the current orientation, rebuilt on
	 * every relayout.
	 */
	Rect centerRect;
	private int rectSize;
	private OnItemSelectedListner mOnItemSelectedListener;
	private OnOutImageEdgeListner mOnOutImageEdgeListener;
	/**
	 * 离开吐槽图片边界的监听器，向外发送一个向上或向下的信息
	 */
	private OnOutTucaoEdgeListner mOnOutTucaoEdgeListener;
	private OnImageDisplayListner mOnImageDisplayListner;
	OnSingleTapListner singleTapListener;
	static int flingDuration = 500;

	/**
	 * Adapter position shown in the current slot; it starts at -1 so that the first
	 * setSelectionImage call always counts as a change.
	 */
	private int selectPos;
	/**
	 * Set only from the position in loadAround (and initItems); a page turn toward a set edge is
	 * handed to mOnOutImageEdgeListener instead.
	 */
	private boolean atLast;
	private boolean atFirst;
	/**
	 * Page-turn requests set by showNext/showPrevious or by the drag check, and cleared on
	 * ACTION_UP in onTouchEvent.
	 */
	boolean nextPending;
	boolean prePending;
	/**
	 * 每层缓存保存的图片数
	 */
	private static int cacheSize = 5;

	// 默认开始时吐槽勾选
	private boolean tucaoVisible = true;
	/**
	 * 标志此次触屏事件是否被用户所拦截，若被拦截只调用detectors的回调方法，否则调用容器滑动方法
	 */
	boolean singleTouchCaught = false;

	private static int maxScrollDuration = 1000;
	/**
	 * Scroll speed in pixels per millisecond: the duration is distance / 0.4, capped at
	 * maxScrollDuration.
	 */
	private static float durationFactor = 0.4f;
	/**
	 * Last position reported through onImageDisplayListner; -1 makes the next bitmap bound to the
	 * current slot be reported again.
	 */
	private int lastDisplayedIndex = -1;
	private static String TAG = ImageTouchContainer.class.getSimpleName();
	private static float gapRatio = 0.25f;
	/**
	 * Slot in items (0 to 2) that shows selectPos.
	 */
	int currentIndex;
	private BitmapCache bitmapCache;

	private Context mcontext;

	BaseImageTouchAdpter<Image> adapter;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private Scroller scroller;

	ImageTouchItem[] items;
	private AbsoluteLayout.LayoutParams[] layoutParams;

	/**
	 * Positions whose download failed; addToLoadList removes a position when it is queued again.
	 */
	private HashSet<Integer> errorIndices = new HashSet<Integer>();

	public static interface OnSingleTouchCachedListner {
		public void onSingleTouchCatched(MotionEvent event);
	}

	public static interface OnImageDisplayListner {
		public void onImageDisplayListner(int index);

		public void onImageLoadListner(int index);
	}

	/**
	 * 当container检测到图片在其中的状态改变时调用
	 */
	public static interface OnItemSelectedListner {
		public void onItemSelected(int index);
	}

	/**
	 * 监听吐槽图片滑动离开上下边距
	 */
	public static interface OnOutTucaoEdgeListner {
		/**
		 * 吐槽图离开上下边缘
		 * 
		 * @param direction
		 *            true向向上，false向下
		 */
		void onOutTucaoEdge(boolean direction);
	}

	/**
	 * 监听图片滑动集，到达前后边缘
	 */
	public static interface OnOutImageEdgeListner {

		boolean onOutImageEdge(boolean next);
	}

	public static interface OnSingleTapListner {

		void onSingleTapConfirm(MotionEvent e);
	}

	public ImageTouchContainer(Context context) {
		super(context);
		initView(context);
	}

	public ImageTouchContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The context must be an Activity because of the cast below.
	 */
	private void initView(Context context) {
		mcontext = context;
		bitmapCache = new BitmapCache(cacheSize);
		final Activity mainActivity = (Activity) context;
		items = new ImageTouchItem[3];
		layoutParams = new AbsoluteLayout.LayoutParams[3];
		final Configuration configuration = mainActivity.getResources()
				.getConfiguration();
		orientation = configuration.orientation;
		Size scene = AppContextUtil.getTotalScreenSize(context);
		ULog.i(TAG + " init", "init执行了" + "width:" + scene.width + " height:"
				+ scene.height);
		computeCenterRect(scene);
		pageWidth = scene.width;
		pageHeight = LayoutParams.FILL_PARENT;
		gestureDetector = new GestureDetector(mcontext,
				new ImageContainerGestureListener(this, (byte) 0));
		scaleDetector = new ScaleGestureDetector(mcontext,
				new ImageContainerScaleListener(this, (byte) 0));
		scroller = new Scroller(mcontext);
		gap = (int) (pageWidth * gapRatio);
		nextPending = false;
		prePending = false;
		// Must run after pageWidth, pageHeight and gap are set, because initItems lays out with
		// them.
		initItems();
		mainActivity.getRequestedOrientation();
	}

	/**
	 * Turns the size into a width and height that match the orientation field, whichever way the
	 * screen reported them. For example, portrait 1080x1920 swaps to width 1080 and height 1920;
	 * with rectSize 600 this gives a Rect of (240, 660, 840, 1260).
	 */
	private void computeCenterRect(Size scene) {
		int screenHeight = scene.width;
		int screenWidth = scene.height;
		boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
		// 竖屏时宽不大于高、其余时宽不小于高则交换
		boolean needSwap = isPortrait ? screenHeight <= screenWidth
				: screenHeight >= screenWidth;
		if (needSwap) {
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}
		rectSize = AppContextUtil.dip2px(mcontext, 200.0f);
		int horLeft = (int) ((screenWidth - rectSize) / 2);
		int verTop = (int) ((screenHeight - rectSize) / 2);
		int horRight = (int) ((screenWidth + rectSize) / 2);
		int verDown = (int) ((screenHeight + rectSize) / 2);
		centerRect = new Rect(horLeft, verTop, horRight, verDown);
	}

	/**
	 * 初始化容器内图片，只在创建时调用一次，其余时候均用reLayout
	 */
	private void initItems() {
		// Each step adds gap, places a slot, then adds gap + pageWidth; for width 1080 and gap 270
		// the slots sit at x = -1620, 0 and 1620.
		startOffset = -(pageWidth + gap * 3);
		int prosX = startOffset;
		for (int i = 0; i < 3; i++) {
			items[i] = new ImageTouchItem(mcontext);
			items[i].addOnTapChangeComicImageListener(this);
			prosX = prosX + gap;
			layoutParams[i] = new AbsoluteLayout.LayoutParams(pageWidth,
					pageHeight, prosX, 0);
			addView(items[i], layoutParams[i]);
			items[i].setRecycler(bitmapCache);
			prosX = prosX + gap + pageWidth;
		}
		// Both edges stay blocked until loadAround sees a real position, and currentIndex 1 is the
		// slot at x=0.
		atFirst = true;// 图片为1个
		atLast = true;
		currentIndex = 1;
		selectPos = -1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Every slot receives the loader so that a page scrolling in already has it.
	 */
	public void initTucaoAdapter(Class<? extends Loader> loaderClass, int index, int value) {
		for (int i = 0; i < 3; i++) {
			items[i].initTucaoAdapter(loaderClass, value);
		}
	}

	public void setReadModelParams(boolean online) {
		for (int i = 0; i < 3; i++) {
			items[i].setReadModelParams(online);
		}
	}

	/**
	 * 改变容器中的View的大小和布局
	 * 
	 * @param mOrientation
	 *            新的横竖屏状态
	 */
	public void reLayoutImageView(int mOrientation) {
		Size totalScreenSize = AppContextUtil.getTotalScreenSize(mcontext);
		orientation = mOrientation;
		computeCenterRect(totalScreenSize);
		// 由screenHeight与screenWidth的大小得出的真实横竖屏状态，若isTrueScreen==isLand（都为横竖）
		// 则相同，若否则交换。
		int mScreenWidth = totalScreenSize.width;
		int mScreenHeight = totalScreenSize.height;
		boolean isLand = mOrientation == Configuration.ORIENTATION_LANDSCAPE;
		// True when the reported size already has the shape of the requested orientation.
		// Landscape with a reported 1080x1920 gives false, so the values are swapped to 1920x1080.
		boolean isTrueScreen = mScreenWidth < mScreenHeight;
		if (isLand) {
			isTrueScreen = !isTrueScreen;
		}
		if (!isTrueScreen) {
			int dTemp = mScreenHeight;
			mScreenHeight = mScreenWidth;
			mScreenWidth = dTemp;

		}
		pageHeight = mScreenHeight;
		pageWidth = mScreenWidth;
		// Rebuilds the layout around currentIndex rather than slot 0, so the visible page lands at
		// x=0 again.
		startOffset = -(pageWidth + gap * 3);
		int prosX = startOffset;
		// The views are removed and then re-added in previous, current, next order with the new
		// params.
		this.removeAllViews();
		// -i个页面的偏移量
		for (int m = -1; m < 2; m++) {
			int mCatchIndex = wrapIndex(currentIndex, m);
			prosX = prosX + gap;
			layoutParams[mCatchIndex].x = prosX;
			layoutParams[mCatchIndex].y = 0;
			layoutParams[mCatchIndex].width = pageWidth;
			layoutParams[mCatchIndex].height = pageHeight;
			addView(items[mCatchIndex], layoutParams[mCatchIndex]);
			items[mCatchIndex].relayoutBitmap(pageWidth, pageHeight);
			items[mCatchIndex].setRecycler(bitmapCache);
			prosX = prosX + gap + pageWidth;
		}
		// A running animation would keep calling scrollTo from computeScroll and undo the reset
		// below.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		scrollTo(0, 0);
		postInvalidate();
	}

	/**
	 * False with no adapter or an empty adapter.
	 */
	public boolean canChangePage() {
		return !(adapter == null || adapter.getCount() == 0);
	}

	public void catchSingleTouchEvent() {
		singleTouchCaught = true;
	}

	public void stopCatchSingleTouchEvent() {
		singleTouchCaught = false;
	}

	/**
	 * From here the tucao methods act only on the item in currentIndex, which is the visible page.
	 */
	public int getTucaoModel() {
		return items[currentIndex].getTucaoModel();
	}

	public boolean getTucaoLoop() {
		return items[currentIndex].getTucaoLoop();
	}

	public void setAdapter(BaseImageTouchAdpter adpter) {
		adapter = adpter;
	}

	public void onTucaoPageUp() {
		items[currentIndex].onTucaoPageUp(mOnOutTucaoEdgeListener);
	}

	public void onTucaoPageDown() {
		items[currentIndex].onTucaoPageDown(mOnOutTucaoEdgeListener);
	}

	public void updateTucaoLoopState(boolean showLoop) {
		items[currentIndex].updateTucaoLoopState(showLoop);
	}

	public void setTucaoShadow(boolean show) {
		items[currentIndex].setTucaoShadow(show);
	}

	public void setTucaoUpdate(boolean update) {
		items[currentIndex].setTucaoUpdate(update);
	}

	public void publicTucaoComplete() {
		items[currentIndex].publicTucaoComplete();
	}

	public void editTucaoComplete() {
		items[currentIndex].editTucaoComplete();
	}

	/**
	 * Jumps to any valid position without scrolling: loadAround rebinds all three slots around it,
	 * and viewport exit and enter bracket the change on the current slot. The same position is
	 * ignored.
	 */
	public void setSelectionImage(int position) {
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			if (position != selectPos) {
				items[currentIndex].onExitViewPort();
				loadAround(position);
				items[currentIndex].onEnterViewPort(tucaoVisible);
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelected(selectPos);
				}
			}
		}
	}

	/**
	 * Reruns loading for the current position, so slots whose image id changed and cache gaps are
	 * requested again.
	 */
	public void fresh() {
		loadAround(selectPos);
	}

	/**
	 * 传递图片错误信息给指定位置
	 */
	public void setErrorInfo(int index) {
		// Only the selected position shows the failure; the position is still recorded, so a later
		// addToLoadList clears it.
		errorIndices.add(index);
		if (index == selectPos) {
			ImageTouchItem tmpItem = getItemAt(index);
			if (tmpItem != null) {
				tmpItem.endLoad(false, "图片下载失败");
			}
		}
	}

	public void setTucaoVisible(boolean visible) {
		tucaoVisible = visible;
		items[currentIndex].setTucaoVisible(tucaoVisible);
	}

	public void updateTucaoState() {
		items[currentIndex].updateTucaoState();
	}

	public int getOldDisplayModel() {
		return items[currentIndex].getOldDisplayModel();
	}

	/**
	 * 传递图片给指定的位置
	 */
	public void setBitmap(int index, Bitmap bitmap) {
		// A null bitmap is treated as a failed download for that position.
		if (bitmap == null) {
			setErrorInfo(index);
		} else {
			ImageTouchItem item = getItemAt(index);
			if (item != null) {
				bindImage(bitmap, item, adapter.getItem(index));
				item.endLoad(true, null);
			}
			// 若位置超出缓存范围，回收图片资源
			int startPos = selectPos - cacheSize / 2;
			// The window is five positions centred on selectPos and shifted inside the list. For
			// selectPos 0 it becomes [0,5); for selectPos 9 with 10 images, [7,12) shifts to
			// [5,10).
			int endPos = startPos + cacheSize;
			if (startPos < 0) {
				endPos -= startPos;
				startPos = 0;
			} else if (endPos > adapter.getCount()) {
				startPos -= endPos - adapter.getCount();
				endPos = adapter.getCount();
			}
			if (index < endPos && index >= startPos) {
				// 放进缓存
				bitmapCache.put(index, bitmap);
			} else {
				// A bitmap outside the window is recycled at once; it has already been bound if
				// its slot was one of the three visible ones.
				bitmap.recycle();
			}
		}
	}

	/**
	 * 整理缓存
	 */
	public void trim() {
		bitmapCache.trim();
	}

	public void setOnSingleTapListner(OnSingleTapListner mOnSingleTapListner) {
		this.singleTapListener = mOnSingleTapListner;
	}

	public void setOnItemSelectedListner(
			OnItemSelectedListner mOnItemSelectedListener) {
		this.mOnItemSelectedListener = mOnItemSelectedListener;
	}

	public void setOnOutImageEdgeListner(
			OnOutImageEdgeListner mOnOutItemEdgeListener) {
		this.mOnOutImageEdgeListener = mOnOutItemEdgeListener;
	}

	public void setOnImageDisplayListner(
			OnImageDisplayListner mOnImageDisplayListner) {
		this.mOnImageDisplayListner = mOnImageDisplayListner;
	}

	public void setOnOutTucaoEdgeListner(
			OnOutTucaoEdgeListner mOnOutTucaoEdgeListener) {
		this.mOnOutTucaoEdgeListener = mOnOutTucaoEdgeListener;
	}

	/**
	 * Forwarded to all three items so that the listener follows a page whichever slot it occupies.
	 */
	public void setOnTucaoProcessErrorListner(OnTucaoProcessErrorListner lis) {
		// 转发监听器至视图
		for (int i = 0; i < items.length; i++) {
			items[i].setOnTucaoProcessErrorListner(lis);
		}
	}

	public void setOnEnterTucaoModelListner(OnEnterTucaoModelLister lis) {
		// 转发监听器至视图
		for (int i = 0; i < items.length; i++) {
			items[i].setOnEnterTucaoModelListner(lis);
		}
	}

	public void setOnExitTucaoModelListner(OnExitTucaoModelListner lis) {
		// 转发监听器至视图
		for (int i = 0; i < items.length; i++) {
			items[i].setOnExitTucaoModelListner(lis);
		}
	}

	public void inputTucao(String text, float ratioX, float ratioY) {
		items[currentIndex].inputTucao(text, ratioX, ratioY);
	}

	/**
	 * 执行向下翻页
	 * 
	 * @return 是否操作成功
	 */
	public boolean changeToNextPage() {
		// Advances one position: rotates currentIndex, reloads around the new position, moves the
		// old previous slot ahead and animates the scroll. At the last position it asks the edge
		// listener instead and returns its answer.
		boolean consumed = false;
		if (!atLast) {
			// Offset of the scroll from the current slot's left edge, taken from the animation
			// target if one is running, so quick repeated turns add up instead of being lost.
			int scrollX = scroller.isFinished() ? getScrollX()
					- items[currentIndex].getLeft() : scroller.getFinalX()
					- items[currentIndex].getLeft();
			int outIndex = currentIndex;
			// Incremented before loadAround, so p equals selectPos there and the load direction
			// comes out forward.
			selectPos++;
			int preIndex = wrapIndex(currentIndex, -1);
			currentIndex = wrapIndex(currentIndex, +1);
			// Once the index is rotated, this slot becomes the next one; loadAround binds it for
			// selectPos+1 while it is detached.
			removeView(items[preIndex]);
			loadAround(selectPos);
			// 将原先前一张的视图移到当前视图之后
			if (!atLast) {
				// Uses the new current slot's last laid-out right edge; if this is now the last
				// page the slot stays detached.
				layoutParams[preIndex].x = items[currentIndex].getRight()
						+ gap * 2;
				layoutParams[preIndex].y = 0;
				layoutParams[preIndex].width = pageWidth;
				layoutParams[preIndex].height = pageHeight;
				addView(items[preIndex], layoutParams[preIndex]);
			}
			// Lands exactly on the new current slot. For width 1080 and gap 270 released 300px
			// past the old slot, the scroll is 1080+540-300 = 1320.
			smoothScrollBy(items[outIndex].getWidth() + gap * 2 - scrollX, 0);
			items[currentIndex].onEnterViewPort(tucaoVisible);
			items[outIndex].onExitViewPort();
			if (mOnItemSelectedListener != null) {
				mOnItemSelectedListener.onItemSelected(selectPos);
			}
			consumed = true;
		} else {
			if (mOnOutImageEdgeListener != null) {
				consumed = mOnOutImageEdgeListener.onOutImageEdge(false);
			}
		}
		return consumed;
	}

	/**
	 * 执行向上翻页
	 * 
	 * @return 是否操作成功
	 */

	public boolean changeToPrePage() {
		boolean consumed = false;
		if (!atFirst) {
			// The mirror of changeToNextPage; here loadAround lowers selectPos, so the load
			// direction comes out backward.
			int nextIndex = wrapIndex(currentIndex, +1);

			int scrollX = scroller.isFinished() ? getScrollX()
					- items[currentIndex].getLeft() : scroller.getFinalX()
					- items[currentIndex].getLeft();
			int preIndex = currentIndex;
			currentIndex = wrapIndex(currentIndex, -1);
			removeView(items[nextIndex]);
			loadAround(selectPos - 1);
			// 将原先后一张的视图移到当前视图之前
			if (!atFirst) {
				layoutParams[nextIndex].x = items[currentIndex].getLeft()
						- gap * 2 - pageWidth;
				layoutParams[nextIndex].y = 0;
				layoutParams[nextIndex].width = pageWidth;
				layoutParams[nextIndex].height = pageHeight;
				addView(items[nextIndex], layoutParams[nextIndex]);
			}
			// Width + 2*gap back from the old slot, minus the current drag offset, ends on the new
			// current slot's left edge.
			smoothScrollBy(-items[nextIndex].getWidth() - gap * 2 - scrollX, 0);
			items[currentIndex].onEnterViewPort(tucaoVisible);
			items[preIndex].onExitViewPort();
			if (mOnItemSelectedListener != null) {
				mOnItemSelectedListener.onItemSelected(selectPos);
			}
			consumed = true;
		} else {
			if (mOnOutImageEdgeListener != null) {
				consumed = mOnOutImageEdgeListener.onOutImageEdge(true);
			}
		}
		return consumed;
	}

	/**
	 * 加载p及其周围的图片
	 * 
	 * @param p
	 *            当前选中的图片位置
	 */
	private void loadAround(int p) {
		// Out-of-range p or a missing adapter changes nothing. Otherwise it updates the edge flags
		// and selectPos, binds the three slots from the cache where possible and sends the
		// remaining positions to the adapter in priority order.
		int start = 0;
		if (adapter != null && p >= 0 && p < adapter.getCount()) {
			if (p == 0) {
				atFirst = true;
			} else {
				atFirst = false;
			}
			if (p == (adapter.getCount() - 1)) {
				atLast = true;
			} else {
				atLast = false;
			}
			// 翻页方向，位置变小时为false
			boolean dir = p < selectPos ? false : true;
			// 更新selectPos
			selectPos = p;
			// Queue order is load priority: the current position first, then the neighbour in the
			// direction of travel, the other neighbour, and then the rest of the cache range.
			ArrayList<Integer> pos = new ArrayList<Integer>();
			bitmapCache.setCenterPos(p);
			// A miss leaves the current slot showing a loading state, and lastDisplayedIndex is
			// reset so that the display callback fires once the bitmap is bound.
			if (!isImageReady(currentIndex, p)) {
				addToLoadList(pos, p);
				if (mOnImageDisplayListner != null) {
					mOnImageDisplayListner.onImageLoadListner(selectPos);
				}
				lastDisplayedIndex = -1;
			} else if (selectPos != lastDisplayedIndex) {
				if (mOnImageDisplayListner != null) {
					mOnImageDisplayListner.onImageDisplayListner(selectPos);
				}
				lastDisplayedIndex = selectPos;
			}
			// With cacheSize 5, start is p-2, clipped at 0, and mCacheEnd is start+5, clipped at
			// the count. For p 9 with 10 images this gives [7,10).
			start = p - (cacheSize % 2 == 0 ? cacheSize / 2 - 1 : cacheSize / 2);
			if (start < 0) {
				start = 0;
			}
			int mCacheEnd = start + cacheSize;
			if (mCacheEnd > adapter.getCount()) {
				mCacheEnd = adapter.getCount();
			}
			// 依据翻页方向决定加载顺序
			if (dir) {
				// dir is true when p is not below the old selectPos, which includes equal.
				// Neighbours are checked against their slots, while farther positions are checked
				// only in the cache.
				if (!isImageReady(wrapIndex(currentIndex, 1), p + 1)) {
					addToLoadList(pos, p + 1);
				}
				if (!isImageReady(wrapIndex(currentIndex, -1), p - 1)) {
					addToLoadList(pos, p - 1);
				}
				for (int i = p + 2; i < mCacheEnd; i++) {
					if (bitmapCache.getBitmap(i) == null) {
						addToLoadList(pos, i);
					}
				}
				for (int i = p - 2; i >= start; i--) {
					if (bitmapCache.getBitmap(i) == null) {
						addToLoadList(pos, i);
					}
				}
			} else {
				if (!isImageReady(wrapIndex(currentIndex, -1), p - 1)) {
					addToLoadList(pos, p - 1);
				}
				if (!isImageReady(wrapIndex(currentIndex, 1), p + 1)) {
					addToLoadList(pos, p + 1);
				}
				for (int i = p - 2; i >= start; i--) {
					if (bitmapCache.getBitmap(i) == null) {
						addToLoadList(pos, i);
					}
				}
				for (int i = p + 2; i < mCacheEnd; i++) {
					if (bitmapCache.getBitmap(i) == null) {
						addToLoadList(pos, i);
					}
				}
			}
			// The adapter gets the list even when it is empty.
			adapter.loadFromList(pos);
		}
	}

	/**
	 * 将加载序列加入pos中
	 * 
	 * @param position
	 *            待加载的位置，在有效范围内时加入pos并清除其错误标记
	 */
	private void addToLoadList(ArrayList<Integer> pos, int position) {
		// Out-of-range positions at either end are dropped silently, so callers may pass p-1 or
		// p+1 freely.
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			pos.add(position);
			if (errorIndices.contains(position)) {
				errorIndices.remove(position);
			}
		}
	}

	/**
	 * 将一张图片加载到指定的位置index
	 * 
	 * @param index
	 *            对应控件的位置
	 * @param position
	 *            图片位置
	 * @return 图片已就绪为true，仍需加载为false
	 */
	private boolean isImageReady(int index, int position) {
		// Returns true when there is nothing to load: no adapter, a position out of range, the
		// slot already holding that image id, or a cache hit bound now. A cache miss leaves the
		// slot cleared and in its loading state, and returns false.
		boolean consumed = true;
		if (adapter == null) {
			return true;
		}
		if (position >= 0 && position < adapter.getCount()) {
			Image image = adapter.getItem(position);

			ImageTouchItem tmp = items[index];
			if (tmp.getImageId() != null
					&& tmp.getImageId().equals(image.getImageId())) {
				// 图片id没有改变，不用重新加载此图片
				return true;
			}
			consumed = false;
			// 顺序清除
			bindImage(null, tmp, null);
			// 装载loading动画
			items[index].startLoad(new RefreshClickListener(ImageTouchContainer.this));
			// Up to here the slot is cleared and in its loading state; a cache hit replaces that
			// at once.
			Bitmap tmpBitmap = bitmapCache.getBitmap(position);
			if (tmpBitmap == null) {
				return consumed;
			}
			items[index].endLoad(true, null);
			bindImage(tmpBitmap, tmp, adapter.getItem(position));
			consumed = true;
		}
		return consumed;
	}

	/**
	 * 更新 点击图片刷新 上的loading动画
	 */
	public void updateLoading(int position, int percentage) {
		ImageTouchItem tmpItem = getItemAt(position);
		if (tmpItem != null) {
			tmpItem.loading(percentage);
		}
	}

	/**
	 * Maps an adapter position to its slot when it lies within one of selectPos. For example, with
	 * selectPos 5 and currentIndex 0, position 4 gives slot 2; positions 3 and 7 give null.
	 */
	private ImageTouchItem getItemAt(int position) {
		int offset = position - selectPos;
		ImageTouchItem tmpItem = null;
		if (offset < 2 && offset >= -1) {
			tmpItem = items[wrapIndex(currentIndex, offset)];
		}
		return tmpItem;
	}

	private void bindImage(Bitmap mTmpBitmap, ImageTouchItem tmp,
			Image mcomicImage) {
		// The display callback fires only for a real bitmap in the visible slot, and only once for
		// each selectPos.
		if (mTmpBitmap != null && tmp == items[currentIndex]
				&& selectPos != lastDisplayedIndex) {
			if (mOnImageDisplayListner != null) {
				mOnImageDisplayListner.onImageDisplayListner(selectPos);
			}
			lastDisplayedIndex = selectPos;
		}
		tmp.setComicImageData(mTmpBitmap, mcomicImage);
		tmp.freshImage();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 滑动手势识别器
		boolean handled = gestureDetector.onTouchEvent(ev);
		// 针对单点触摸事件的处理
		if (!items[currentIndex].isOnScale() && ev.getPointerCount() == 1) {
			// Releases are checked only for one pointer and only when the current item is not
			// zooming, so a pinch never turns the page.
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				// 滑动超过一半才换页
				if (!handled) {
					int scrollX = getScrollX();
					// Measured from the animation target when one is running, matching the offset
					// used by the page-turn methods.
					scrollX = scroller.isFinished() ? scrollX : scroller
							.getFinalX();
					// 当前位置与停留界限的距离
					int paddings = scrollX - items[currentIndex].getLeft();
					int paddingAbs = Math.abs(paddings);
					// A drag of at least half a page turns the page; with width 1080, a release
					// 600px right of the current slot sets nextPending.
					if (paddingAbs >= pageWidth / 2) {
						if (paddings < 0) {
							prePending = true;
						} else {
							nextPending = true;
						}
					}

					// If the forward turn fails, control falls through: unless a backward request
					// is also pending, the page springs back by -paddings.
					if (nextPending) {
						nextPending = false;
						if (changeToNextPage()) {
							scaleDetector.onTouchEvent(ev);
							return true;
						}
					}
					if (prePending) {
						prePending = false;
						if (!changeToPrePage()) {
							// 回弹到原位置
							smoothScrollBy(-paddings, 0);

						}
					} else {
						smoothScrollBy(-paddings, 0);
					}
				}
				break;
			}
		}
		// Every event reaches the scale detector, and returning true keeps the whole gesture
		// coming to this view.
		scaleDetector.onTouchEvent(ev);
		return true;

	}

	public int getSelectPos() {
		return selectPos;
	}

	/**
	 * Starts from the live scroll position. When an animation is running, the new one ends at its
	 * target plus dx, so repeated calls add up.
	 */
	final int smoothScrollBy(int dx, int dy) {
		int oldX = getScrollX();
		int oldY = getScrollY();
		int horX = dx;
		int horY = dy;

		int newX = oldX + dx;
		int newY = oldY + dy;
		int horZ = (int) Math
				.sqrt((double) ((newX - oldX) * (newX - oldX))
						+ ((newY - oldY) * (newY - oldY)));
		// Based on dx and dy only, so dx 300 takes 750ms, while 1620 would take 4050ms and is
		// capped at 1000.
		int duration = (int) (((float) horZ) / durationFactor);
		if (!scroller.isFinished()) {
			horX = scroller.getFinalX() - oldX + horX;
			horY = scroller.getFinalY() - oldY + horY;
		}
		scroller.startScroll(oldX, oldY, horX, horY, Math.min(duration,
				maxScrollDuration));
		postInvalidate();
		// The return value is the cap, not the duration just used.
		return maxScrollDuration;
	}

	/**
	 * Clears image data on each slot and the cache, then closes every item; the adapter is closed
	 * first, if set.
	 */
	public void close() {
		if (adapter != null) {
			adapter.close();
		}
		for (int i = 0; i < 3; i++) {
			items[i].setComicImageData(null, null);// 回收当前图片
			bitmapCache.clear();// 清除缓存，而非回收
			items[i].close();// 释放当前图片资源
		}
	}

	@Override
	public void computeScroll() {
		// 返回False只证明没有动画了
		if (scroller.computeScrollOffset()) {
			// The scroll offset set here is what makes the Scroller animation visible.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Scrolls at once with no animation, as during a drag.
	 */
	static void scrollPage(ImageTouchContainer container, int dx) {
		container.scrollBy(dx, 0);
	}

	/**
	 * The page turns on the release (onTouchEvent ACTION_UP).
	 */
	static void showPrevious(ImageTouchContainer container) {
		// The request is acted on only if the release check in onTouchEvent reaches it.
		container.prePending = true;
	}

	/**
	 * Same as showPrevious but forward: the turn happens on the next single-pointer ACTION_UP.
	 */
	static void showNext(ImageTouchContainer container) {
		container.nextPending = true;
	}

	/**
	 * Wraps only by one cycle, so it holds for slots 0 to 2 and steps of -1 to 1: wrapIndex(0,-1)
	 * gives 2 and wrapIndex(2,1) gives 0.
	 */
	private static int wrapIndex(int currentIndex, int direction) {
		int wrapIndex = currentIndex + direction;
		if (wrapIndex < 0) {
			wrapIndex += 3;
		} else if (wrapIndex > 2) {
			wrapIndex -= 3;
		}
		return wrapIndex;
	}

	public static interface OnTucaoProcessErrorListner {
		public void onTucaoProcessError(int MODEL);
	}

	/**
	 * 进入吐槽模式时调用
	 */
	public static interface OnEnterTucaoModelLister {

		void onEnterTucaoModel(int type);
	}

	public static interface OnExitTucaoModelListner {

		void onExitTucaoModel(int fromModel);
	}

	@Override
	public void onChangeToPreImage() {
		// A tap-driven turn; the result is ignored, so at an edge only the edge listener reacts.
		changeToPrePage();
	}

	@Override
	public void onChangeToNextImage() {
		changeToNextPage();
	}

}
