/*
 * Runs the splash start-up steps on a background thread in a fixed order: database, encryption,
 * cache, version check, config read and auto login. Before each step it posts a status text to the
 * activity's progressHandler, and it returns as soon as the activity's destroyed flag is seen set.
 * When every step completes and the guide is not marked finished, it opens the main activity.
 */
package com.u17.comic.activity;

import android.os.Message;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.util.AppContextUtil;

final class InitThread extends Thread {
	
	final FirstActivity activity;

	
	InitThread(FirstActivity activity) {
		super();
		this.activity = activity;
	}



	@Override
	public final void run() {
		super.run();
		Message message=Message.obtain();
		message.obj="正在初始化数据库";
		activity.progressHandler.sendMessage(message);
		if(!activity.destroyed) {
			activity.initDataBase();  
			Message message1=Message.obtain();
			message1.obj="正在初始化密钥";
			activity.progressHandler.sendMessage(message1);
			if(!activity.destroyed) {
				activity.initEncrypt();

				 Message message2=Message.obtain();
				 message2.obj="正在初始化缓存";
				 activity.progressHandler.sendMessage(message2);
				 if(activity.destroyed) {
					 return ;
				 }
			}else{
				return ;
			}
		}else{
			return ;
		}

		Message message3=Message.obtain();
		message3.obj="正在初始化数据";
		activity.progressHandler.sendMessage(message3);
		if(!activity.destroyed) {
			activity.initCache();
		} else{
			return ;
		}

		Message message4=Message.obtain();
		message4.obj="正在查看最新版本";
		activity.progressHandler.sendMessage(message4);
		if(!activity.destroyed) {
			if (AppContextUtil.isNetWorking(activity)) {
				FirstActivity.checkVersion(activity);
			} else {
				// 等待提醒标志清除
				while (AppContextUtil.getRemindFlag()) {
				}
			}
		}else{
			 return ;
		}

		Message message5=Message.obtain();
		message5.obj="正在读取配置";
		activity.progressHandler.sendMessage(message5);
		if(!activity.destroyed) {
			Config.getInstance().readConfig();
		}else{
			return ;
		}

		// No destroyed check guards this block or the next one; a stored configVersionCode of 122
		// clears the image cache, while 123 or more keeps it.
		if (Config.getInstance().configVersionCode < 123) {
			U17Comic.getImageCache().clear(true);
		}

		// Saving the running code means that, once versionCode is 123 or more, the clear above
		// runs at most once.
		if (Config.getInstance().configVersionCode != Config.getInstance().versionCode) {
			Config.getInstance().configVersionCode = Config.getInstance().versionCode;
			Config.getInstance().saveConfig();
		}

		Message message6=Message.obtain();
		message6.obj="正在自动登录";
		activity.progressHandler.sendMessage(message6);
		if(!activity.destroyed) {
			activity.checkLogin();
		}else{
			return ;
		}

		// UpdateCheckCallback marks the guide finished after opening the update screen, and this
		// check keeps the main activity from opening as well.
		if (activity.guideFinished || activity.destroyed) {
			return ;
		}

		FirstActivity.startMainActivity(activity);
		return ;
	}

}
