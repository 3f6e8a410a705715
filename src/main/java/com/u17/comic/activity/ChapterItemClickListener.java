/*
 * Opens a tapped chapter from the chapter list. Chapters whose is_view flag is 0 are first checked
 * against their chapter type, which AppContextUtil.getChapterType derives from the comic's is_vip
 * value, and against the logged-in user.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.u17.comic.U17Comic;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.User;
import com.u17.comic.util.AppContextUtil;

final class ChapterItemClickListener implements OnItemClickListener
{

	ChapterItemClickListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Chapter chapter = (Chapter)activity.chapterListAdapter.getItem(position);
		// Any is_view other than 0 skips every check and opens the chapter directly.
		if(chapter.getIs_view().intValue() == 0)
		{
			// Integer.parseInt throws NumberFormatException if is_vip is not a decimal number, and
			// comicDetail must already be loaded.
			int chapterType = AppContextUtil.getChapterType(Integer.parseInt(activity.comicDetail.getIs_vip()), chapter);
			User user = U17Comic.user;
			// Type 1 with nobody logged in brings up a login reminder instead of a toast.
			if(user == null && chapterType == 1)
			{
				AppContextUtil.loginRemind(activity, "\u767B\u9646", "\u5982\u679C\u4F60\u662FVIP,\u8BF7\u5148\u767B\u5F55,\u518D\u8FDB\u884C\u64CD\u4F5C");
				return;
			}
			// Type 1 with a logged-in user who is not VIP is refused with a toast.
			if(user != null && !user.isVip() && chapterType == 1)
			{
				activity.displayToast("\u672C\u7AE0\u8282\u4E03\u5929\u540E\u624D\u80FD\u9605\u8BFB\uFF0C\u6210\u4E3A\u793A\u4F8B\u6F2B\u753BVIP\u4F1A\u5458\u53EF\u4EE5\u7ACB\u5373\u9605\u8BFB\u3002");
				return;
			}
			// Type 2 is refused for every user, logged in or not; all other types fall through and
			// open.
			if(chapterType == 2)
			{
				activity.displayToast("\u672C\u7AE0\u8282\u662F\u4ED8\u8D39\u7AE0\u8282\uFF0C\u9700\u5728\u793A\u4F8B\u6F2B\u753B\u7F51\u7AD9\u4ED8\u8D39\u8D2D\u4E70\u540E\u624D\u80FD\u9605\u8BFB\u3002");
				return;
			}
		}
		activity.openChapter(chapter, false);
	}

	final ReadActivity activity;
}
