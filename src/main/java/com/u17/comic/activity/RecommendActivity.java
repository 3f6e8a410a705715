/*
 * Runs the recommendation screen: an auto-scrolling cover gallery with indicator dots sits above a
 * grid of recommended comics, and four tabs choose which list the grid shows. Covers and lists are
 * fetched by JsonLoader jobs on the shared loader pool. Their listeners report back through the
 * static helpers and messageHandler. Four flags (coverLoading, listLoading, coverLoadOk,
 * listLoadOk) decide what showStatus does: show progress text, show an error, or hide the bar.
 * applyOrientation sizes the views on create and after each rotation. onResume builds the adapters
 * once, then either replays cached covers or starts a cover load, and onPause stops the
 * auto-scroll task.
 */
package com.u17.comic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.URL;
import com.u17.comic.adapter.RecommendCoverAdapter;
import com.u17.comic.adapter.RecommendHorizontalAdapter;
import com.u17.comic.model.Comic;
import com.u17.comic.model.Cover;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.RecommendGallery;
import com.u17.comic.ui.u17gridview.TwoWayGridView;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Most fields are package-private so that the listener, handler and runnable objects, which are
 * all built with this activity, can read and change them directly.
 */
public class RecommendActivity extends RootActivity {
	private static final String TAG = RecommendActivity.class.getName();
	private int screenHeight;
	
	private RelativeLayout topLayout;
	/**
	 * Equals 160 divided by the device density in dpi; for example, 240 dpi gives about 0.667,
	 * which shrinks pixel padding on denser screens.
	 */
	private float densityScale;
	/**
	 * -1 means the root view's bottom padding has not been captured yet. Capturing it only once
	 * keeps repeated rotations from compounding the scale. With 30 px and a scale of 0.667, each
	 * rotation sets 20 px, where re-reading the current padding would give 13 px after the second
	 * rotation.
	 */
	private int rootPaddingBottom = -1;
	
	private MyProgressBar progressBar;
	
	TextView tabFirst;
	TextView tabSecond;
	TextView tabThird;
	TextView tabFourth;
	
	
	private TwoWayGridView gridView;
	
	RecommendGallery gallery;
	TextView titleText;
	TextView descText;
	LinearLayout indicatorLayout;
	ImageView selectedIndicator;
	
	//adapters
	RecommendCoverAdapter coverAdapter;
	RecommendHorizontalAdapter horizontalAdapter;
	
	/**
	 * Each listener holds this activity so it can call back into the static helpers below.
	 */
	private RecommendTabClickListener tabClickListener = new RecommendTabClickListener(this);
	private SliderTouchListener galleryTouchListener = new SliderTouchListener(this);
	private RecommendGallerySelectListener gallerySelectListener = new RecommendGallerySelectListener(this);
	private RecommendCoverClickListener galleryClickListener = new RecommendCoverClickListener(this);

	private RelativeLayout bottomLayout;
	
	static String loadingListMessage = "正在加载推荐列表";
	private static String loadingCoverMessage = "正在加载推荐大图";
	
	/**
	 * Carries the load results (what 1 for covers) and also schedules autoScrollTask.
	 */
	RecommendMessageHandler messageHandler = new RecommendMessageHandler(this);
	/**
	 * Posted with a 10000 ms delay from setCovers and onResume and removed in onPause.
	 */
	SliderAutoScrollRunnable autoScrollTask = new SliderAutoScrollRunnable(this);
	
	boolean autoScrollActive = false;
	
	/**
	 * The loading and ok flags are set before each request and read by showStatus. Loading takes
	 * priority over success.
	 */
	boolean coverLoading = false;
	boolean listLoading = false;
	boolean coverLoadOk = false;
	boolean listLoadOk = false;
	
	/**
	 * Cached cover data; when it is non-empty, onResume replays it instead of fetching again.
	 */
	List<Cover> covers = null;
	ArrayList<Comic> comics = null;

