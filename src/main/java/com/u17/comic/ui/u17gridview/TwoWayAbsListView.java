/*
 * Keeps the grid's item views along one scroll axis, chosen for the current screen orientation.
 * Each layout pass goes through onLayout: it turns the current children into active views, lets
 * the subclass's layoutChildren take them back by position through addItemView, and sends whatever
 * is left to a scrap pool keyed by view type. Touch events go to a TouchHandler built for the
 * axis. Its drags call trackMotionScroll, which clamps the move at the first and last item, shifts
 * the children and lets the subclass's fillGap recycle and add lines. The view and its handler
 * share touchMode and motionPosition.
 */
package com.u17.comic.ui.u17gridview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.u17.comic.R;

import java.util.ArrayList;

/**
 * List base of the two-way grid: adapter, recycling of item views, touch scrolling along the
 * direction that the attributes set for the current orientation, and taps on items. Touch modes:
 * -1 rest, 0 down, 3 scroll, 4 fling.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {
    int touchMode = -1;
    /**
     * Adapter position under the last down event, or -1 when it hit no child; tap() reads it on
     * the up event.
     */
    int motionPosition = -1;
    /**
     * Padding copied in onMeasure; listStart, listEnd and the grid's line maths read it, so they
     * need a measure pass first.
     */
    final Rect listPadding = new Rect();
    /**
     * True for vertical scrolling; every start, end and offset helper switches on it.
     */
    boolean scrollVertically = true;
    /**
     * Rebuilt on each direction change, so its velocity tracker and fling runnable last only until
     * then.
     */
    TouchHandler touchHandler;
    ListAdapter adapter;

    private final boolean scrollVerticallyPortrait;
    private final boolean scrollVerticallyLandscape;
    private AdapterDataObserver dataSetObserver;
    /**
     * Views taken off screen, waiting for an item of the same viewType; setAdapter clears it
     * because these views came from the old adapter.
     */
    private final ArrayList<View> scrapViews = new ArrayList<View>();
    /** Children of the previous layout, reused for the same positions while the data is unchanged. */
    private View[] activeViews = new View[0];
    /**
     * Adapter position of activeViews[0].
     */
    private int activeFirst;

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayAbsListView);
        // 0 = vertical, 1 = horizontal
        scrollVerticallyPortrait = a.getInt(R.styleable.TwoWayAbsListView_scrollDirectionPortrait, 0) == 0;
        scrollVerticallyLandscape = a.getInt(R.styleable.TwoWayAbsListView_scrollDirectionLandscape, 0) == 0;
        a.recycle();
        // The orientation in the resources picks the axis before the first layout.
        setupScrollDirection(getResources().getConfiguration().orientation);
    }

    private void setupScrollDirection(int orientation) {
        scrollVertically = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? scrollVerticallyLandscape : scrollVerticallyPortrait;
        // Each call builds a new handler, and the old one, with its fling runnable and velocity
        // tracker, is dropped.
        touchHandler = scrollVertically ? new VerticalTouchHandler(this) : new HorizontalTouchHandler(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean vertical = scrollVertically;
        // The old handler's fling is ended before setupScrollDirection replaces it, because
        // nothing would reach its posted frames afterwards.
        touchHandler.stopFling();
        setupScrollDirection(newConfig.orientation);
        if (vertical != scrollVertically) {
            // Offsets along the old direction mean nothing along the new one.
            recycleChildren(0, getChildCount());
            requestLayout();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // dataSetObserver is only set when a non-null adapter was registered, so it pairs with
        // this.adapter.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        // Children and scraps of the old adapter are dropped rather than reused, since their view
        // types belong to it.
        removeAllViewsInLayout();
        scrapViews.clear();
        this.adapter = adapter;
        firstPosition = 0;
        needSync = false;
        oldItemCount = itemCount;
        itemCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            dataSetObserver = new AdapterDataObserver(this);
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Tells the next layout that old views no longer match their positions; tap() also drops
        // taps until that layout runs.
        dataChanged = true;
        // A list with no items becomes unfocusable.
        checkFocus();
        requestLayout();
    }

    /**
     * Overridden without change so that other classes of this package may call it, since a
     * protected member declared here is visible package-wide.
     */
    @Override
    protected int getWindowAttachCount() {
        return super.getWindowAttachCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        listPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // getDefaultSize gives the spec size for both AT_MOST and EXACTLY, so wrap_content fills
        // the space offered; only UNSPECIFIED falls back to the suggested minimum.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The previous children become the active views; what the new layout does not take is
        // recycled.
        int count = getChildCount();
        activeViews = new View[count];
        for (int i = 0; i < count; i++) {
            // activeViews[i] holds position activeFirst + i: with firstPosition 6, position 8 sits
            // at index 2.
            activeViews[i] = getChildAt(i);
        }
        activeFirst = firstPosition;
        // Start of the old first line, handed to layoutChildren so that an unchanged first
        // position keeps its scroll offset; with no children it is the list start.
        int oldStart = count > 0 ? startOf(getChildAt(0)) : listStart();
        removeAllViewsInLayout();
        // After a data change an old view may show another item at the same position, so all of
        // them go to scrap, where addItemView passes them through getView again.
        if (dataChanged) {
            recycleActiveViews();
        }
        layoutChildren(oldStart);
        // Active views that the new layout did not take back are recycled here.
        recycleActiveViews();
        dataChanged = false;
        invalidate();
    }

    /** Lays the items out from firstPosition, the first line starting at offset. */
    abstract void layoutChildren(int offset);

    /** Fills the room that a scroll opened; towardsEnd when the content moved towards the start. */
    abstract void fillGap(boolean towardsEnd);

    private void recycleActiveViews() {
        for (int i = 0; i < activeViews.length; i++) {
            if (activeViews[i] != null) {
                addScrap(activeViews[i]);
                activeViews[i] = null;
            }
        }
    }

    private void addScrap(View child) {
        // Views whose type is below zero, such as Adapter.IGNORE_ITEM_VIEW_TYPE, are never kept
        // for reuse.
        if (((LayoutParams) child.getLayoutParams()).viewType >= 0) {
            scrapViews.add(child);
        }
    }

    /** Takes the view for position (reused or from the adapter) and adds it at index. */
    View addItemView(int position, int index) {
        View child = null;
        // An active view is reused for its own position without calling getView, so its content is
        // not rebound; onLayout empties activeViews after a data change to keep this correct.
        int i = position - activeFirst;
        if (i >= 0 && i < activeViews.length && activeViews[i] != null) {
            child = activeViews[i];
            activeViews[i] = null;
        } else {
            int type = adapter.getItemViewType(position);
            View scrap = null;
            // The newest scrap is checked first, and the first one of the same type is taken.
            for (int s = scrapViews.size() - 1; s >= 0; s--) {
                if (((LayoutParams) scrapViews.get(s).getLayoutParams()).viewType == type) {
                    scrap = scrapViews.remove(s);
                    break;
                }
            }
            child = adapter.getView(position, scrap, this);
            // If the adapter built a new view instead, the scrap goes back to the pool.
            if (scrap != null && child != scrap) {
                scrapViews.add(scrap);
            }
            // Children carry this class's LayoutParams so that addScrap can read viewType. Missing
            // params default to match_parent by wrap_content; params of another kind keep their
            // width and height.
            ViewGroup.LayoutParams p = child.getLayoutParams();
            LayoutParams lp;
            if (p == null) {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (p instanceof LayoutParams) {
                lp = (LayoutParams) p;
            } else {
                lp = new LayoutParams(p.width, p.height);
            }
            lp.viewType = type;
            child.setLayoutParams(lp);
        }
        // With preventRequestLayout true, adding a child during a layout pass does not request
        // another layout.
        addViewInLayout(child, index, child.getLayoutParams(), true);
        return child;
    }

    void recycleChildren(int start, int count) {
        // The views go to scrap while they can still be reached by index, and only then is the
        // range removed.
        for (int i = start; i < start + count; i++) {
            addScrap(getChildAt(i));
        }
        removeViewsInLayout(start, count);
    }

    int startOf(View child) {
        return scrollVertically ? child.getTop() : child.getLeft();
    }

    int endOf(View child) {
        return scrollVertically ? child.getBottom() : child.getRight();
    }

    int listStart() {
        return scrollVertically ? listPadding.top : listPadding.left;
    }

    int listEnd() {
        return scrollVertically ? getHeight() - listPadding.bottom : getWidth() - listPadding.right;
    }

    /** End of the farthest child along the scroll direction. */
    int maxEnd() {
        // Scans every child because items in one line may differ in size, so the last child need
        // not reach farthest; with no children the result is Integer.MIN_VALUE.
        int end = Integer.MIN_VALUE;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            end = Math.max(end, endOf(getChildAt(i)));
        }
        return end;
    }

    void offsetChildren(int offset) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (scrollVertically) {
                getChildAt(i).offsetTopAndBottom(offset);
            } else {
                getChildAt(i).offsetLeftAndRight(offset);
            }
        }
    }

    /**
     * Moves the content by incrementalDelta along the scroll direction, no farther than the first
     * and the last item allow, and fills the room opened. Returns true when an edge stopped it.
     */
    boolean trackMotionScroll(int delta, int incrementalDelta) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        }
        int move = incrementalDelta;
        // A positive move pulls the content towards the end; once position 0 is shown, its start
        // may not pass listStart. E.g. listStart 10, first child at 4, move 20: min(20, max(0, 6))
        // = 6. A first child already at or past listStart allows no move.
        if (move > 0 && firstPosition == 0) {
            move = Math.min(move, Math.max(0, listStart() - startOf(getChildAt(0))));
        }
        // A negative move with the last item shown stops when the farthest end meets listEnd. E.g.
        // listEnd 800, maxEnd 830, move -50: max(-50, min(0, -30)) = -30.
        if (move < 0 && firstPosition + childCount >= itemCount) {
            move = Math.max(move, Math.min(0, listEnd() - maxEnd()));
        }
        if (move != 0) {
            offsetChildren(move);
            // Content moving towards the start opens room at the end, so fillGap(true); otherwise
            // the room opens at the start.
            fillGap(move < 0);
            invalidate();
        }
        // True whenever clamping changed the move; also true when there are no children.
        return move != incrementalDelta;
    }

    int pointToPosition(int x, int y) {
        // Hit rects are in this view's coordinates, matching the local x and y of the event; the
        // result is -1 when no child contains the point.
        Rect frame = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).getHitRect(frame);
            if (frame.contains(x, y)) {
                return firstPosition + i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchHandler.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled list returns false and consumes nothing.
        return isEnabled() && touchHandler.onTouchEvent(ev);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry LayoutParams for viewType; the generate methods below convert other
        // params.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** Item layout params; viewType picks the scrap views that may be reused for an item. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Starts at 0 until addItemView sets it from the adapter.
         */
        int viewType;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** Drag, fling and tap handling along one direction. */
    abstract static class TouchHandler {
        final TwoWayAbsListView listView;
        FlingRunnable flingRunnable;
        private VelocityTracker velocityTracker;
        /**
         * Coordinate along the axis at the down event; the slop is measured from it.
         */
        private int motionDown;
        /**
         * Coordinate of the last applied scroll step; each move scrolls by its difference from
         * this value.
         */
        private int lastMotion;
        private final int touchSlop;
        private final int minimumVelocity;
        private final int maximumVelocity;

        TouchHandler(TwoWayAbsListView listView) {
            this.listView = listView;
            // The slop and the fling velocities are scaled for the screen density.
            ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
            touchSlop = configuration.getScaledTouchSlop();
            minimumVelocity = configuration.getScaledMinimumFlingVelocity();
            maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        }

        /** Coordinate of the event along the scroll direction. */
        abstract int motionOf(MotionEvent ev);

        abstract int velocityOf(VelocityTracker tracker);

        abstract FlingRunnable createFlingRunnable();

        /** Unpresses child after the pressed-state time, then posts the tap. */
        abstract Runnable createUnpressRunnable(View child, TapRunnable tap);

        boolean trackMotionScroll(int delta, int incrementalDelta) {
            return listView.trackMotionScroll(delta, incrementalDelta);
        }

        void smoothScrollBy(int distance, int duration) {
            // A running fling is ended before the scroll reuses the same runnable.
            stopFling();
            if (flingRunnable == null) {
                flingRunnable = createFlingRunnable();
            }
            flingRunnable.startScroll(distance, duration);
        }

        void stopFling() {
            // Only mode 4 has a fling to end; in other modes the runnable is left alone.
            if (flingRunnable != null && listView.touchMode == 4) {
                flingRunnable.endFling();
            }
        }

        private void down(MotionEvent ev) {
            motionDown = lastMotion = motionOf(ev);
            listView.motionPosition = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
            if (listView.touchMode == 4) {
                // A touch stops the fling and goes on scrolling.
                flingRunnable.endFling();
                listView.touchMode = 3;
            } else if (listView.touchMode != 3) {
                listView.touchMode = 0;
            }
        }

        private boolean startScrollIfNeeded(int motion) {
            // Scrolling starts only once the motion passes touchSlop from the down point.
            if (Math.abs(motion - motionDown) > touchSlop) {
                listView.touchMode = 3;
                // The scroll counts from here, so the slop distance is not jumped in one step.
                lastMotion = motion;
                ViewParent parent = listView.getParent();
                if (parent != null) {
                    // Keeps ancestors from taking the rest of the gesture.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            return false;
        }

        boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // A down event is taken from the children only when it caught a fling.
                return listView.touchMode == 3;
            case MotionEvent.ACTION_MOVE:
                // A move is taken from the children once it passes the slop while still in mode 0.
                return listView.touchMode == 0 && startScrollIfNeeded(motionOf(ev));
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listView.touchMode = -1;
                break;
            }
            return false;
        }

        boolean onTouchEvent(MotionEvent ev) {
            // Obtained once per gesture and recycled on up or cancel.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            int motion = motionOf(ev);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (listView.touchMode == 0) {
                    startScrollIfNeeded(motion);
                }
                if (listView.touchMode == 3 && motion != lastMotion) {
                    // Scrolls by the change since lastMotion.
                    trackMotionScroll(motion - motionDown, motion - lastMotion);
                    lastMotion = motion;
                }
                break;
            case MotionEvent.ACTION_UP:
                // No scroll started, so the up event counts as a tap.
                if (listView.touchMode == 0) {
                    tap();
                } else if (listView.touchMode == 3) {
                    // Velocity in pixels per second, capped at maximumVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = velocityOf(velocityTracker);
                    // If the release was too slow or there are no children to move, the list
                    // returns to rest instead of flinging.
                    if (Math.abs(velocity) > minimumVelocity && listView.getChildCount() > 0) {
                        if (flingRunnable == null) {
                            flingRunnable = createFlingRunnable();
                        }
                        flingRunnable.startFling(-velocity);
                    } else {
                        listView.touchMode = -1;
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                listView.touchMode = -1;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            }
            // Always true, so the list keeps receiving the later events of the gesture.
            return true;
        }

        private void tap() {
            int position = listView.motionPosition;
            // getChildAt gives null for an index outside the children, so a position that scrolled
            // away, or -1, ends in a plain reset.
            View child = position < 0 ? null : listView.getChildAt(position - listView.firstPosition);
            if (child == null || listView.dataChanged) {
                listView.touchMode = -1;
                return;
            }
            TapRunnable tap = new TapRunnable(listView);
            tap.child = child;
            tap.clickMotionPosition = position;
            // The attach count is recorded now so that TapRunnable can drop the click if the
            // window changed before it runs.
            tap.recordAttachCount();
            child.setPressed(true);
            listView.setPressed(true);
            // The child and the list show as pressed for the system's pressed-state duration
            // before the unpress runnable posts the tap.
            listView.postDelayed(createUnpressRunnable(child, tap), ViewConfiguration.getPressedStateDuration());
        }

        /** Moves the list by a Scroller, one frame a post. */
        abstract static class FlingRunnable implements Runnable {
            final TouchHandler handler;
            protected Scroller mScroller;

            FlingRunnable(TouchHandler handler) {
                this.handler = handler;
                mScroller = new Scroller(handler.listView.getContext());
            }

            abstract void startFling(int initialVelocity);

            abstract void startScroll(int distance, int duration);

            void endFling() {
                handler.listView.touchMode = -1;
                // Pending frames are removed so that none runs after the end.
                handler.listView.removeCallbacks(this);
                mScroller.forceFinished(true);
            }
        }
    }
}
