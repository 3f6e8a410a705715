/*
 * Displays a bitmap through a matrix and lets callers zoom and pan it. The drawn matrix is always
 * baseMatrix followed by suppMatrix. The base fits the bitmap to the view width, and the
 * supplementary matrix holds the user's zoom and pan, whose scale getCurrentScale reads. Setting a
 * bitmap before the view has a width is deferred to onLayout, which also redoes the fit when the
 * layout changes. Animated zooms and pans are posted as runnables on the handler, and the move
 * listener is told when a pan begins.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Scroller;

import com.u17.comic.ULog;
import com.u17.comic.util.Vector2f;

class ImageViewTouch extends ImageView {

    private static final String TAG = ImageViewTouch.class.getName();

    private Context context;
    private Scroller scroller;
    /**
     * Fits the bitmap to the view. initBaseMatrix rebuilds it whenever a bitmap is set or the
     * layout is redone.
     */
    protected Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base. Its X scale is what getCurrentScale reports, so 1
     * means the plain fitted view.
     */
    protected Matrix suppMatrix = new Matrix();
    /**
     * Reused for every combined matrix, so getImageViewMatrix returns this same object each time.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array shared by the matrix getters. Its values hold only until the next getter call.
     */
    private final float[] matrixValues = new float[9];
    protected final RotateBitmap bitmapDisplayed = new RotateBitmap(null);
    /**
     * Size recorded by onLayout. It stays -1 until the first layout, and the scale limits are
     * computed from viewWidth.
     */
    int viewWidth = -1;
    int viewHeight = -1;
    /**
     * NaN means not yet computed. setImageRotateBitmapResetBase clears these first and fills them
     * only after a bitmap is applied. onLayout treats a NaN baseScale as a sign that the base
     * matrix still needs building.
     */
    float maxScale = Float.NaN;
    float midScale = Float.NaN;
    float minScale = Float.NaN;
    float doubleTapScale = Float.NaN;
    float baseScale = Float.NaN;
    float scaleFactor = 1f;
    private ImageViewTouch.Recycler recycler;
    protected Handler handler = new Handler();
    /**
     * Holds a bitmap update deferred while the width was zero. onLayout runs it once and then
     * clears it.
     */
    private Runnable pendingRunnable = null;
    private Rect bounds;
    private ImageViewTouch.LayoutChangeListner layoutChangeListener;
    ImageViewTouch.ZoomListner zoomListener;
    ImageViewTouch.MoveListner moveListener;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void setRecycler(ImageViewTouch.Recycler recycler) {
        this.recycler = recycler;
    }

    public final Vector2f getBitmapSize() {
        Vector2f vector2f = new Vector2f();
        vector2f.x = bitmapDisplayed.getWidth();
        vector2f.y = bitmapDisplayed.getHeight();
        return vector2f;
    }

    /**
     * Supplementary scale divided by baseScale, e.g. a supp scale of 3 with baseScale 1.5 gives 2.
     * While baseScale is still NaN the result is NaN.
     */
    public final float getZoom() {
        return getCurrentScale() / baseScale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        Runnable r = pendingRunnable;
        if (r != null) {
            pendingRunnable = null;
            r.run();
        }

        if (bitmapDisplayed.getBitmap() != null) {
            if (Float.isNaN(baseScale)) {
                initBaseMatrix(bitmapDisplayed, baseMatrix);
                setImageMatrix(getImageViewMatrix());
            }
            else {
                getWidth();
                getHeight();
                resetImageMatrix();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fits the bitmap width to the view with a scale capped at 3, applied after the bitmap's
     * rotation matrix. It centres horizontally, and centres vertically only when the scaled height
     * is below the view height; otherwise it pins the top. Example: a 720x1280 view and a 480x2000
     * bitmap give scale 1.5 and scaled height 3000, so the image starts at y 0. A 200-wide bitmap
     * would need 3.6 and is held at 3.
     */
    private void initBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
    	float viewW = getWidth();
    	float viewH = getHeight();
    	float bmpW = bitmap.getWidth();
    	float bmpH = bitmap.getHeight();
    	
    	matrix.reset();
    	final float scale = Math.min(viewW / bmpW, 3.0f);
    	scaleFactor = 1.0f;
    	ULog.d(TAG, "scale: " + scale);
    	
    	matrix.postConcat(bitmap.getRotateMatrix());
    	matrix.postScale(scale, scale);
    	
    	if (viewH > bmpH * scale) {
        	matrix.postTranslate((viewW -  bmpW * scale) / 2, (viewH - bmpH * scale) / 2);    		
    	}
    	else {            
        	matrix.postTranslate((viewW - bmpW * scale) / 2, 0);
    	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void resetImageMatrix() {
        setImageRotateBitmapResetBase(bitmapDisplayed, true);
    }

    public final int getBitmapArea() {
        return bitmapDisplayed.getWidth() * bitmapDisplayed.getHeight();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
            keyEvent.startTracking();
        }
        else {
            handled = super.onKeyDown(keyCode, keyEvent);
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
            
        if ((keyCode == KeyEvent.KEYCODE_BACK) && keyEvent.isTracking() && !keyEvent.isCanceled()) {
            // When zoomed in, Back zooms back to scale 1 about the view centre and is consumed.
            // Only when not zoomed does Back reach the superclass.
            if (getCurrentScale() > 1.0f) {
                float centerX = getWidth() / 2f;
                float centerY = getHeight() / 2f;
                zoomTo(1.0f, centerX, centerY);
                final Vector2f center = new Vector2f(centerX, centerY);
            }
            else {
                handled = super.onKeyUp(keyCode, keyEvent);
            }
        }
        else {
            handled = super.onKeyUp(keyCode, keyEvent);
        }
        
        return handled;
    }

    protected final void setZoomListener(ImageViewTouch.ZoomListner listener) {
        this.zoomListener = listener;
    }

    protected final void setMoveListener(ImageViewTouch.MoveListner listener) {
        this.moveListener = listener;
    }

    public final void setLayoutChangeListener(ImageViewTouch.LayoutChangeListner listener) {
        this.layoutChangeListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapInternal(bitmap, 0);
    }

    public final Bitmap getBitmap() {
        return bitmapDisplayed.getBitmap();
    }

    /**
     * Pushes the bitmap into the ImageView and turns on dithering for its drawable. It records
     * bitmap and rotation in bitmapDisplayed, which the size and scale methods read.
     */
    private void setBitmapInternal(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        Bitmap old = bitmapDisplayed.getBitmap();
        bitmapDisplayed.setBitmap(bitmap);
        bitmapDisplayed.setRotation(rotation);
        // The replaced bitmap goes to the recycler only if one is set and it differs from the new
        // one, so re-setting the same bitmap never hands it over while it is still shown.
        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
    }

    public final void setImageBitmapReset(Bitmap bitmap) {
        setImageRotateBitmapResetBase(new RotateBitmap(bitmap), true);
    }

    /**
     * Resets every scale limit to NaN, then applies the bitmap with a fresh base matrix, or clears
     * the image when the bitmap is null. It optionally clears the user zoom and finally derives
     * the limits from the bitmap-to-view width ratio.
     */
    public final void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetSupp) {
        int width = getWidth();

        maxScale = Float.NaN;
        midScale = Float.NaN;
        minScale = Float.NaN;
        doubleTapScale = Float.NaN;
        baseScale = Float.NaN;
        
        // No fit can be computed without a width, so the update is stored for onLayout and the
        // limits stay NaN until then.
        if (width <= 0) {
        	pendingRunnable = new DelayedSetBitmap(this, bitmap, resetSupp);
        	return;
        }

        if (bitmap.getBitmap() != null) {
        	initBaseMatrix(bitmap, baseMatrix);
            setBitmapInternal(bitmap.getBitmap(), bitmap.getRotation());
        }
        else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        // With resetSupp false, the existing zoom and pan are kept and applied on top of the new
        // base.
        if (resetSupp) {
            suppMatrix.reset();
        }
        
        setImageMatrix(getImageViewMatrix());

        // 最大方法
        maxScale = bitmapDisplayed.getBitmap() == null ? 1.0f : (float) bitmapDisplayed.getWidth() / viewWidth * 1.5f;

        // With r = bitmap width / viewWidth, the limits are: max 1.5r but at least 1, double-tap
        // 1.2r, base r, min one third, and mid 0.6r but at least one third. Example: a 1200-wide
        // bitmap in an 800-wide view gives r 1.5, max 2.25, double-tap 1.8 and mid 0.9. A null
        // bitmap sets every limit to 1.
        if (maxScale < 1.0f) {
            maxScale = 1.0f;
        }

        // 双击方法
        doubleTapScale = bitmapDisplayed.getBitmap() == null ? 1.0f : (float) bitmapDisplayed.getWidth() / viewWidth * 1.2f;
        
        
        baseScale  = bitmapDisplayed.getBitmap() == null? 1.0f : (float) bitmapDisplayed.getWidth() / viewWidth;
        minScale  = bitmapDisplayed.getBitmap() == null ? 1.0f : 0.33333334f;
        // 设置最小的缩放比例
        
        if (bitmapDisplayed.getBitmap() != null) {
            midScale = (float) bitmapDisplayed.getWidth() / viewWidth * 0.6f;
            if (midScale < 0.33333334f) {
                midScale = 0.33333334f;
            }
        }
        else {
            midScale  = 1.0f;
        }
    }

    private void init(Context context) {
        setScaleType(ImageView.ScaleType.MATRIX);
        scroller = new Scroller(context);
        this.context = context;
    }

    /**
     * Reads only the supplementary matrix and ignores the base fit, so 1 means no user zoom.
     */
    protected final float getCurrentScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Order matters: base first, then supp. That way user zoom and pan act in view coordinates on
     * the already fitted image.
     */
    private Matrix getImageViewMatrix() {
        // The final matrix is computed as the concatentation of the base matrix
        // and the supplementary matrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        // Clamps to maxScale above and to 0.4 below, not to minScale. While maxScale is NaN the
        // comparison is false, so no upper clamp applies.
        if (scale > maxScale) {
            scale = maxScale;
        }
        
        // 设置最小的缩放比例
        if (scale < 0.4f) {
            scale = 0.4f;
        }

        // Scales relative to the current supp scale: going from 2 to 3 posts a factor of 1.5 about
        // (centerX, centerY).
        float oldScale = getCurrentScale();
        float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        
        // Maps the bitmap bounds through the full matrix, then shifts the image on each axis. An
        // axis smaller than the view is centred; otherwise any gap at an edge is closed. Example:
        // view height 1000, image height 600 with top at 100 gives deltaY = 200 - 100 = 100, which
        // centres it.
        if (bitmapDisplayed.getBitmap() != null) {
        	   
   		Matrix m = getImageViewMatrix();

           RectF rect = new RectF(0, 0, bitmapDisplayed.getBitmap().getWidth(), bitmapDisplayed.getBitmap().getHeight());
           m.mapRect(rect);

           float height = rect.height();
           float width = rect.width();

           float deltaX = 0f;
           float deltaY = 0f;
           
           
           int viewHeight = getHeight();
           if (height < viewHeight) {
               deltaY = (viewHeight - height) / 2 - rect.top;
           }
           else if (rect.top > 0) {
               deltaY = -rect.top;
           }
           else if (rect.bottom < viewHeight) {
               deltaY = getHeight() - rect.bottom;
           }
           
           int viewWidth = getWidth();
           if (width < viewWidth) {
               deltaX = (viewWidth - width) / 2 - rect.left;
           }
           else if (rect.left > 0) {
               deltaX = -rect.left;
           }
           else if (rect.right < viewWidth) {
               deltaX = viewWidth - rect.right;
           }
           
           translate(deltaX, deltaY);
           setImageMatrix(getImageViewMatrix());
        }
        
        
    }

    /**
     * Starts an animated vertical pan: horizontal speed is always 0, and vertical speed is deltaY
     * divided by the duration. The start time and current translation go to a ScrollAnimation
     * posted on the handler, after the move listener hears onMoveBegin.
     */
    protected final void animatePan(float deltaY, float setDuration) {
        float speedX = 0 / setDuration;
        float speedY = deltaY / setDuration;
        final long startTime = System.currentTimeMillis();
        final Vector2f startPoint = getTranslation();

        if (moveListener != null) {
            moveListener.onMoveBegin();
        }

        handler.post(
            new ScrollAnimation(this, setDuration, startTime, startPoint, speedX, speedY)
        );

        return;
    }

    /**
     * Speed and start scale come from the requested scale before it is clamped to minScale and
     * maxScale. The clamped scale only decides the focus point passed to the posted ZoomAnimation.
     * The local scaleFactor here hides the field.
     */
    protected final void animatedZoomTo(float scale, float px, float py, float setDuration) {
        float diffScale = scale - getCurrentScale();
        float speed = diffScale / setDuration;
        final float startScale = getCurrentScale();
        final long startTime = System.currentTimeMillis();
        if (scale > maxScale) {
            scale = maxScale;
        }
        
        // 设置最小的缩放比例
        if (scale < minScale) {
            scale = minScale;
        }
        
        float oldScale = getCurrentScale();
        float scaleFactor = scale / oldScale;
        int width = getWidth();
        int height = getHeight();
        
        Vector2f oldTranslation = getTranslation();
        final float startTranX = oldTranslation.x;
        final float startTranY = oldTranslation.y;
        
        // On-screen image size, computed as bitmap size / baseScale * supp scale. Together with
        // the translation it gives the right and bottom edges.
        float oldScaledWidth = bitmapDisplayed.getWidth() / baseScale * getCurrentScale();
        float oldScaledHeight = bitmapDisplayed.getHeight() / baseScale * getCurrentScale();
        
        final float oldRight = oldScaledWidth + startTranX;
        final float oldBottom = oldScaledHeight + startTranY;
        
        Vector2f focusPoint = null;
        
        // 缩放差值为0时，以屏幕中心为缩放点
        if (Math.abs((scale - oldScale) * oldScaledWidth) < 0.001) 
        {
            // A negligible scale change, or an image narrower than the view, zooms about the view
            // centre.
            focusPoint = getCenterPoint();
        }
        // 宽度小于屏幕中心，则都放大屏幕中心
        else if (oldScaledWidth < getWidth())
        {
            focusPoint = getCenterPoint();
        }
        else 
        {
            float destX = px;
            float destY = py;
            // Each delta predicts where an edge lands after scaling about the focus, measured from
            // its bound. A positive left or top delta means a gap would open on that side; a
            // negative right or bottom delta means a gap there.
            float deltaLeft = computeAdjust(scaleFactor, startTranX, destX, 0);
            float deltaRight = computeAdjust(scaleFactor, oldRight, destX, width);
            float deltaTop = computeAdjust(scaleFactor, startTranY, destY, 0);
            float deltaBottom = computeAdjust(scaleFactor, oldBottom, destY, height);
            
            // True when the image would sit inside the view on both sides of that axis. In that
            // case the focus on that axis is left unchanged.
            boolean NotFillViewX = deltaLeft >= 0 && deltaRight <= 0;
            boolean NotFillViewY = deltaTop >= 0 && deltaBottom <= 0;
            
            if (!NotFillViewX) 
            {
                if (deltaLeft > 0)
                {
                    // Moving the focus by d moves the scaled edge by d(1 - factor), so shifting it
                    // by delta/(1 - factor) puts the edge on its bound. Example: left edge -50,
                    // focus 100, factor 0.5 puts the edge at 25; the focus becomes 50 and the edge
                    // lands at 0.
                    px -= deltaLeft / (1 - scaleFactor); 
                }
                else if (deltaRight < 0)
                {
                    px -= deltaRight / (1 - scaleFactor);
                }
            }
            
            if (!NotFillViewY) 
            {
                if (deltaTop > 0)
                {
                    py -= deltaTop / (1 - scaleFactor); 
                }
                else if (deltaBottom < 0)
                {
                    py -= deltaBottom / (1 - scaleFactor); 
                }
            }
            
            focusPoint = new Vector2f(px, py);
        }
        
           
        handler.post(
            new ZoomAnimation(this, setDuration, startTime, startScale, speed, focusPoint)
        );
    }

    private Vector2f getCenterPoint() 
    {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        return new Vector2f(x, y);
    }

    protected final Vector2f zoomAndCenter(float scale) {
        float px = getWidth() / 2f;
        float py = getHeight() / 2f;
        zoomTo(scale, px, py);
        
        return new Vector2f(px, py);
    }
    
    /**
     * Returns the point after scaling by currentScale about focal, minus max. Example: point -50,
     * focal 100, scale 0.5 gives 100 - 150 * 0.5 = 25.
     */
    private static float computeAdjust(float currentScale, float point, float focal, float max) {
        float scaleOutCome = focal - (focal - point) * currentScale;

        return scaleOutCome - max;
    }

    /**
     * Updates only the supp matrix. Callers must apply it with setImageMatrix, as translateBy
     * does.
     */
    private void translate(float tx, float ty) {
        suppMatrix.postTranslate(tx, ty);

        return;
    }

    protected final void translateBy(float tx, float ty) {
        translate(tx, ty);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Reads the view's current image matrix, so the result includes both the base and the supp
     * translation.
     */
    public final Vector2f getTranslation() {
        Matrix matrix = getImageMatrix();
        matrix.getValues(matrixValues);
        return new Vector2f(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
    }

    @Override
    public void computeScroll() {
        // Advances the scroller and scrolls the view itself, which moves the content separately
        // from the image matrix.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
            }
        }

        return;
    }

    public final int getScaledHeight() {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        else {
            return (int)((d.getBounds().height() * getImageMatrixScale()));
        }
    }

    public final int getScaledWidth() {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        else {
            return (int)((d.getBounds().width() * getImageMatrixScale()));
        }
    }

    /**
     * Uses the Y scale of the combined image matrix; getScaledWidth uses this Y scale too.
     */
    private float getImageMatrixScale() {
        Matrix matrix = getImageMatrix();
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_Y];
    }

    public final boolean isPointInLeftHalf(int x, int y) {
        boolean inLeftHalf = false;

        // The half-width rectangle is built once from the size at the first call and then reused.
        // Edges count as inside, so x equal to half the width is in the left half.
        if (bounds == null) {
            int width = getWidth();
            int height = getHeight();
            bounds = new Rect();
            bounds.left = 0;
            bounds.right = width / 2;
            bounds.top = 0;
            bounds.bottom = height;
        }

        boolean inRange = true;

        if (x < bounds.left) {
            inRange = false;
        }
        else if (x > bounds.right) {
            inRange = false;
        }
        else if (y < bounds.top) {
            inRange = false;
        }
        else if (y > bounds.bottom) {
            inRange = false;
        }

        inLeftHalf = inRange ? true : false;

        return inLeftHalf;
    }

	public interface LayoutChangeListner {

	    void onLayoutChange();

	}

	/**
	 * animatePan calls onMoveBegin before posting its animation.
	 */
	public interface MoveListner
	{
		void onMoveBegin();
	
		void onMove(Vector2f vector, Vector2f distance);
	
		void onMoveEnd();
	}

	/**
	 * Receives each bitmap that setBitmapInternal replaces with a different one.
	 */
	public interface Recycler
	{
		void recycle(Bitmap bmp);
	}

	public interface ZoomListner
	{
		void onZoom(float scale, Vector2f focus);
	
		void onZoomEnd();
	}
}
