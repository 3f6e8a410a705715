/*
 * A ListView with an inflated header as a non-selectable first row, hidden by setting its top
 * padding to minus its own measured height. Touch events drive a four-state machine of done, pull,
 * release and refreshing. A downward drag that starts at the top shows the header at half the
 * finger's distance, and passing the header height arms a refresh. Lifting the finger then calls
 * the registered callback, and the owner ends the refresh with onRefreshComplete, which stamps the
 * time and hides the header again.
 */
package com.quararex.recommend.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.RecommendHelper;
import unnamed.RefreshCallback;

/**
 * A list with a pull-to-refresh header (layout sdw_recommend_list_header) at position 0.
 */
public class DragRefreshListView extends ListView {
	/**
	 * The header's states; every change goes through showTips, which stores it in state.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View headView;
	private ImageView arrowView;
	private ProgressBar progressBar;
	private TextView tipsView;
	private TextView lastUpdatedView;
	/**
	 * Measured once in the constructor; it is both the hidden padding and the drag distance that
	 * arms a refresh.
	 */
	private int headHeight;
	private int state = DONE;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float startY = -1;
	private RefreshCallback refreshCallback;

	public DragRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(
				RecommendHelper.getLayoutId(context, "sdw_recommend_list_header"), this, false);
		arrowView = (ImageView) headView.findViewById(RecommendHelper.getViewId(context, "head_arrowImageView"));
		progressBar = (ProgressBar) headView.findViewById(RecommendHelper.getViewId(context, "head_progressBar"));
		tipsView = (TextView) headView.findViewById(RecommendHelper.getViewId(context, "head_tipsTextView"));
		lastUpdatedView = (TextView) headView.findViewById(RecommendHelper.getViewId(context, "head_lastUpdatedTextView"));
		// Measuring with unspecified specs gives the header its natural height before any layout;
		// without it headHeight would be 0 and the header would never hide.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		showState(DONE);
	}

	public void setListAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}

	public void setOnRefreshListener(RefreshCallback callback) {
		this.refreshCallback = callback;
	}

	/** Shows the refreshing header; the caller has started the load. */
	public void refresh() {
		showState(REFRESHING);
	}

	public void onRefreshComplete() {
		if (lastUpdatedView != null) {
			lastUpdatedView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		showState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press while row 0 is visible starts a pull.
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that scrolls the list up to the top mid-gesture starts tracking from where
			// the top was reached.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = event.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Halved finger distance. With headHeight 100, a 150 px drag gives pull 75,
				// padding -25 and PULL; a 200 px drag gives pull 100, padding 0 and RELEASE.
				int pull = (int) ((event.getY() - startY) / 2);
				// Upward drags change neither the padding nor the state.
				if (pull > 0) {
					headView.setPadding(0, pull - headHeight, 0, 0);
					showTips(pull >= headHeight ? RELEASE : PULL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only an armed header starts a refresh; a partial pull snaps back, and DONE or
			// REFRESHING are left as they are.
			if (state == RELEASE) {
				showState(REFRESHING);
				if (refreshCallback != null) {
					refreshCallback.onRefresh();
				}
			} else if (state == PULL) {
				showState(DONE);
			}
			startY = -1;
			break;
		}
		// The list always gets the event too, so it still scrolls.
		return super.onTouchEvent(event);
	}

	private void showState(int newState) {
		showTips(newState);
		// Padding 0 shows the whole header; -headHeight hides it.
		headView.setPadding(0, newState == REFRESHING ? 0 : -headHeight, 0, 0);
	}

	private void showTips(int newState) {
		state = newState;
		if (progressBar != null) {
			progressBar.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		}
		if (arrowView != null) {
			arrowView.setVisibility(newState == PULL || newState == RELEASE ? View.VISIBLE : View.GONE);
			// The arrow is flipped 180 degrees once letting go would refresh.
			arrowView.setRotation(newState == RELEASE ? 180 : 0);
		}
		if (tipsView != null) {
			tipsView.setText(newState == RELEASE ? "松开可以刷新" : newState == REFRESHING ? "正在刷新..." : "下拉可以刷新");
		}
	}
}
