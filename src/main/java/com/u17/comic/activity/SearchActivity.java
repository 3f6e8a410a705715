/*
 * Runs the search screen, which has two modes switched by showingHotTags: a cloud of hot tags, and
 * a paged 4-column grid of results. Hot tags load once at creation. Searches and next pages go
 * through search, which queues JsonLoader jobs on the shared pool whose listeners report back
 * through the static helpers and flags. showTagsProgress and showResultsProgress forward to
 * updateProgress only for the mode on screen, so a callback for the hidden mode leaves the bar
 * alone. Back from results returns to the tag cloud instead of closing.
 */
package com.u17.comic.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.URL;
import com.u17.comic.adapter.CategoryAdapter;
import com.u17.comic.ui.HotTagCloud;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

public class SearchActivity extends RootActivity {
	EditText searchInput;//搜索文本框
	private Button searchButton;//搜索按钮
	HotTagCloud hotTagCloud;//热门标签列表
	
	GridView resultGrid;  //搜索结果网格列表
	CategoryAdapter categoryAdapter;//搜索结果网格适配器
	TextView noResultText; //没有结果提示文本
	TextView hintText; //搜索提示文本
	
	private MyProgressBar progressBar; //进度条
	
	ViewGroup searchPanel; //提示面板
	TextView tipText;//提示文本
	
	String[] keywords; //热门标签
	String keyword;   //搜索文本框内的关键字
	/**
	 * True means the tag cloud is on screen, and false means the result grid is.
	 */
	boolean showingHotTags = true; //显示热门或搜索结果列表
	private boolean progressVisible = false; //是否显示进度条
	
	/**
	 * Set when back leaves the results and cleared when a new search starts.
	 */
	boolean resultsHidden = false;
	
	/**
	 * Set by search to the page last requested; loadNextPage asks for the page after it.
	 */
	int page = 0; //搜索结果列表当前页面
	int pageCount = 0;//搜索结果总页面数
	
	/**
	 * Guards loadNextPage, so scrolling during a request does not start a second one.
	 */
	boolean searching = false; //是否正在搜索
	boolean loadingHotTags = false; //是否正在加载热门标签
	boolean hotTagsOk = false;

	static boolean clearShowingHotTags(SearchActivity activity) {
		activity.showingHotTags = false;
		return false;
	}