	/**
	 * 加载指定类型的推荐列表
	 */
	static void loadRecommendList(RecommendActivity activity, int type) {
		// With no network, the list flag and both ok flags are cleared, so showStatus shows an
		// error unless a cover load is still running. In that case it keeps the progress view with
		// this text.
		if (!AppContextUtil.isNetWorking(activity)) {
			activity.listLoading = false;
			activity.listLoadOk = false;
			activity.coverLoadOk = false;
			activity.showStatus("没有网络连接");
		} else {
			// The flags are set before showStatus so that it takes the progress branch with the
			// loading message.
			activity.listLoading = true;
			activity.listLoadOk = false;
			activity.showStatus(loadingListMessage);
			String url = URL.getRecommendListURL(type);
			JsonLoader loader = new JsonLoader(url, activity);
			loader.setOnLoadCompleteListener(new RecommendListLoadListener(activity));
			loader.setOnLoadErrorListener(new RecommendListErrorListener(activity));
			U17Comic.getJsonLoaderPool().execute(loader);
		}
	}

	static void showLoadStatus(RecommendActivity activity, String message) {
		activity.showStatus(message);
	}

	/**
	 * 设置推荐大图数据，并重建底部的指示点
	 */
	static void setCovers(RecommendActivity activity, Collection collection) {
		// The selection starts at the adapter's middle position: getCount of 10 gives position 5.
		activity.coverAdapter.setData(collection);
		int middle = activity.coverAdapter.getCount() / 2;
		activity.gallery.setSelection(middle);
		// The dots are rebuilt from scratch, one per data item (getDataSize), not one per gallery
		// position.
		activity.indicatorLayout.removeAllViews();
		int dataSize = activity.coverAdapter.getDataSize();
		for (int index = 0; index < dataSize; index++) {
			ImageView dot = new ImageView(activity);
			// Each dot is a fixed 22 by 22 pixels, with no density scaling.
			dot.setLayoutParams(new LinearLayout.LayoutParams(22, 22));
			dot.setBackgroundResource(R.drawable.image_switcher_btn);
			activity.indicatorLayout.addView(dot);
		}
		activity.autoScrollActive = true;
		// Removing before posting leaves at most one pending auto-scroll task from this call, even
		// after repeated loads.
		activity.messageHandler.removeCallbacks(activity.autoScrollTask);
		activity.messageHandler.postDelayed(activity.autoScrollTask, 10000L);
	}

	/**
	 * 显示选中大图的标题和描述，并高亮对应的指示点
	 */
	static void selectCover(RecommendActivity activity, int position) {
		// An empty adapter leaves the title, description and dots unchanged.
		if (activity.coverAdapter.getCount() != 0) {
			Cover cover = (Cover) activity.coverAdapter.getItem(position);
			if (cover != null) {
				String name = cover.getName();
				String describe = cover.getDescribe();
				activity.titleText.setText(name);
				activity.descText.setText(describe);
				// Maps the gallery position onto a dot index. With 4 covers, position 9 lights dot
				// 1.
				int index = position % activity.coverAdapter.getDataSize();
				// Deselects the previous dot first, so only one dot is ever highlighted.
				if (activity.selectedIndicator != null) {
					activity.selectedIndicator.setSelected(false);
				}
				ImageView indicator = (ImageView) activity.indicatorLayout.getChildAt(index);
				// getChildAt returns null when the index has no dot, and in that case the old
				// highlight is left cleared.
				if (indicator != null) {
					activity.selectedIndicator = indicator;
					activity.selectedIndicator.setSelected(true);
				}
			}
		}
	}

	/**
	 * Always returns false, so a caller gets that value together with the cleared flag.
	 */
	static boolean clearCoverLoading(RecommendActivity activity) {
		activity.coverLoading = false;
		return false;
	}

	static boolean clearListLoading(RecommendActivity activity) {
		activity.listLoading = false;
		return false;
	}

	/**
	 * Clears all four tabs, so the caller can then select exactly one.
	 */
	static void clearTabSelection(RecommendActivity activity) {
		activity.tabFirst.setSelected(false);
		activity.tabSecond.setSelected(false);
		activity.tabThird.setSelected(false);
		activity.tabFourth.setSelected(false);
	}

