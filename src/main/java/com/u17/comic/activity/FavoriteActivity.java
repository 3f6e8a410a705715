/*
 * Loads a favorites list as JSON and shows it in a list, with an empty-state label, page and total
 * counters, and a progress bar that doubles as a retry target. doCreate binds the views and
 * listeners, then calls loadFavorites. The static helpers take the activity as an argument, so the
 * separate listener classes in this package can call them. updateFavoriteViews renders whatever
 * favoriteList, totalCount and pageCount hold, and showLoadResult reports the outcome. An
 * adapter-wide animation mode is switched by toggleItemAnimations and is turned off on resume and
 * on any key press.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.URL;
import com.u17.comic.adapter.FavoriteListAdapter;
import com.u17.comic.model.Favorite;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

import java.util.List;

public class FavoriteActivity extends RootActivity
{
	/**
	 * Its visible children are walked to start animations and, on destroy, to recycle views;
	 * off-screen rows are not touched.
	 */
	ListView listView;
	TextView emptyView;
	FavoriteListAdapter adapter;
	TextView pageCountView;
	TextView totalCountView;
	private Button refreshButton;
	String tag = FavoriteActivity.class.getSimpleName();
	/**
	 * Stays null until set from outside this class; updateFavoriteViews leaves the label unchanged
	 * while it is null.
	 */
	Integer totalCount;
	Integer pageCount;
	
	List<Favorite> favoriteList;
	
	boolean longPressed = false;
	private MyProgressBar progressBar;
	
	GestureDetector gestureDetector;
	
	/**
	 * Sends the delete request for one comic and returns at once; the result and error listeners
	 * handle the reply, and the list is not changed here.
	 */
	static void deleteFavorite(FavoriteActivity activity, Favorite favorite)
	{
		String url = URL.getDeleteFavoriteURL(favorite.getComicId());
		
		JsonLoader loader = new JsonLoader(url, activity);
		
		loader.setOnLoadCompleteListener(new FavoriteResultLoadListener(activity));
		
		loader.setOnLoadErrorListener(new FavoriteErrorToastListener(activity));
		
		loader.start();
	}
	
	/**
	 * A true success hides the progress bar; false shows message as a load error, because success
	 * is passed into the error slot of showProgress.
	 */
	static void showLoadResult(FavoriteActivity activity, boolean success, String message)
	{
		activity.showProgress(false, success, message);
	}
	
	/**
	 * Flips the adapter's animation mode, then calls startAnimation on every visible row, so rows
	 * already on screen pick up the new mode right away.
	 */
	static void toggleItemAnimations(FavoriteActivity activity)
	{
		if (activity.adapter.isInAminationModel())
		{
			activity.adapter.setInAminationModel(false);
		}
		else
		{
			activity.adapter.setInAminationModel(true);
		}
		int count = activity.listView.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View view = activity.listView.getChildAt(i);
			activity.adapter.startAnimation(view);
		}
	}
	
	/**
	 * Does nothing while favoriteList is null; an empty list shows the empty label and still
	 * passes the empty data to the adapter.
	 */
	static void updateFavoriteViews(FavoriteActivity activity)
	{
		if (activity.favoriteList != null)
		{
			if (activity.favoriteList.size() == 0)
			{
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.emptyView.setVisibility(View.GONE);
			}
			
			activity.adapter.setData(activity.favoriteList);
			
			if (activity.totalCount != null)
			{
				activity.totalCountView.setText(activity.totalCount.toString());
			}
			
			if (activity.pageCount != null)
			{
				activity.pageCountView.setText(activity.pageCount.toString());
			}
		}
	}
	
	@Override
	protected void doCreate(Bundle parameters)
	{
		setContentView(R.layout.favorite);
		
		// The login check runs on the shared thread pool only when a login key is stored but no
		// user object is set.
		if (!Config.getInstance().loginKey.equals("") && U17Comic.user == null)
		{
			U17Comic.getThreadPool().execute(new FavoriteCheckLoginThread(this));
		}
		
		listView = (ListView) findViewById(R.id.list);
		pageCountView = (TextView) findViewById(R.id.page_count);
		totalCountView = (TextView) findViewById(R.id.total_count);
		emptyView = (TextView) findViewById(R.id.empty);
		progressBar = (MyProgressBar) findViewById(R.id.progress);
		refreshButton = (Button) findViewById(R.id.clear);
		refreshButton.setOnClickListener(new FavoriteRefreshClickListener(this));
		
		gestureDetector = new GestureDetector(this, new FavoriteGestureListener(this));
		
		adapter = new FavoriteListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		listView.setOnTouchListener(new FavoriteTouchListener(this));
		adapter.setOnItemCloseListner(new FavoriteItemCloseListener(this));
		
		progressBar.setOnClickListener(new FavoriteRetryClickListener(this));
		
		// Runs after every view and listener is bound, so the retry click and the loader callbacks
		// find a ready activity.
		loadFavorites();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (adapter.isInAminationModel())
		{
			stopItemAnimations();
		}
	}
	
	private void stopItemAnimations()
	{
		adapter.setInAminationModel(false);
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View view = listView.getChildAt(i);
			adapter.startAnimation(view);
		}
	}
	
	/**
	 * While rows are animating, any key, Back included, only leaves animation mode and is
	 * consumed; otherwise normal key handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (adapter.isInAminationModel())
		{
			stopItemAnimations();
			
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Cancels adapter work first, then recycles each row still attached to the list.
		adapter.cancel();
		
		int count = listView.getChildCount();
		
		for (int i = 0; i < count; i++)
		{
			View v = listView.getChildAt(i);
			
			adapter.recycle(v);
		}
	}
	
	/**
	 * animated=true shows message as progress; animated=false with error=false shows message as a
	 * load error; animated=false with error=true hides the bar.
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
	 * With no network it shows the error state at once and makes no request; otherwise it shows
	 * progress and runs the loader on the JSON loader pool.
	 */
	final void loadFavorites()
	{
		if (!AppContextUtil.isNetWorking(this))
		{
			showProgress(false, false, "没有网络连接");
		}
		else
		{
			
			showProgress(true, false, "正在加载书架信息");
			
			String url = URL.getFavoriteListURL();
			
			JsonLoader loader = new JsonLoader(url, this);
			
			loader.setOnLoadCompleteListener(new FavoriteLoadCompleteListener(this));
			
			loader.setOnLoadErrorListener(new FavoriteLoadErrorListener(this));
			
			U17Comic.getJsonLoaderPool().execute(loader);
		}
	}
}
