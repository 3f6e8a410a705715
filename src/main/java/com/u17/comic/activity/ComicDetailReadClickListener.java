/*
 * Read button handler that opens the first entry of the comic's chapter list, after the same
 * access check the chapter list's read actions use.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.User;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.IntentUtil;

final class ComicDetailReadClickListener implements View.OnClickListener {
    final ComicDetailActivity activity;

    ComicDetailReadClickListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // An empty text list means the chapters have not loaded yet, so the user gets a wait toast
        // instead of the reader.
        if (this.activity.textListAdapter.getCount() == 0) {
            this.activity.displayToast("正在加载漫画信息，请稍后点击");
            return;
        }
        // Takes index 0 of the detail's chapter list, relying on that list being non-empty
        // whenever the adapter count is non-zero.
        Chapter chapter = (Chapter) this.activity.comicDetail.getChapterList().get(0);
        if (chapter != null) {
            if (chapter.getIs_view().intValue() == 0) {
                int actType = AppContextUtil.getChapterType(Integer.parseInt(this.activity.comicDetail.getIs_vip()), chapter);
                User user = U17Comic.user;
                // With no user, a type 1 chapter asks for login, and a non-VIP user gets a
                // waiting-period toast. A type 2 paid chapter is refused for every user.
                if (user == null && actType == 1) {
                    AppContextUtil.loginRemind(this.activity, "登陆", "如果你是VIP,请先登录,再进行操作");
                    return;
                } else if (user != null && !user.isVip() && actType == 1) {
                    this.activity.displayToast("本章节七天后才能阅读，成为示例漫画VIP会员可以立即阅读。");
                    return;
                } else if (actType == 2) {
                    this.activity.displayToast("本章节是付费章节，需在示例漫画网站付费购买后才能阅读。");
                    return;
                }
            }
            // Reads online unless the chapter's load state is 3
            IntentUtil.startReadActivity(this.activity, this.activity.comicDetail, chapter, null, null, Boolean.valueOf(this.activity.textListAdapter.getLoadState(chapter.getChapterId().intValue()) != 3));
        }
    }
}
