/*
 * Builds and sends intents that open the reader and comic detail screens and that start or stop
 * the download and read-log services. The caller's Context sends each intent, and nothing is kept
 * between calls. The chapter-based reader launcher checks the user's access first, while the
 * id-based one skips those checks.
 */
package com.u17.comic.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.ComicDetailActivity;
import com.u17.comic.activity.ReadActivity;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.Comic;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.ReadLog;
import com.u17.comic.model.User;
import com.u17.comic.service.ComicLoadService;
import com.u17.comic.service.ComicLogService;

public class IntentUtil {
	
	/**
	 * Only chapters whose getIs_view() is 0 are gated, and the chapter type from AppContextUtil
	 * decides whether to launch or to stop with a prompt.
	 */
	public static void  startReadActivity(Context mContext , ComicDetail comicDetail , Chapter chapter , Integer imageIndex , Boolean loadHtml , Boolean loadOnline){
		int style = 0; 
		if(chapter.getIs_view()==0){
			// getIs_vip() must hold a decimal integer string, or Integer.parseInt throws
			// NumberFormatException.
			style = AppContextUtil.getChapterType(Integer.parseInt(comicDetail.getIs_vip()),chapter);
			User user = U17Comic.user;
			// Type 1 needs a logged-in VIP user: with no user a login prompt appears, and a
			// non-VIP user gets a toast saying the chapter opens after seven days or at once with
			// VIP.
			if(style==1 && user==null){
				AppContextUtil.loginRemind(mContext , "登陆", "如果你是VIP,请先登录,再进行操作");
				return;
			}else if(user!=null && !user.isVip()&&style==1){
				Toast.makeText(mContext, "本章节七天后才能阅读，成为有妖气VIP会员可以立即阅读。", Toast.LENGTH_LONG).show();
				return;
			}else if(style==2){
				Toast.makeText(mContext, "本章节是付费章节，需在有妖气网站付费购买后才能阅读。", Toast.LENGTH_LONG).show();
				return;
			}
		}
		Intent intent = new Intent(mContext, ReadActivity.class);
		intent.putExtra("comicId", comicDetail.getComicId());
		intent.putExtra("chapterId", chapter.getChapterId());
		// When an optional argument is null, its extra is left out, so the reader sees the key as
		// absent rather than false or zero.
		if(imageIndex!=null){
			intent.putExtra("imageId", imageIndex);
		}
		if(loadHtml!=null){
			intent.putExtra("isPrevChapter", loadHtml);
		}
		if(loadOnline!=null){
			intent.putExtra("online", loadOnline);
		}
		mContext.startActivity(intent);
	}
	/**
	 * Sends the same extras from plain ids, with no access checks.
	 */
	public static void  startReadActivity(Context mContext , int comicId , int chapterId  , Integer imageIndex , Boolean loadHtml , Boolean loadOnline){
		
		Intent intent = new Intent(mContext, ReadActivity.class);
		intent.putExtra("comicId", comicId);
		intent.putExtra("chapterId", chapterId);
		if(imageIndex!=null){
			intent.putExtra("imageId", imageIndex);
		}
		if(loadHtml!=null){
			intent.putExtra("isPrevChapter", loadHtml);
		}
		if(loadOnline!=null){
			intent.putExtra("online", loadOnline);
		}
		mContext.startActivity(intent);
	}
	
	
	/**
	 * 启动Comic 详情页面
	 * @param mContext
	 * @param comic
	 */
	public static void  startComicDetailActivity(Context mContext , Comic comic){
		Intent  intent = new Intent(mContext, ComicDetailActivity.class);
		// This overload puts the extra under the key comic, while the ComicDetail overload uses
		// comicDetail.
		intent.putExtra("comic", comic);
		mContext.startActivity(intent);
	}
	
	
	
	/**
	 * 启动  下载服务
	 * @param mContext
	 */
	public static void startComicLoadService(Context mContext , String p){
		Intent intent = new Intent(mContext,ComicLoadService.class);
		// The op string is passed unchanged for ComicLoadService to interpret.
		intent.putExtra("op", p);
		mContext.startService(intent);
	}
	
	/**
	 * 添加日志
	 * 
	 * @param mContext
	 * @param readLog
	 */
	public static void  addComicReadLog(Context mContext ,ReadLog readLog){
		Intent  intent = new Intent(mContext, ComicLogService.class);
		// The log service receives op add along with the record, and the update method sends op
		// update with no record.
		intent.putExtra("op", "add");
		intent.putExtra("log", readLog);
		mContext.startService(intent);
	}
	
	
	
	/**
	 * 更新漫画日志
	 * 
	 * @param mContext
	 */
	public static void updateComicReadlog(Context mContext){
		Intent intent = new Intent(mContext, ComicLogService.class);
		intent.putExtra("op", "update");
		mContext.startService(intent);
	}
	
	
	/**
	 * 停止下载服务
	 * @param mContext
	 */
	public static void stopComicLoadService(Context mContext){
		// A null context is ignored instead of throwing.
		if(mContext!=null){
			Intent intent = new Intent(mContext,ComicLoadService.class);
			mContext.stopService(intent);
		}
	}

	/**
	 * 停止记录漫画日志
	 * 
	 * @param mContext
	 */
	public static void stopComicLogService(Context mContext) {
		if(mContext!= null){
			Intent intent = new Intent(mContext, ComicLogService.class);
			mContext.stopService(intent);
		}
	}
	
	
	
	/**
	 * 启动漫画详细
	 * @param mContext
	 * @param comicDetail
	 */
	 public static void  startComicDetailActivity(Context mContext , ComicDetail comicDetail){
	    	
	    	Intent intent = new Intent(mContext, ComicDetailActivity.class);
	    	intent.putExtra("comicDetail", comicDetail);
	    	mContext.startActivity(intent);
	    	
	    }
}
