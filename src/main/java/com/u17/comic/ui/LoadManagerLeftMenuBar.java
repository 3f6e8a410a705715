/*
 * Menu bar for the download screens with two buttons, loading and downloaded, each given a
 * selection listener that holds this bar. The hosting activity's type decides which button starts
 * selected; for any other context none is.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.u17.comic.R;
import com.u17.comic.activity.DownloadedActivity;
import com.u17.comic.activity.LoadingActivity;

import java.util.ArrayList;
import java.util.List;

public class LoadManagerLeftMenuBar extends LeftMenuBar
{
	/**
	 * 下载中按钮
	 */
	LeftMenuBarButton loadingButton;
	/**
	 * 已下载按钮
	 */
	LeftMenuBarButton downloadedButton;
	
	public LoadManagerLeftMenuBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		//创建按钮并设置按钮选中时操作
		loadingButton = new LeftMenuBarButton(context, R.string.load_manager_loading_title, R.string.load_manager_loading_subtitle, new LoadingMenuSelectListener(this));
		downloadedButton = new LeftMenuBarButton(context, R.string.load_manager_downloaded_title, R.string.load_manager_downloaded_subtitle, new DownloadedMenuSelectListener(this));
		List<LeftMenuBarButton> buttons = new ArrayList<LeftMenuBarButton>();
		// Buttons are shown in the order added here, loading first.
		buttons.add(loadingButton);
		buttons.add(downloadedButton);
		//以数组形式把按钮放入到左侧菜单栏中
		setMenu(buttons);
		//取得当前的Activity的名称，更改左侧菜单栏的选中按钮
		if(context instanceof LoadingActivity)
			select(loadingButton);
		else if(context instanceof DownloadedActivity)
			select(downloadedButton);
	}
}
