/*
 * Stacks a zoomable comic page, a centred progress bar, a half-transparent shadow and a comment
 * (tucao) layer into one page view, and turns gestures forwarded by the container into zoom, pan
 * and page-change actions. Each zoom or pan applied to the image is also passed to the comment
 * layer, as zoom plus translation or as a scroll offset, so comments follow the page. The
 * animating flag blocks gestures while a zoom or tap pan runs; it is set here and cleared by
 * adjustBounds. onDown must come before the onScroll calls of a drag, since it records the comment
 * layer's starting scroll. setComicImageData links a bitmap to an image id, and the comment calls
 * that need an id do nothing until one is set.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.Config;
import com.u17.comic.model.Image;
import com.u17.comic.model.TuCao;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.Vector2f;
import com.u17.loader.Loader;

public class ImageTouchItem extends RelativeLayout {

	/**
	 * Callbacks fired by a single tap when the page is already scrolled to its top or bottom, and
	 * only if the tap-to-change setting is on.
	 */
	public interface onTapChangeComicImageListener {
		public void onChangeToNextImage();
		public void onChangeToPreImage();
	}

	ImageViewTouch imageView;//漫画页面
	TucaoContainer tucaoContainer;//吐槽弹幕滚动列表

	private static String logTag = ImageTouchItem.class.getSimpleName();
	private static int matchParent = LayoutParams.MATCH_PARENT;
	private static int wrapContent = LayoutParams.WRAP_CONTENT;
	private Context context;
	private MyProgressBar progressBar;
	private ImageView shadowView;
	/**
	 * Set in onScaleBegin only when a bitmap exists and no animation runs; onScaleEnd clears it.
	 */
	private boolean scaling = false;//true表示处于缩放状态
	private onTapChangeComicImageListener tapChangeListener;
	/**
	 * Kept even while no image id is set, so setComicImageData can replay onEnterViewPort once
	 * data arrives.
	 */
	private boolean inViewPort = false;
	private boolean tucaoVisible = true;//吐槽是否可见，默认为可见，
	/**
	 * While true, the scale, long-press, tap, double-tap and scroll handlers ignore input;
	 * adjustBounds resets it.
	 */
	boolean animating = false;
	/**
	 * Set together with longPressTucao in onLongPress and cleared by prepareViewModel.
	 */
	boolean longPressActive = false;//true表示处于长按吐槽的状态
	TuCao longPressTucao = null;//正处于长按状态的吐槽

	/**
	 * Children are added as image, progress bar, shadow, comment layer; RelativeLayout draws them
	 * in that order, so the comment layer sits on top of the page.
	 */
	public ImageTouchItem(Context context) {
		super(context);
		this.context = context;
		imageView = new ImageViewTouch(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(matchParent, matchParent);
		this.addView(imageView, params);
		progressBar = new MyProgressBar(this.context);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
		p1.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(progressBar, p1);
		progressBar.setVisibility(GONE);
		shadowView = new ImageView(context);
		// ARGB colour: black with alpha 0x88, so the page shows through the shadow.
		shadowView.setBackgroundColor(0x88000000);
		shadowView.setVisibility(GONE);
		this.addView(shadowView, matchParent, matchParent);
		//创建吐槽界面
		tucaoContainer = new TucaoContainer(this.context);
		RelativeLayout.LayoutParams tucaoContainerParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
		this.addView(tucaoContainer, tucaoContainerParams);
		//绑定imageView的事件
		imageView.setZoomListener(new ItemZoomListener(this));
		imageView.setMoveListener(new ItemMoveListener(this));
		imageView.setLayoutChangeListener(new ItemLayoutChangeListener(this));
	}

	public void addOnTapChangeComicImageListener(onTapChangeComicImageListener tapChangeListener) {
		this.tapChangeListener = tapChangeListener;
	}

	//关闭
	public void close() {
		tucaoContainer.close();
	}

	//设置是否在线阅读
	public void setReadModelParams(boolean online) {
		tucaoContainer.setReadModelParams(online);
	}

	public void relayoutBitmap(float w, float h) {
		imageView.resetImageMatrix();
	}

	public void initTucaoAdapter(Class<? extends Loader> loaderClazz, int loaderNumber) {
		tucaoContainer.initTucaoAdapter(loaderClazz, loaderNumber);
	}

	//滑动到这张图片的时候就会调用这个函数
	public void onEnterViewPort(boolean tucaoVisible) {
		inViewPort = true;
		this.tucaoVisible = tucaoVisible;
		if (tucaoContainer != null && imageId != null) {
			tucaoContainer.onEnterViewPort(tucaoVisible, imageView.getBitmapArea());
		}
	}

	/**
	 * Ignored until an image id is set, so paging is never sent to an empty comment layer.
	 */
	public void onTucaoPageUp(ImageTouchContainer.OnOutTucaoEdgeListner outTucaoEdgeListner) {
		if (imageId != null) {
			if (tucaoVisible) {
				tucaoVisible = true;
			}
			tucaoContainer.onTucaoPageUp(outTucaoEdgeListner);
		}
	}

	public void onTucaoPageDown(ImageTouchContainer.OnOutTucaoEdgeListner outTucaoEdgeListner) {
		if (imageId != null) {
			if (tucaoVisible) {
				tucaoVisible = true;
			}
			tucaoContainer.onTucaoPageDown(outTucaoEdgeListner);
		}
	}

	public int getTucaoModel() {
		return tucaoContainer.getTucaoModel();
	}

	public boolean getTucaoLoop() {
		return tucaoContainer.getTucaoLoop();
	}

	//根据滚动条的状态，更新弹幕的滚动循环
	public void updateTucaoLoopState(boolean tucaoLoop) {
		int model = tucaoContainer.getTucaoModel();
		if (model != 1052672) {
			model = 1052672;
			tucaoContainer.updateViewModel(model, null);
			if (!tucaoLoop) {
				tucaoContainer.stopDisplayLoop();
			}
		} else {
			if (tucaoLoop) {
				tucaoContainer.continueDisplayLoop();
			} else {
				tucaoContainer.stopDisplayLoop();
			}
		}
	}

	/**
	 * 发送完吐槽后的事件
	 */
	public void publicTucaoComplete() {
		int model = tucaoContainer.getTucaoModel();
		// Only in this model does a finished post page the comments down; null means no edge
		// listener is told.
		if (model == 2097152) {
			tucaoContainer.onTucaoPageDown(null);//弹幕向下翻页
		}
	}

	/**
	 * 编辑吐槽完成的事件
	 */
	public void editTucaoComplete() {
		int model = tucaoContainer.getTucaoModel();
		if (model == 3145728) {
			tucaoContainer.enterOldDisplayModel();
		}
	}

	public void setOnTucaoProcessErrorListner(ImageTouchContainer.OnTucaoProcessErrorListner processTucaoErrorListner) {
		tucaoContainer.setOnTucaoProcessErrorListner(processTucaoErrorListner);
	}

	public void setOnEnterTucaoModelListner(ImageTouchContainer.OnEnterTucaoModelLister enterTucaoModelLister) {
		tucaoContainer.setOnEnterTucaoModelListner(enterTucaoModelLister);
	}

	public void setOnExitTucaoModelListner(ImageTouchContainer.OnExitTucaoModelListner exitTucaoModelListner) {
		tucaoContainer.setOnExitTucaoModelListner(exitTucaoModelListner);
	}

	public void onExitViewPort() {
		inViewPort = false;//退出视图
		tucaoContainer.onExitViewPort();
	}

	public void setTucaoVisible(boolean visible) {
		this.tucaoVisible = visible;
	}

	/**
	 * Applies the flag set by setTucaoVisible or onEnterViewPort: restores the previous display
	 * model, or switches to 5242880 when comments are hidden.
	 */
	public void updateTucaoState() {
		if (tucaoVisible) {
			tucaoContainer.enterOldDisplayModel();
		} else {
			tucaoContainer.updateViewModel(5242880, null);
		}
	}

	public int getOldDisplayModel() {
		return tucaoContainer.getOldDisplayModel();
	}

	public void setRecycler(ImageViewTouch.Recycler recycler) {
		imageView.setRecycler(recycler);
	}

	//设置吐槽隐藏与否
	public void setTucaoShadow(boolean tucaoShadow) {
		if (tucaoShadow) {//阴影模式
			tucaoContainer.updateViewModel(4194304, null);
		} else {//显示吐槽
			tucaoContainer.enterOldDisplayModel();//进入老的模式中
		}

	}

	public void setTucaoUpdate(boolean isUpdate) {
		if (isUpdate) {//需要更新吐槽
			tucaoContainer.updateViewModel(6291456, null);
		} else {
			tucaoContainer.enterOldDisplayModel();//进入老的模式中
		}

	}

	/**
	 * The bitmap is set first so the zoom, translation and size passed to initComicData describe
	 * the new page.
	 */
	public void setComicImageData(Bitmap bm, Image image) {
		imageView.setImageBitmapReset(bm);
		//bm 为null的时候，image也为null
		if (image == null) {
			// A null image clears the comment layer whatever id was held.
			if (tucaoContainer != null) {
				tucaoContainer.onFresh();//重置
			}
		} else {
			// A different id clears the comment layer and forgets the old id, so the block below
			// loads data for the new one.
			if (imageId != null) {
				if (image.getImageId() != imageId) {//imageId变化了，就要重置一下
					tucaoContainer.onFresh();
					imageId = null;
				}
			}
		}
		// With no bitmap the id is dropped, so page up/down and onEnterViewPort stop forwarding.
		if (bm == null) {
			imageId = null;
		} else {
			// Reloads only if no id is held, the id differs, or the image view holds no bitmap;
			// sending the same id twice with a bitmap shown leaves the comments alone.
			if (image != null && (imageId == null || !imageId.equals(image.getImageId()) || imageView.getBitmap() == null)) {
				imageId = image.getImageId();
				tucaoContainer.initComicData(image.getTotalTucao(), image.getImageId(), imageView.getZoom(), imageView.getTranslation(),
						imageView.getBitmapSize());//设置弹幕数据
				// The item may have entered the viewport before data arrived, so the stored mode
				// is sent again now.
				if (inViewPort) {
					onEnterViewPort(tucaoVisible);
				}
			}
		}
	}

	public boolean isOnScale() {
		return scaling;
	}

	public void freshImage() {
		imageView.postInvalidate();
	}

	/**
	 * Shows the bar reset to 0 percent and attaches the caller's click listener to it.
	 */
	public void startLoad(final View.OnClickListener onClickListener) {
		if (progressBar != null) {
			progressBar.reset();
			progressBar.setVisibility(VISIBLE);
			progressBar.setPercent(0);
			progressBar.setOnClickListener(onClickListener);
		}
	}

	/**
	 * On failure the bar stays visible and shows errorDesc instead of hiding.
	 */
	public void endLoad(boolean isSuccess, String errorDesc) {
		if (progressBar != null) {
			if (isSuccess) {
				progressBar.setVisibility(GONE);
			} else {
				progressBar.setProgressLoadError(errorDesc);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void loading(int percent) {
		if (this.progressBar != null) {
			this.progressBar.setPercent(percent);
		}
	}

	/**
	 * 判断是否可以进行fling操作
	 */
	public boolean canFling(int halfScreenWidth) {
		// The limit is the caller's argument: with 540 passed and a scaled width of 500, fling is
		// allowed.
		if (imageView.getScaledWidth() <= halfScreenWidth) {//缩放后的图片的尺寸小于等于屏幕的尺寸
			return true;
		}
		return false;
	}

	public Integer getImageId() {
		return imageId;
	}

	public boolean isInterceptMessage() {
		return tucaoContainer.isInterceptMessage();
	}

	public void inputTucao(String content, float x, float y) {
		tucaoContainer.inputTucao(content, x, y);
	}

	private int scrollStartX;
	private int scrollStartY;
	private float scrollOffsetX;
	private float scrollOffsetY;

	private float currentScale;
	private Integer imageId;

	/**
	 * Duration is |target - current| * 1000 / 3 ms, at least 1 and at most 50: going from 1.0 to
	 * 1.1 gives 33 ms, from 1.0 to 2.0 gives 333, capped to 50.
	 */
	private void animateZoom(float current, float target, float focusX, float focusY) {
		// -- compute duration depending on zoom values
		int duration = (int) ((target - current) * 1000 / zoomSpeedFactor);
		if (duration < 0) {
			duration = -duration;
		} else if (duration == 0) {
			duration = 1;
		}
		if (duration > maxZoomDuration) {
			duration = maxZoomDuration;
		}
		animating = true;
		imageView.animatedZoomTo(target, focusX, focusY, duration);
	}

	/**
	 * Run when a move or zoom animation of the item ends: gestures are taken again.
	 */
	static void adjustBounds(ImageTouchItem item) {
		item.animating = false;
	}

	/**
	 * Run after the long-press zoom: the long press has been handled.
	 */
	static void prepareViewModel(ImageTouchItem item) {
		item.longPressActive = false;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		// Over maxScale the zoom is clamped and applied at once. Under midScale, itself capped at
		// 1, it animates back up and returns early: with midScale 1.5 and a pinch ending at 0.8,
		// it animates from 0.8 to 1.
		if (imageView.getBitmap() != null && !animating) {
			float maxScale = imageView.maxScale;
			if (currentScale > maxScale) {
				currentScale = maxScale;
			} else {
				float midScale = imageView.midScale;
				midScale = midScale > 1f ? 1f : midScale;//最大为1f
				if (currentScale < midScale) {
					animateZoom(currentScale, midScale, scaleFocusX, scaleFocusY);
					currentScale = midScale;
					scaling = false;
					return;
				}
			}
			imageView.zoomAndCenter(currentScale);
			tucaoContainer.setScale(imageView.getZoom(), imageView.getTranslation());
			scaling = false;
		}

	}

	private float scaleFocusX;
	private float scaleFocusY;

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (imageView.getBitmap() != null && !animating) {
			scaling = true;
		}
		// Always returns true so the detector keeps reporting; only the scaling flag depends on
		// the bitmap and animation state.
		return true;
	}

	public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
		if (imageView.getBitmap() != null && !animating) {
			// The new scale is the image's current scale times the step factor, for example 1.2 *
			// 1.1 = 1.32; the focus is stored for the settle animation in onScaleEnd.
			currentScale = imageView.getCurrentScale() * detector.getScaleFactor();
			scaleFocusX = focusX;
			scaleFocusY = focusY;
			if (detector.isInProgress()) {//只有正在scale的时候才能继续放大或者缩小，否则不能继续放大或者缩小
				imageView.zoomAndCenter(currentScale);
				tucaoContainer.setScale(imageView.getZoom(), imageView.getTranslation());
			}
		}
		return true;
	}

	public boolean onLongPress(MotionEvent e) {
		if (!animating) {
			// The comment layer hit-tests the press. Only a hit while the network is up zooms back
			// to baseScale around the finger and records the comment.
			TuCao tuCao = tucaoContainer.onLongPress(e);
			if (tuCao != null && AppContextUtil.isNetWorking(context)) {//点在了吐槽区域，就放大
				float current = imageView.getCurrentScale();
				float target = imageView.baseScale;
				animateZoom(current, target, e.getX(), e.getY());
				this.longPressActive = true;
				this.longPressTucao = tuCao;
			}
		}
		return true;
	}

	// 单击的事件监听
	public boolean onSingleTapConfirmed(MotionEvent e, ImageTouchContainer.OnSingleTapListner listner) {
		if (!animating) {//如果此时正在动画，就不进行单击事件
			int x = (int) e.getX();
			int y = (int) e.getY();
			// Left half pans up, right half pans down, each by at most three quarters of the view
			// height; if there is no room, the tap asks for the previous or next image.
			if (imageView.isPointInLeftHalf(x, y)) {//判断点在了控件的左半部分，精确到点在了图片的左半部分
				Vector2f trans = imageView.getTranslation();
				float panByY1 = -this.getHeight() * 3 / 4;
				float panByY2 = trans.y;
				// Picks the larger of -3h/4 and trans.y: with height 1000 and trans.y -300 it pans
				// 300 to the top; with trans.y -2000 it pans 750; with trans.y 0 the result is 0,
				// so the previous image is asked for.
				float panByY = (panByY1 - panByY2) <= 0 ? panByY2 : panByY1;
				if (panByY < 0) {
					// Time is distance * 1000 / 1600 ms with a 200 ms cap: 300 px takes 187 ms,
					// 750 px is capped at 200.
					int duration = (int) (-(panByY * 1000) / flingSpeedBase);
					if (duration == 0) {
						duration = 1;
					}
					if (duration > maxScrollDuration) {//取最小值
						duration = Math.min(maxScrollDuration, duration);
					}
					imageView.animatePan(-panByY, duration);
				} else {//上一张
					if (tapChangeListener != null && Config.getInstance().isTapChangeComic) {
						tapChangeListener.onChangeToPreImage();
					}
				}
			} else {//点在了图片的右半部分
				Vector2f trans = imageView.getTranslation();
				int height = this.getHeight();
				float panByY1 = height * 3 / 4;
				// Space left below the view; with height 1000, scaled height 3000 and trans.y
				// -1500 it is 500.
				float panByY2 = imageView.getScaledHeight() + trans.y - height;
				// Takes the smaller of 3h/4 and the space left below, so that example pans 500 px;
				// when nothing is left below, the next image is asked for.
				float panByY = (panByY2 - panByY1) <= 0 ? panByY2 : panByY1;
				if (panByY > 0) {//下半屏
					int duration = (int) (panByY * 1000 / flingSpeedBase);
					if (duration == 0) {
						duration = 1;
					}
					if (duration > maxScrollDuration) {//取最小值
						duration = Math.min(maxScrollDuration, duration);
					}
					imageView.animatePan(-panByY, duration);
					this.animating = true;
				} else {
					//滚动到了下面，就准备滚动到下一页了
					if (tapChangeListener != null && Config.getInstance().isTapChangeComic) {
						tapChangeListener.onChangeToNextImage();
					}
				}
			}

		}
		return true;
	}

	public void onDown() {
		// Start point for the drag; onScroll adds its running offsets to it when moving the
		// comment layer.
		scrollStartX = tucaoContainer.getScrollX();
		scrollStartY = tucaoContainer.getScrollY();
		scrollOffsetX = 0;
		scrollOffsetY = 0;
	}

	public boolean onDoubleTap(MotionEvent e) {
		if (animating) {
			return true;
		}
		// ensure we have a bitmap to work with
		if (imageView.getBitmap() != null) {
			float current = imageView.getCurrentScale();
			// Within 0.0001 of scaleFactor the double tap zooms to doubleTapScale; at any other
			// scale it returns to scaleFactor.
			if ((current + 0.0001f > imageView.scaleFactor) && (current - 0.0001f < imageView.scaleFactor)) {//当前是既定的缩放比例
				animateZoom(current, imageView.doubleTapScale, e.getX(), e.getY());
			} else {
				animateZoom(current, imageView.scaleFactor, e.getX(), e.getY());
			}
		}
		return true;
	}

	/**
	 * Tap pans use pixels per second; zoom animations use scale units per second; both caps are in
	 * milliseconds.
	 */
	private static int flingSpeedBase = 1600;//滚动的时候平均速度
	private static float zoomSpeedFactor = 3f;//缩放速度
	private static int maxScrollDuration = 200;
	private static int maxZoomDuration = 50;

	/**
	 * Returns the horizontal distance the page could not take, so the caller can pass it on, for
	 * example to page turning. It returns null while animating or when the page took the whole
	 * horizontal move.
	 */
	public Vector2f onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (animating) {
			return null;
		}

		Vector2f trans = imageView.getTranslation();
		int width = this.getWidth();
		int height = this.getHeight();
		int bitmapWidth = imageView.getScaledWidth();
		int bitmapHeight = imageView.getScaledHeight();

		//缩放后的图片宽度不大于屏幕宽度时，只保留滑动的主方向
		if (bitmapWidth <= width) {
			// A page no wider than the view keeps only the stronger axis; a tie goes to vertical.
			float absX = Math.abs(distanceX);
			float absY = Math.abs(distanceY);
			if (absX <= absY) {
				distanceX = 0;
			} else if (absY < absX) {
				distanceY = 0;
			}
		}

		//如果缩放后的图片尺寸宽度已经大于屏幕的尺寸，就可以进行左右方向的滚动
		//true表示横向已经无法继续滚动
		boolean isScrollToEnd;
		float panByX;
		// A positive distance moves content left. With width 1000, scaled width 1500, trans.x -100
		// and distanceX -300, the left edge branch pans -100 and -200 is returned. With trans.x
		// -450 and distanceX 100, the right edge branch pans 50 and 50 is returned.
		if (bitmapWidth <= width) {
			panByX = 0;
			isScrollToEnd = true;
		} else if (distanceX - trans.x <= 0) {//滚动到左边界
			panByX = trans.x;
			isScrollToEnd = true;
		} else if (bitmapWidth + trans.x - distanceX - width <= 0) {//滚动到右边界
			panByX = bitmapWidth + trans.x - width;
			isScrollToEnd = true;
		} else {
			panByX = distanceX;
			isScrollToEnd = false;
		}

		//如果缩放后的图片尺寸高度已经大于了屏幕的尺寸，既可以进行上下方向的滚动
		float panByY = distanceY;
		// Same clamp vertically; no leftover is reported for vertical movement.
		if (bitmapHeight <= height) {
			panByY = 0;
		} else if (distanceY - trans.y <= 0) {//滚动到上边界
			panByY = trans.y;
		} else if (bitmapHeight + trans.y - distanceY - height <= 0) {//滚动到下边界
			panByY = bitmapHeight + trans.y - height;
		}

		//如果仍然没有改变，那么就无效。
		if (panByX != 0 || panByY != 0) {
			// Offsets build up from the onDown start, and the int cast truncates the comment
			// layer's target position.
			scrollOffsetX = scrollOffsetX + panByX;
			scrollOffsetY = scrollOffsetY + panByY;
			imageView.translateBy(-panByX, -panByY);
			int scrollToX = (int) (scrollStartX + scrollOffsetX);
			int scrollToY = (int) (scrollStartY + scrollOffsetY);
			tucaoContainer.scrollTo(scrollToX, scrollToY, imageView.getTranslation());
		}

		if (isScrollToEnd) {//横向已经没有办法再继续进行滚动了，返回剩余的横向分量
			float vx = distanceX - panByX;
			Vector2f ret = new Vector2f();
			ret.x = vx;
			ret.y = 0;
			return ret;
		}

		return null;
	}

}