	@Override
	public void doCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.recommend);
		// Method tracing started here is stopped in onPause.
		Debug.startMethodTracing("pad");
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
		
	    findViewById(R.layout.recommend);
	    topLayout = (RelativeLayout)findViewById(R.id.head);   
	   
	    // Read once at creation and reused by every later applyOrientation call.
	    densityScale = 160f / AppContextUtil.getDensityDpi(this);
	    
		progressBar = (MyProgressBar)findViewById(R.id.progressbar);
	    tabFirst = (TextView)findViewById(R.id.refine);
	    tabSecond = (TextView)findViewById(R.id.hot);
	    tabThird = (TextView)findViewById(R.id.newer);
	    tabFourth = (TextView)findViewById(R.id.topic);
	    
	    gridView = (TwoWayGridView)findViewById(R.id.grid);
	    gallery = (RecommendGallery)findViewById(R.id.gallery);

	    bottomLayout = (RelativeLayout)findViewById(R.id.pannel);
	    titleText = (TextView)findViewById(R.id.title);
	    descText = (TextView)findViewById(R.id.desc);
	    indicatorLayout = (LinearLayout)findViewById(R.id.indicator);
	    	     
	    //添加Listener
	    gallery.setOnTouchListener(galleryTouchListener);
	    gallery.setOnItemSelectedListener(gallerySelectListener);
	    gallery.setOnItemClickListener(galleryClickListener);	    
	    //注册按钮点击监听
	    tabFirst.setOnClickListener(tabClickListener);
	    tabSecond.setOnClickListener(tabClickListener);
	    tabThird.setOnClickListener(tabClickListener);
	    tabFourth.setOnClickListener(tabClickListener);

	    progressBar.setOnClickListener(new RecommendLoadClickListener(this));
	    // Sizes the views for the starting orientation; later rotations arrive through
	    // onConfigurationChanged.
	    applyOrientation(getResources().getConfiguration().orientation);
	    
	}
	
	/**
	 * 屏幕旋转后，将会调用
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation(newConfig.orientation);
	}
	
	/**
	 * 从资源文件读取设置，然后动态设置各控件大小
	 * @param orientation
	 */
	private void applyOrientation(int orientation) {
		// Both branches reuse rootPaddingBottom as captured on the first call, so the padding is
		// always the original value times densityScale.
		screenHeight = AppContextUtil.getTotalScreenSize(this).height;
		
		// In landscape, the gallery gets a fixed scaled width, and the bottom panel is placed to
		// its right and aligned to the bottom. In portrait, the gallery fills its parent and the
		// panel only aligns to the bottom.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    //设置padding的值
		    ViewGroup rootView = (ViewGroup)findViewById(R.id.recommend);
		    
		    if (rootPaddingBottom < 0) {
		    	rootPaddingBottom = rootView.getPaddingBottom();
		    }
		    int padding = (int)((float)rootPaddingBottom * densityScale);
		    rootView.setPadding(padding, padding, padding, padding);
		    LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) topLayout.getLayoutParams();
		    params.height = (int)(getResources().getDimension(R.dimen.recommend_top_height_landscape) * U17Comic.SCALE_Y);
		    params.width = ViewGroup.LayoutParams.MATCH_PARENT;		    
		    topLayout.setLayoutParams(params);
		    
		    ViewGroup parentGallery = gallery;
		    android.widget.RelativeLayout.LayoutParams galleryLayoutParams =
				    	new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    // Dimension resources are multiplied by the app-wide scale factors U17Comic.SCALE_Y
		    // and SCALE_X_ALL.
		    galleryLayoutParams.height = (int)(getResources().getDimension(R.dimen.recommend_top_height_landscape) * U17Comic.SCALE_Y);
		    galleryLayoutParams.width = (int)(getResources().getDimension(R.dimen.recommend_top_width_landscape) * U17Comic.SCALE_X_ALL);
		    parentGallery.setLayoutParams(galleryLayoutParams);		    
		       
		    RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
		    		ViewGroup.LayoutParams.MATCH_PARENT, (int)(120f * U17Comic.SCALE_Y));
		    bottomParams.addRule(RelativeLayout.RIGHT_OF, R.id.gallery);
		    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    bottomLayout.setLayoutParams(bottomParams);	    

		    gridView.setColumnWidth((int)(getResources().getDimension(R.dimen.grid_width_landscape) * U17Comic.SCALE_X_ALL));
		    gridView.setRowHeight((int)(getResources().getDimension(R.dimen.grid_height_landscape) * U17Comic.SCALE_Y));
		} else {
		    //设置padding的值
		    ViewGroup rootView = (ViewGroup)findViewById(R.id.recommend);
		    if (rootPaddingBottom < 0) {
		    	rootPaddingBottom = rootView.getPaddingBottom();
		    }
		    int padding = (int)((float)rootPaddingBottom * densityScale);
		    rootView.setPadding(padding, padding, padding, padding);
		    ViewGroup parentGallery = gallery;
		    // Portrait reuses the gallery's current layout params, so any rules already set on
		    // them are kept, whereas landscape replaces them with new ones.
		    android.widget.RelativeLayout.LayoutParams galleryLayoutParams =
			    	(android.widget.RelativeLayout.LayoutParams)parentGallery.getLayoutParams();
		    galleryLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    galleryLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		    parentGallery.setLayoutParams(galleryLayoutParams);
		    
		    RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
		    		ViewGroup.LayoutParams.MATCH_PARENT, (int)(120f * U17Comic.SCALE_Y));
		    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    bottomLayout.setLayoutParams(bottomParams);		    
		    LinearLayout.LayoutParams topLayoutParams =  (LinearLayout.LayoutParams) topLayout.getLayoutParams();
		    topLayoutParams.height = (int)(getResources().getDimension(R.dimen.recommend_top_height) * U17Comic.SCALE_Y);
		    topLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    topLayout.setLayoutParams(topLayoutParams);
		    
		    gridView.setColumnWidth((int)(getResources().getDimension(R.dimen.grid_width_portrait) * U17Comic.SCALE_X_ALL));
		    gridView.setRowHeight((int)(getResources().getDimension(R.dimen.grid_height_portrait) * U17Comic.SCALE_Y));
		}
		// Forces the grid to redraw with the new column width and row height.
		gridView.invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts auto-scroll 10 seconds after each resume.
		autoScrollActive = true;
		messageHandler.postDelayed(autoScrollTask, 10000L);
		// The adapters are created on the first resume, not in doCreate. The first tab is selected
		// as the default only at that point.
		if (coverAdapter == null) {
			coverAdapter = new RecommendCoverAdapter(this);
			gallery.setAdapter(coverAdapter);
			gallery.setSpacing(0);
		}
		if (horizontalAdapter == null) {
			horizontalAdapter = new RecommendHorizontalAdapter(this);
			gridView.setAdapter(horizontalAdapter);				
			tabFirst.setSelected(true);
		}
		
		// Without an SD card, only the warning is shown and no covers are loaded or replayed.
		if (!AppContextUtil.isSDCardExist()) {
			AppContextUtil.noSDCardErrorRemind(this);		
		}
		else {
			// Replays the covers through the same what 1 path as a fresh load, but with no obj
			// attached.
			if (covers != null && covers.size() != 0) {
				Message msg = Message.obtain();
				msg.what = 1;
				messageHandler.sendMessage(msg);
			}
			else {
				loadSliderCovers();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause(); 
		// Clearing the flag and removing the pending task together stop auto-scroll while the
		// screen is hidden.
		autoScrollActive = false;
		messageHandler.removeCallbacks(autoScrollTask);
		Debug.stopMethodTracing();
	}
	
	public void loadCoverComplete(Collection<Cover> obj) {
		// messageHandler runs the update on the thread that created it, the main thread for an activity
		// field, whatever thread calls this.
		Message msg = new Message();
		// Uses the same what 1 code as the replay in onResume, but carries the loaded covers in
		// obj.
		msg.what = 1;
		msg.obj = obj;
		messageHandler.sendMessage(msg);
	}

	private void showStatus(String message) {
		// The first branch wins whenever either load is running. For example, covers loaded with
		// the list still loading shows progress with the message. Only both ok hides the bar, and
		// every other combination shows the message as an error.
		if (coverLoading || listLoading) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressInfo(message);	
			gridView.setVisibility(View.VISIBLE);
		} else if (coverLoadOk && listLoadOk) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressLoadError(message);
		}		
	}
	
	/**
	 * 加载推荐大图
	 */
	final void loadSliderCovers() {
		// Going offline also clears listLoadOk, so the error shows even if the list had already
		// loaded.
		if (!AppContextUtil.isNetWorking(this)) {
			coverLoading = false;
			coverLoadOk = false;
			listLoadOk = false;
			showStatus("没有网络连接");
		} else {
			// The flags are set before showStatus so that the progress branch is taken.
			coverLoading = true;
			coverLoadOk = false;
			showStatus(loadingCoverMessage);
			String url = URL.getSliderURL();
			JsonLoader loader = new JsonLoader(url, this);
			loader.setOnLoadCompleteListener(new RecommendSliderLoadListener(this));
			loader.setOnLoadErrorListener(new RecommendSliderErrorListener(this));	
			U17Comic.getJsonLoaderPool().execute(loader);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the cover adapter's ongoing work when the screen is destroyed.
		coverAdapter.cancel();
	}
	
}
