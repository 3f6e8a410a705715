/*
 * Builds the bottom navigation bar from the bottombar layout and routes clicks on its six buttons
 * to one BottomBarClickListener. The button shown as selected is picked from the type of the
 * hosting activity. Several activities share a button: the favorite and last-read screens share
 * one, the loading and downloaded screens share one, and the setting, about and user info screens
 * share one. In any other activity no button starts selected. setSelectedView keeps at most one
 * button selected.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.u17.comic.activity.AboutU17Activity;
import com.u17.comic.activity.CategoryActivity;
import com.u17.comic.activity.DownloadedActivity;
import com.u17.comic.activity.FavoriteActivity;
import com.u17.comic.activity.LastReadActivity;
import com.u17.comic.activity.LoadingActivity;
import com.u17.comic.activity.RecommendActivity;
import com.u17.comic.activity.SearchActivity;
import com.u17.comic.activity.SettingActivity;
import com.u17.comic.activity.UserInfoActivity;
import com.u17.comic.R;

public class BottomBar extends LinearLayout {
	
	private BottomBarClickListener clickListener = null;
	private BottomBarButton recommendButton = null;
	private BottomBarButton categoryButton = null;
	private BottomBarButton settingButton = null;
	private BottomBarButton favoriteButton = null;
	private BottomBarButton  downloadedButton = null;
	private BottomBarButton selectedButton = null;
	private BottomBarButton searchButton = null;
	
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bottombar, this);
		// One listener serves every button and gets this bar, so it can change the selection.
		clickListener = new BottomBarClickListener(this);
		recommendButton = (BottomBarButton) findViewById(R.id.id_bottombar_recommend);
		categoryButton = (BottomBarButton) findViewById(R.id.id_bottombar_category);
		settingButton = (BottomBarButton) findViewById(R.id.id_bottombar_more);
		favoriteButton = (BottomBarButton) findViewById(R.id.id_bottombar_favourite);
		downloadedButton = (BottomBarButton) findViewById(R.id.id_bottombar_override);
		searchButton = (BottomBarButton) findViewById(R.id.id_bottombar_search);
		recommendButton.setOnClickListener(clickListener);
		categoryButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		favoriteButton.setOnClickListener(clickListener);
		downloadedButton.setOnClickListener(clickListener);
		settingButton.setOnClickListener(clickListener);
		// The chain is checked in order, and the first matching activity type decides the
		// highlighted button.
		if(context instanceof RecommendActivity){
			setSelectedView(recommendButton);
		}else if (context instanceof CategoryActivity){
			setSelectedView(categoryButton);
		}else if (context instanceof FavoriteActivity){
			setSelectedView(favoriteButton);
		}else if (context instanceof LastReadActivity){
			setSelectedView(favoriteButton);
		}else if (context instanceof LoadingActivity){
			setSelectedView(downloadedButton);
		}else if (context instanceof DownloadedActivity){
			setSelectedView(downloadedButton);
		}else if (context instanceof SearchActivity){
			setSelectedView(searchButton);
		}else if (context instanceof SettingActivity){
			setSelectedView(settingButton);
		}else if (context instanceof AboutU17Activity){
			setSelectedView(settingButton);
		}else if (context instanceof UserInfoActivity){
			setSelectedView(settingButton);
		}
	}
	
	/**
	 * The view must be a BottomBarButton, or the cast below throws ClassCastException after the
	 * highlight has already moved.
	 */
	public void setSelectedView(View view){
		recommendButton.setSelected(false);
		categoryButton.setSelected(false);
		searchButton.setSelected(false);
		favoriteButton.setSelected(false);
		downloadedButton.setSelected(false);
		settingButton.setSelected(false);
		view.setSelected(true);
		selectedButton = (BottomBarButton) view;
	}

}
