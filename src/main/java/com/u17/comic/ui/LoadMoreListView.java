/*
 * List that asks for more items when scrolled to its end and shows a footer holding a progress bar
 * or a message. It registers itself as its own scroll listener and forwards scroll events to a
 * caller's listener, so both see them. The caller drives the footer, calling onLoadMoreStart while
 * fetching and an onLoadMoreComplete variant when done.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.R;

/**
 * 添加"加载更多"的ListView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener
{
    
	private LoadMoreListView.OnLoadMoreListener loadMoreListener;
	private LayoutInflater inflater;
	private RelativeLayout footerView;
	private ProgressBar progressBar;
	private TextView footerText;
	private boolean isLoading = false;
	private int scrollState;
	private AbsListView.OnScrollListener userScrollListener;
	
	public LoadMoreListView(Context context)
	{
		super(context);
		init(context);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		//为"加载更多"布局
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (RelativeLayout) inflater.inflate(R.layout.load_more_button, this, false);
		progressBar = (ProgressBar)footerView.findViewById(R.id.load_more_progress_bar);
		footerText = (TextView)footerView.findViewById(R.id.load_more_text);
		addFooterView(footerView);
		// Goes through super because the overridden setOnScrollListener only stores the caller's
		// listener. This keeps the list registered as the real listener.
		super.setOnScrollListener(this);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		// Stored rather than registered, so the load-more check in onScroll keeps running.
		userScrollListener = listener;
	}
	
	public void setOnLoadMoreListener(LoadMoreListView.OnLoadMoreListener listener)
	{
		this.loadMoreListener = listener;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visiableItemCount, int totalItemCount)
	{
		if(userScrollListener != null)
			userScrollListener.onScroll(view, firstVisiableItem, visiableItemCount, totalItemCount);
		if(loadMoreListener == null)
			return ;
		// When every item is visible there is nothing to scroll to, so the spinner is hidden and
		// no load starts.
		if(visiableItemCount == totalItemCount)
			progressBar.setVisibility(View.GONE);
		else
		{
			// Triggers once the last item is visible, e.g. first item 10 plus 5 visible reaches a
			// total of 15. It is skipped while loading or when the scroll is idle. Only
			// onLoadMoreStart sets isLoading, so the listener must call it or it is invoked again
			// on each scroll callback.
			boolean loadMore = firstVisiableItem + visiableItemCount >= totalItemCount;
			if(isLoading || !loadMore || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				return ;
			onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		this.scrollState = scrollState;
		if(userScrollListener != null)
			userScrollListener.onScrollStateChanged(view, scrollState);
	}

	/**
	 * 在开始加载更多有关线程时设置底部ProgressBar可视化
	 */
	public void onLoadMoreStart()
	{
	    footerText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		isLoading = true;
	}
	
	/**
	 * 加载更多时，需要操作的地方
	 */
	public void onLoadMore()
	{
		Log.d("LoadMoreListView", "onLoadMore");
		if(loadMoreListener != null)
			loadMoreListener.onLoadMore();
	}
	
	/**
	 * 加载更多有关操作完成时的设置
	 */
	public void onLoadMoreComplete()
	{
		isLoading = false;
		progressBar.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
	}
	
	/**
	 * 加载更多完成，并在底部显示提示文字
	 */
	public void onLoadMoreComplete(String text)
    {
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(text);
    }
	
	/**
	 * 隐藏"加载更多"文字
	 */
	public void setBottomGone()
	{
	    footerText.setVisibility(View.GONE);
	}

	public interface OnLoadMoreListener
	{
		public void onLoadMore();
	}
}
