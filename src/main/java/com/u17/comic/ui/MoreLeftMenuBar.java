/*
 * Menu bar for the More screens with five buttons: user centre, settings, about, and two entries
 * wired to feedback and update-check listeners. Each listener is given this bar. The hosting
 * activity's type picks the initially selected button; for any other context none is selected.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.activity.AboutU17Activity;
import com.u17.comic.activity.SettingActivity;
import com.u17.comic.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreLeftMenuBar extends LeftMenuBar
{
    Context context;
	private LeftMenuBarButton userCenterButton;
	private LeftMenuBarButton settingButton;
	private LeftMenuBarButton userInfoButton;
	private LeftMenuBarButton cacheButton;
	private LeftMenuBarButton aboutButton;
	
	//弹出版本信息对话框
	static void showVersionDialog(MoreLeftMenuBar bar)
	{
		// Reads the version name from Config and builds the dialog on the bar's saved context. The
		// confirm button's listener receives the bar.
		new U17CustomDialog.Builder(bar.context).setTitle("版本信息")
				.setMessage("当前版本:" + Config.getInstance().versionName
				+ "\n\n已是最新版本").setPositiveButton("确定", new CancelDialogClickListener(bar)).create()
				.show();
	}
	
	public MoreLeftMenuBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Kept for showVersionDialog, which needs a context for the dialog.
		this.context = context;
		//创建按钮并设置按钮选中时操作
		userCenterButton = new LeftMenuBarButton(context, "个人中心", "User", new UserInfoMenuSelectListener(this));
		settingButton = new LeftMenuBarButton(context, R.string.more_setting_title, R.string.more_setting_subtitle, new SettingMenuSelectListener(this));
		userInfoButton = new LeftMenuBarButton(context, R.string.more_user_title, R.string.more_user_subtitle, new FeedbackMenuSelectListener(this));
		cacheButton = new LeftMenuBarButton(context, R.string.more_cache_title, R.string.more_cache_subtitle, new CheckUpdateClickListener(this, context));
		aboutButton = new LeftMenuBarButton(context, R.string.more_about_title, R.string.more_about_subtitle, new AboutMenuSelectListener(this));
		List<LeftMenuBarButton> buttons = new ArrayList<LeftMenuBarButton>();
		// Display follows this list order, not the field order, so about comes third, before the
		// feedback and update entries.
		buttons.add(userCenterButton);
		buttons.add(settingButton);
		buttons.add(aboutButton);
		
		buttons.add(userInfoButton);
		buttons.add(cacheButton);

		//以数组形式把按钮设置到左侧筛选菜单栏
		setMenu(buttons);
		//取得当前Activity的名称，更改左侧菜单栏中选中按钮
		if(context instanceof UserInfoActivity)
			select(userCenterButton);
		else if(context instanceof SettingActivity)
			select(settingButton);
		else if(context instanceof AboutU17Activity)
		    select(aboutButton);
	}
}
