/*
 * Handles a tap on a chapter's download control. The chapter comes from the row view's tag. A
 * locked chapter is gated by login, VIP status and chapter type, and each gate ends in a login
 * prompt or a toast. Otherwise a download task is queued through the adapter when the chapter's
 * recorded load state is 0 or 4.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.User;
import com.u17.comic.util.AppContextUtil;

final class ChapterDownloadClickListener implements View.OnClickListener {
	ChapterDownloadClickListener(VerticalTextListAdapter verticalTextListAdapter,
			View view) {
		this.adapter = verticalTextListAdapter;
		this.view = view;
    }

	@Override
	public final void onClick(View v) {
		Chapter chapter = (Chapter)view.getTag();
		// Any other getIs_view() value skips all three gates.
		if(chapter.getIs_view() == 0) {//处于加锁状态
			// The comic's is_vip string goes through Integer.parseInt, so a non-numeric value
			// throws before any gate runs.
			int chapterType = AppContextUtil.getChapterType(Integer.parseInt(adapter.comicDetail.getIs_vip()), chapter);
			User user = U17Comic.user;
			if(user == null&&chapterType==1) {
				AppContextUtil.loginRemind(adapter.context, "登陆","如果你是VIP,请先登录,再进行操作");
				return;
			}else if(user!=null&&!user.isVip()&&chapterType==1){
				VerticalTextListAdapter.showToast(adapter, "本章节七天后才能阅读，成为示例漫画VIP会员可以立即阅读。");
				return;
			}else if(chapterType==2){
				VerticalTextListAdapter.showToast(adapter, "本章节是付费章节，需在示例漫画网站付费购买后才能阅读。");
				return;
			}
		}
        // A chapter with no entry in loadStates is never queued. Only states 0 and 4 lead to the
        // toast and addDownloadTask.
        Integer state = adapter.loadStates.get(chapter.getChapterId());
        if(state != null) {//未下载过，或者是下载失败的
            if((state == 4
                    || state == 0)&&chapter!=null) {
            	VerticalTextListAdapter.showToast(adapter, "开始下载:"+ chapter.getName());
                VerticalTextListAdapter.addDownloadTask(adapter, chapter);
            }
        }
	}
	final VerticalTextListAdapter adapter;
	final View view;

}
