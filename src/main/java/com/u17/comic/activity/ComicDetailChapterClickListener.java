/*
 * Chapter list callbacks for the comic detail screen. A chapter state change refreshes the
 * activity's counts. Read clicks start the reader online or offline after the same access check.
 * Chapters with is_view 0 are classified by getChapterType from the comic's VIP flag: type 1 needs
 * a logged-in VIP user, and type 2 is blocked as a paid chapter.
 */
package com.u17.comic.activity;

import com.u17.comic.U17Comic;
import com.u17.comic.adapter.VerticalTextListAdapter;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.User;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.IntentUtil;

final class ComicDetailChapterClickListener implements VerticalTextListAdapter.OnAdapterListner {
    final ComicDetailActivity activity;

    ComicDetailChapterClickListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void updateChapterState(Chapter chapter) {
        this.activity.updateCounts();
    }

    @Override
    public final void onReadOnlineClick(Chapter chapter) {
        // Only chapters whose is_view is 0 are checked; any other value goes straight to the
        // reader.
        if (chapter.getIs_view().intValue() == 0) {
            int actType = AppContextUtil.getChapterType(Integer.parseInt(this.activity.comicDetail.getIs_vip()), chapter);
            User user = U17Comic.user;
            // With no user, a type 1 chapter prompts for login, while a logged-in non-VIP user
            // gets a toast about a waiting period. Type 2 is refused for every user, VIP or not.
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
        IntentUtil.startReadActivity(this.activity, this.activity.comicDetail, chapter, null, null, Boolean.valueOf(true));
    }

    @Override
    public final void onReadOfflineClick(Chapter chapter) {
        if (chapter.getIs_view().intValue() == 0) {
            int actType = AppContextUtil.getChapterType(Integer.parseInt(this.activity.comicDetail.getIs_vip()), chapter);
            User user = U17Comic.user;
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
        // Offline reading passes only the comic and chapter ids with false as the last flag.
        // Online reading instead passes the full detail and chapter objects with true.
        IntentUtil.startReadActivity(this.activity, this.activity.comicDetail.getComicId().intValue(), chapter.getChapterId().intValue(), null, null, Boolean.valueOf(false));
    }
}