	/**
	 * 隐藏软键盘
	 */
	static void hideSoftInput(SearchActivity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	static boolean clearLoadingHotTags(SearchActivity activity) {
		activity.loadingHotTags = false;
		return false;
	}

	static boolean clearSearching(SearchActivity activity) {
		activity.searching = false;
		return false;
	}

	/**
	 * 未在搜索时加载下一页结果
	 */
	static void loadNextPage(SearchActivity activity) {
		// Skipped while a search is running; otherwise the next page is requested with the current
		// keyword.
		if (!activity.searching) {
			activity.search(activity.page + 1, activity.keyword);
		}
	}
	
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.search);
		searchInput = (EditText)findViewById(R.id.search_input);
		searchButton = (Button)findViewById(R.id.search_button);
		hotTagCloud = (HotTagCloud)findViewById(R.id.hottagcloud);	
		resultGrid = (GridView)findViewById(R.id.result_grid);
		progressBar = (MyProgressBar)findViewById(R.id.progressbar);
		noResultText = (TextView)findViewById(R.id.no_result);
		searchPanel = (ViewGroup)findViewById(R.id.hint_layout);
		tipText = (TextView)findViewById(R.id.tag_hint);
		noResultText.setVisibility(View.GONE);
		hintText = (TextView)findViewById(R.id.search_hint);
		resultGrid.setOnScrollListener(new SearchScrollListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		progressBar.setOnClickListener(new SearchActionClickListener(this));
		
		// The integer division runs first: a 1080 px screen gives 270, times 0.8 gives 216 px per
		// cell, matching the 4 columns set below.
		final int width = (int)(AppContextUtil.getScreenSize(this).width / 4 * 0.8);
		categoryAdapter = new CategoryAdapter(this);
		categoryAdapter.doFixLayout(width);
		resultGrid.setAdapter(categoryAdapter);
		resultGrid.setNumColumns(4);
		resultGrid.setVerticalSpacing(10);

		loadHotTags();
		hotTagCloud.setOnTagClickListnerr(new SearchHotTagClickListener(this));
		resultGrid.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    /**
     * 按键监听
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				 && event.getRepeatCount() == 0) {
			// Only acts in results mode. In tag mode the key falls through to the superclass close
			// prompt.
			if (!showingHotTags) {
				showingHotTags = true;
			    // Passing loading false and ok true hides the bar before the tag status is
			    // re-evaluated.
			    updateProgress(false, true, null);
				resultsHidden = true;
				
				hotTagCloud.setVisibility(View.VISIBLE);
				resultGrid.setVisibility(View.GONE);
				searchPanel.setVisibility(View.GONE);
				searchInput.setText("");
				
				// Brings back the tag loading or failure message that may have been hidden by
				// result progress.
				if (loadingHotTags) {
					showTagsProgress(loadingHotTags, hotTagsOk, "正在获取热门标签");
				}
				else if (!hotTagsOk) {
					showTagsProgress(loadingHotTags, hotTagsOk, "标签获取失败");
				}
				// Consumes the key so the superclass does not also show the close prompt.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
		}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (categoryAdapter != null) {
			categoryAdapter.cancel();
		}
	}
	
	
	final void showTagsProgress(boolean loading, boolean ok,
			String message) {
		if (showingHotTags) {
			updateProgress(loading, ok, message);
		} 
	}

	final void showResultsProgress(boolean loading, boolean ok,
			String message) {
		if (!showingHotTags) {
			updateProgress(loading, ok, message);
		}
	}

	/**
	 * 加载热门标签
	 */
	final void loadHotTags() {
		// When offline, loadingHotTags and hotTagsOk are left untouched and only the error is
		// shown.
		if (!AppContextUtil.isNetWorking(this)) {
			showTagsProgress(false, false, "没有连接网络");
		} else {
			loadingHotTags = true;
			hotTagsOk = false;

			showTagsProgress(loadingHotTags, hotTagsOk, "正在获取热门标签");
			JsonLoader loader = new JsonLoader(this);
			loader.setUrl(URL.getHotTagURL(12));
			loader.setOnLoadCompleteListener(new SearchHotTagsLoadListener(this));
			loader.setOnLoadErrorListener(new SearchHotTagsErrorListener(this));
			U17Comic.getJsonLoaderPool().execute(loader);
		}
	}
	
	/**
	 * 更新进度条显示
	 * @param loading
	 * @param ok
	 * @param msg
	 */
	private void updateProgress(boolean loading, boolean ok, String msg) {
		// Loading takes precedence. For example, loading true with ok false shows progress text,
		// not an error; the bar hides only when loading is false and ok is true.
		if (loading) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressInfo(msg);
			progressVisible = true;
		} else if (!ok) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressLoadError(msg);
			progressVisible = true;
		} else {
			progressVisible = false;
			progressBar.setVisibility(View.GONE);	
		}	
	}
    /**
     * 搜索
     * @param page
     * @param searchKeyWord
     */
	final void search(final int page, final String searchKeyWord) {	
		// page is stored before the network check, so an offline call still moves page to the
		// requested value.
		this.page = page;
		if (!AppContextUtil.isNetWorking(this)) {
			updateProgress(false, false, "没有连接网络");
		}
		 else {
			searching = true;
			resultsHidden = false;
			noResultText.setVisibility(View.GONE);
			JsonLoader loader = new JsonLoader(this);
			loader.setUrl(URL.getSearchURL(searchKeyWord, page));
			// Shown only in results mode, because of showResultsProgress.
			showResultsProgress(searching, false, "正在查询");
			loader.setOnLoadCompleteListener(new SearchResultLoadListener(this, searchKeyWord, page));
			// The error listener gets the keyword but not the page number.
			loader.setOnLoadErrorListener(new SearchResultErrorListener(this, searchKeyWord));
			U17Comic.getJsonLoaderPool().execute(loader);
		}
	}

	
}
