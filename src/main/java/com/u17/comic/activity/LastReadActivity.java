/*
 * Fetches a recently-read list as JSON and shows it with an empty-state label and a progress bar.
 * doCreate binds the views and click listeners, then calls loadLastRead. The listener classes can
 * call the static updateLastReadViews and showLoadResult to render the list or report the outcome.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.URL;
import com.u17.comic.adapter.LastReadListAdapter;
import com.u17.comic.model.LastRead;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

import java.util.List;

public class LastReadActivity extends RootActivity
{
	
	private ListView listView;
	
	TextView emptyView;
	
	private MyProgressBar progressBar;
	
	LastReadListAdapter adapter;
	
	private Button retryButton;
	
	List<LastRead> lastReadList;
	
	/**
	 * A true success hides the progress bar; false shows message as a load error, since success is
	 * passed into the error slot of showProgress.
	 */
	static void showLoadResult(LastReadActivity activity, boolean success, String message)
	{
		activity.showProgress(false, success, message);
	}
	
	/**
	 * Skips all work while lastReadList is null; an empty list shows the empty label and is still
	 * passed to the adapter.
	 */
	static void updateLastReadViews(LastReadActivity activity)
	{
		if (activity.lastReadList != null)
		{
			if (activity.lastReadList.size() == 0)
			{
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.emptyView.setVisibility(View.GONE);
			}
			
			activity.adapter.setData(activity.lastReadList);
		}
	}
	
	@Override
	protected void doCreate(Bundle parameters)
	{
		setContentView(R.layout.last_read);
		
		emptyView = (TextView) findViewById(R.id.empty);
		
		progressBar = (MyProgressBar) findViewById(R.id.progress);
		
		// The retry button is the view with id clear.
		retryButton = (Button) findViewById(R.id.clear);
		
		listView = (ListView) findViewById(R.id.list);
		
		adapter = new LastReadListAdapter(this);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new LastReadItemClickListener(this));
		
		progressBar.setOnClickListener(new LastReadClickListener(this));
		
		retryButton.setOnClickListener(new LastReadRetryClickListener(this));
		
		loadLastRead();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		adapter.cancel();
		
		int count = listView.getChildCount();
		
		for (int i = 0; i < count; i++)
		{
			View v = listView.getChildAt(i);
			
			adapter.recycle(v);
		}
	}
	
	/**
	 * animated=true shows progress text; animated=false and error=false shows message as an error;
	 * animated=false and error=true hides the bar.
	 */
	final void showProgress(boolean animated, boolean error, String message)
	{
		
		if (animated)
		{
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressInfo(message);
		}
		else if (!error)
		{
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressLoadError(message);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Offline it shows the error state and sends nothing; online it shows progress and starts the
	 * loader itself rather than using a pool.
	 */
	final void loadLastRead()
	{
		if (!AppContextUtil.isNetWorking(this))
		{
			showProgress(false, false, "没有网络连接");
		}
		else
		{
			showProgress(true, false, "正在加载最新阅读信息");
			
			String url = URL.getLastReadListURL();
			
			JsonLoader loader = new JsonLoader(url, this);
			
			loader.setOnLoadCompleteListener(new LastReadLoadListener(this));
			
			loader.setOnLoadErrorListener(new LastReadLoadErrorListener(this));
			
			loader.start();
		}
	}
	
}
