/*
 * Shows paged records in a list with two tabs, for one of two page types that each subclass picks
 * through getPageType. onAttach reads the page type, and onCreateView binds the header and
 * empty-state views. It also writes the user's coin or ticket count into both header labels.
 * onActivityCreated restores the tab, picks a record id from recordIds, builds the adapter and
 * attaches the load-more listener. onResume starts loadRecords when the adapter holds no data, and
 * loadRecords sends a JsonLoader whose completion and error listeners receive this fragment. Those
 * listeners share the paging flags and page number in State.
 */
package com.u17.comic.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.adapter.HistoryRecordAdapter;
import com.u17.comic.ui.LoadMoreListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

abstract public class RecordsFragment extends ListFragment{
	static final String logTag = RecordsFragment.class.getSimpleName();
	
	/** fragment宿主 */
	Activity activity;
	
	/** 页面类型 */
	int pageType = -1;
	/**
	 * 页面类型，根据pageType选择相应的Intent参数
	 */
	public abstract int getPageType();
	
	/** 子项列表 */
	LoadMoreListView listView;
	
	/** 界面状态信息 便于屏幕转向，状态重设 */
	State state;
	
	/** 是否开启log日志 默认开启 */
	boolean logEnabled = true;
	
	/**
	 * Bundle key under which onSaveInstanceState stores tabIndex and onActivityCreated reads it
	 * back.
	 */
	public static final String PAGER_INDEX = "com.u17.comic.fragment.HistoryRecordsFragment.index";
	public static final String PAGER_TAG =  "com.u17.comic.fragment.HistoryRecordsFragment.tag";
	
	/** 当前选中 选项卡 */
	int  tabIndex = -1;
	
	/** 默认的滑动位置(可在屏幕切换的时候被更新) */
	int scrollPosition = 1;;

	/** 记录列表适配器 */
	HistoryRecordAdapter adapter;
	
	/** 加载进度条 */
	MyProgressBar progressBar;
	
	/** 头部布局 */
	private RelativeLayout containerLayout;
	private TextView landscapeText, portraitText;
	private Button    actionButton;
	
	/** 加载失败/列表为空提示 */
	RelativeLayout emptyLayout;
	private TextView emptyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new State is made on every onCreate, so its flags start over; onResume then sets page
		// 1 before the first load.
		state    = new State();
		activity = getActivity();
		
		// The static map is keyed by the record ids in recordIds, and updateButtonBackground reads
		// it in onActivityCreated. It must therefore be filled here first; refilling it on each
		// onCreate only overwrites the same four keys.
		backgroundResMap.put(recordIds[0][0], R.drawable.button_refresh_history_vip);
		backgroundResMap.put(recordIds[0][1], R.drawable.button_refresh_history_record);
		
