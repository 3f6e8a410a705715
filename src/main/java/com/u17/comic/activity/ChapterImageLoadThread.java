/*
 * Builds, on a background thread, the ordered list of page images for the reader's current
 * downloaded chapter and hands it to the reader's message handler. It reads the chapter's load
 * task for its directory and page order, and reads the stored image records for that chapter. Each
 * record becomes an Image with an offline URL, and the images are then arranged in the task's page
 * order. The result is posted as message 3 carrying the list, or as message 4 when no records come
 * back.
 */
package com.u17.comic.activity;

import android.os.Message;

import com.u17.comic.URL;
import com.u17.comic.dao.ImageEntityDao;
import com.u17.comic.entity.ImageEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.model.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class ChapterImageLoadThread extends Thread {
    final ReadActivity activity;

    ChapterImageLoadThread(ReadActivity readactivity) {
        this.activity=readactivity;
    }


	@Override
	public final void run()
	{

		ComicLoadTask comicloadtask = ComicLoadTaskManager.getInstance().getComicLoadTask(activity.chapterId);
		// Written before either message is posted, so the handler can read it once message 3 or 4
		// arrives.
		activity.localStoragePath = comicloadtask.getChapter().getChapterDir();
		List<ImageEntity> list = ImageEntityDao.getInstance().getImageEntityByChapterId(activity.chapterId);
		// Keyed by image id so that the ordering pass below can look up each page directly instead
		// of scanning the records.
		HashMap hashmap = new HashMap();
		ArrayList arraylist = new ArrayList();
		// Only a null result counts as a failure here; an empty list falls through to the ordering
		// pass.
		if (list == null) {
			activity.messageHandler.sendEmptyMessage(4);
			return;
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ImageEntity imageentity = (ImageEntity)iterator.next();
			Image image = new Image();
			image.setImageId(imageentity.getId());
			image.setTotalTucao(imageentity.getTotalTucao());
			// The install state of the task is passed into the URL builder, so the same image id
			// can map to different offline URLs.
			image.setUrl(URL.getImageOffLineURL(activity.comicId, activity.chapterId, image.getImageId(), comicloadtask.getTaskInstallState()));
			hashmap.put(image.getImageId(), image);
		}

		// The order follows getChapterImageIds, not the database order: ids [7,3] with the map
		// holding both give [image 7, image 3]. An id with no stored record puts null at its
		// position.
		for (Iterator iterator1 = comicloadtask.getChapterImageIds().iterator(); iterator1.hasNext(); arraylist.add((Image)hashmap.get(Integer.valueOf(((Integer)iterator1.next()).intValue()))));
		Message message = Message.obtain();
		message.what = 3;
		message.obj = arraylist;
		activity.messageHandler.sendMessage(message);
	}
}
