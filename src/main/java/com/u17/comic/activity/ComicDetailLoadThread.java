/*
 * Rebuilds a ComicDetail for a downloaded comic from local storage, on a background thread. It
 * reads the comic's stored entity through ComicLoadTaskManager and copies its fields onto
 * activity.comicDetail. It then builds one Chapter per stored chapter id, filling in the name and
 * image count from a matching ChapterInfo row. It posts message 1 when done, or message 2 when the
 * comic entity is missing, and ReadMessageHandler handles both.
 */
package com.u17.comic.activity;

import com.u17.comic.dao.ChapterInfoDao;
import com.u17.comic.entity.ChapterInfo;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 线程加载本地章节列表
 */

final class ComicDetailLoadThread extends Thread {
    final ReadActivity activity;

    ComicDetailLoadThread(ReadActivity readactivity) {
        this.activity=readactivity;
    }

    
	@Override
	public final void run()
	{

		ComicLoadTaskManager comicloadtaskmanager = ComicLoadTaskManager.getInstance();
		ChapterInfoDao chapterinfodao = ChapterInfoDao.getInstance();
		ComicEntity comicentity = comicloadtaskmanager.getComicEntity(activity.comicId);
		// With no stored entity, comicDetail is left as it was and only message 2 is sent.
		if (comicentity == null)
		{
			activity.messageHandler.sendEmptyMessage(2);
			return;
		}

		// The activity field points at this object while it is still being filled, so other code
		// should read it only after message 1.
		activity.comicDetail = new ComicDetail();
		activity.comicDetail.setAuthorName(comicentity.getAuthorName());
		activity.comicDetail.setComicId(comicentity.getId());
		activity.comicDetail.setCover(null);// 离线模式下,封面为空
		activity.comicDetail.setDescription(comicentity.getDescription());
		activity.comicDetail.setLastUpdateTime(comicentity.getLastUpdateTime());
		activity.comicDetail.setName(comicentity.getName());
		activity.comicDetail.setReadOrder(comicentity.getReadOrder());
		activity.comicDetail.setSeriesStatus(comicentity.getSeriesStatus());
		activity.comicDetail.setTheme(comicentity.getTheme());
		activity.comicDetail.setTotalClick(comicentity.getTotalClick());
		activity.comicDetail.setTotalTucao(comicentity.getTotalTucao());
		activity.comicDetail.setIs_vip("0");//离线模式下,默认为非VIP漫画
		//将章节加入Comic Detail Model
		List<Integer> list = comicentity.transChapterIdsToList();
		List<ChapterInfo> list1 = chapterinfodao.getByComicId(activity.comicDetail.getComicId());
		ArrayList arraylist = new ArrayList();
		for (int i = 0; i < list.size(); i++)
		{
			Chapter chapter = new Chapter();
			chapter.setChapterId((Integer)list.get(i));
			// Scans every ChapterInfo row for each chapter id without stopping at a match, so the
			// cost is chapters times rows, and when two rows share an id the later one wins. A
			// chapter with no matching row is still added, carrying only its id and without
			// is_view set to 1.
			Iterator iterator = list1.iterator();
			do
			{
				if (!iterator.hasNext())
					break;
				ChapterInfo chapterinfo = (ChapterInfo)iterator.next();
				if (chapterinfo.getId().equals(chapter.getChapterId()))
				{
					chapter.setImageTotal(chapterinfo.getImageTotal());
					chapter.setName(chapterinfo.getName());
					chapter.setIs_view(1);
				}
			} while (true);
			arraylist.add(chapter);
		}

		activity.comicDetail.setChapterList(arraylist);
		activity.messageHandler.sendEmptyMessage(1);
	}
}