		backgroundResMap.put(recordIds[1][0], R.drawable.button_refresh_dibiaoqian);
		backgroundResMap.put(recordIds[1][1], R.drawable.button_refresh_dibiaoqian2);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so pageType is set before the header label is chosen
		// there.
		pageType = getPageType();
		if (pageType== -1) {throw new IllegalStateException("page type is not correct");}
	}
	
	/**
	 * Page type constants; YAOQIBI selects row 0 of recordIds and any other value selects row 1.
	 */
	public static final int INTENT_TYPE_YAOQIBI = 50002;
	public static final int INTENT_TYPE_YUEPIAO = 50003;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ULog.d("fragment onCreateView");
		View fragmentview = inflater.inflate(R.layout.activity_activerecord,container, false);
		
			progressBar     = (MyProgressBar)fragmentview.findViewById(R.id.progressbar);
			containerLayout = (RelativeLayout)fragmentview.findViewById(R.id.ll_head);
			
				actionButton  = (Button) fragmentview.findViewById(R.id.btn_retry);
				// The click listener gets this fragment.
				actionButton.setOnClickListener(new RecordsTypeClickListener(this));
			
				landscapeText = (TextView) fragmentview.findViewById(R.id.tv_landscape);
				portraitText  = (TextView) fragmentview.findViewById(R.id.tv_portrait);
			// YAOQIBI shows the coin count and any other type shows the ticket count, wrapped in a
			// colour font tag and rendered through Html.fromHtml. Both labels get the same text,
			// and applyOrientationLayout decides which one is visible.
			if (U17Comic.user != null) {
				String temp = pageType==INTENT_TYPE_YAOQIBI?
								String.format(activity.getString(R.string.yaoqibi_label),
									"<font color='#9acb33'>" + U17Comic.user.getCoin() + "</font>") :		
								String.format(activity.getString(R.string.yuepiao_label),
									"<font color='#9acb33'>" + U17Comic.user.getTicket() + "</font>");
				portraitText.setText(Html.fromHtml(temp));
				landscapeText.setText(Html.fromHtml(temp));
			} else {
				landscapeText.setText("");
				portraitText.setText("");
			}
			emptyLayout = (RelativeLayout) fragmentview.findViewById(R.id.show_error_layout);
			emptyText   = (TextView) fragmentview.findViewById(R.id.histroy_record_text);
			// The empty layout stays hidden until setupErrorState shows it.
			emptyLayout.setVisibility(View.GONE);

		// The adapter is still null on the first view creation, so only the header visibility is
		// set here. The item layout is applied again in onActivityCreated.
		applyOrientationLayout(getResources().getConfiguration());
		return fragmentview;
	}

	/** 每种页面类型下两个选项卡对应的记录类型 */
	static int[][] recordIds = {{600003,600004},{600001,600002}};
	
	private final static HashMap<Integer,Integer > backgroundResMap = new HashMap<Integer,Integer >(); 
	
	final void updateButtonBackground() {
		// Example: a non-YAOQIBI page with tabIndex 1 reads recordIds[1][1], which maps to
		// button_refresh_dibiaoqian2. The map must be filled by onCreate first.
		int i =  pageType==INTENT_TYPE_YAOQIBI?0:1;
		actionButton.setBackgroundResource(backgroundResMap.get(recordIds[i][tabIndex]));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// activity 启动后 调用
		if (logEnabled) Log.i(logTag+"--onActivityCreated", "onActivityCreated执行了");
		super.onActivityCreated(savedInstanceState);

		listView = (LoadMoreListView)getListView();
		progressBar.setOnClickListener(new RecordsRefreshClickListener(this));
		
		// Restores the scroll position and tab under the same keys that onSaveInstanceState
		// writes.
		if (savedInstanceState!=null) {
			scrollPosition = savedInstanceState.getInt("com.u17.comic.fragment.HistoryRecordsFragment.scroll");
			tabIndex = savedInstanceState.getInt(PAGER_INDEX);
		}
		// -1 means no tab was saved, so the first tab is used.
		if (tabIndex==-1) {
			tabIndex = 0;
		}
		updateButtonBackground();
		listView = (LoadMoreListView) getListView();
		// Example: YAOQIBI with tabIndex 0 builds the adapter for record id 600003.
		adapter  = new HistoryRecordAdapter(getActivity(),
				recordIds[pageType==INTENT_TYPE_YAOQIBI?0:1][tabIndex]
			);
		// The adapter now exists, so the orientation-specific item layout is applied to it.
		applyOrientationLayout(getResources().getConfiguration());
		setListAdapter(adapter);
		listView.setOnLoadMoreListener(new RecordsLoadMoreListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records are fetched only while the adapter is empty, so resuming with data already
		// loaded does not refetch. State is reset to a first load of page 1.
		if (adapter.getData() == null || adapter.getData().size() == 0) {
			state.setCurrentPageNo(1);
			state.setIsLoadMore(false);
			state.setIsFirst(true);
			state.setIsOver(false);
			loadRecords();
		}
		if (logEnabled) Log.i(logTag+"--onResume()", "onResume()执行了,当前页面滑动到了是"+this.scrollPosition);
	}
	
	final void loadRecords() {
		// With no network, a first load shows the progress bar in its error state; a later load
		// hides the bar and shows a toast instead.
		if (!AppContextUtil.isNetWorking(getActivity())) {
			if (state.getIsFirst()) {
				showLoadingState();
				progressBar.setProgressLoadError(getString(R.string.networkisnotwork));
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(activity, getString(R.string.networkisnotwork), 2000).show();
			}
		} else {
			// Only the first load swaps the list for the progress bar, so later pages keep the
			// list on screen.
			if (state.getIsFirst()) {
				showLoadingState();
				progressBar.setProgressInfo(getString(R.string.personcoinloadding));
			}

			JsonLoader loader = new JsonLoader(getActivity());

			// The request URL is built from the page type, the tab and State's current page
			// number, so callers set the page number before calling.
			loader.setUrl(
						URL.getRecordsUrl(getActivity(),
								this.pageType,
								this.tabIndex,
								state.getCurrentPageNo()
							)
					);
			loader.setOnLoadCompleteListener(new RecordsLoadCompleteListener(this));
			loader.setOnLoadErrorListener(new RecordsLoadErrorListener(this));

			// The loader runs on the shared pool, and its results arrive later through the two
			// listeners set above.
			U17Comic.getJsonLoaderPool().execute(loader);
		}
	}
	
	void showLoadingState() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
	}

	/** 加载成功后显示列表 */
	void showListState() {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	/** 加载失败：首次加载显示空提示，否则提示错误信息 */
	void showLoadError(String message) {
		// A first-load failure replaces the list with the empty layout; later failures toast only
		// a non-blank message.
		if (state.getIsFirst()) {
			setupErrorState();
		} else if (message != null && message.trim().length() > 0) {
			Toast.makeText(activity, message, 2000).show();
		}
	}

	/**
	 * The message depends on page type and tab; any other page type leaves it empty. Only the
	 * empty layout stays visible.
	 */
	public void setupErrorState() {
		String emptyMesg = "";
		switch (pageType) {
			case INTENT_TYPE_YAOQIBI:
				emptyMesg = tabIndex==0?"暂无妖气币充值记录!":"暂无妖气币消费记录！";
				break;
			case INTENT_TYPE_YUEPIAO:
				emptyMesg = tabIndex==1?"暂无月票领取记录！":"暂无月票投递记录!";
				break;
		}
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyText.setText(emptyMesg);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (logEnabled) Log.i(logTag+"--onSaveInstanceState", "onSaveInstanceState执行了"+this.listView.getFirstVisiblePosition());
		// Saves the first visible row and the current tab for onActivityCreated to restore.
		outState.putInt("com.u17.comic.fragment.HistoryRecordsFragment.scroll", listView.getFirstVisiblePosition());
		outState.putInt(PAGER_INDEX, this.tabIndex);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-applies the header label and item layout for the new orientation.
		applyOrientationLayout(newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	final void applyOrientationLayout(Configuration newConfig) {
		// The check turns calls made before onCreateView has bound the labels into no-ops.
		if (landscapeText!=null&&portraitText!=null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				landscapeText.setVisibility(View.VISIBLE);
				portraitText.setVisibility(View.GONE);
				if (adapter != null)
					adapter.setItemLayout(R.layout.item_historyrecord_land);
			} else {
				landscapeText.setVisibility(View.GONE);
				portraitText.setVisibility(View.VISIBLE);
				if (adapter != null)
					adapter.setItemLayout(R.layout.item_historyrecord);
			}
		}
	}
	
	// fragment state
	public static class State {
		
		/** 是否正在加载数据 */
		private AtomicBoolean isLoading = new AtomicBoolean(false);
		
		/** 是否正在加载更多数据 */
		private AtomicBoolean isLoadMore = new AtomicBoolean(false);
		
		/** 是否返回全部数据 */
		private AtomicBoolean isOver = new AtomicBoolean(false);
		
		/** 是否第一次加载 */
		private AtomicBoolean isFirst = new AtomicBoolean(true);
		
		/** 列表数据，首次获取时创建 */
		private List datas;
		
		/** 当前所在分页 */
		private int currentPageNo;
		
		/**
		 * Call only once a list exists through getDatas or setDatas. After clearing, getDatas
		 * makes a new empty list.
		 */
		public void clear() {
			datas.clear();
			datas = null;
		}
		
		/**
		 * Each flag is an AtomicBoolean, so get and set are atomic and visible across threads.
		 */
		public boolean getIsLoading() {
			return isLoading.get();
		}

		public void setIsLoading(boolean isLoading) {
			this.isLoading.set(isLoading);
		}

		public boolean getIsLoadMore() {
			return isLoadMore.get();
		}

		public void setIsLoadMore(boolean isLoadMore) {
			this.isLoadMore.set(isLoadMore);
		}

		public boolean getIsFirst() {
			return isFirst.get();
		}

		public void setIsFirst(boolean isFirst) {
			this.isFirst.set(isFirst);
		}

		public boolean getIsOver() {
			return isOver.get();
		}

		public void setIsOver(boolean isOver) {
			this.isOver.set(isOver);
		}

		public List getDatas() {
			// The list is made lazily on the first read, so this never returns null.
			return datas==null? datas= new ArrayList(): datas;
		}

		public void setDatas(List datas) {
			this.datas = datas;
		}

		/**
		 * Starts at 0 until onResume sets it to 1.
		 */
		public int getCurrentPageNo() {
			return currentPageNo;
		}

		public void setCurrentPageNo(int currentPageNo) {
			this.currentPageNo = currentPageNo;
		}
	}
	
}
