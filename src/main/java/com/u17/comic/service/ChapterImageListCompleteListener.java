/*
 * Handles the JSON result of fetching one chapter's image list for ComicLoadService. A parsed list
 * is stored on the task and persisted through the task manager, and it replaces the chapter's
 * image rows in ImageEntityDao. Then the task is set on the service handler and message 4 is sent.
 * A result that cannot be parsed schedules a RetryRunnable instead.
 */
package com.u17.comic.service;

import com.u17.comic.dao.ImageEntityDao;
import com.u17.comic.entity.ImageEntity;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.model.Image;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 章节图片列表加载完成监听
 */
final class ChapterImageListCompleteListener implements OnLoadCompleteListener{
	
	final ComicLoadService service;
	final ComicLoadTask task;
	
	ChapterImageListCompleteListener(final ComicLoadService service, final ComicLoadTask task){
		this.service = service;
		this.task = task;
	}

	@Override
	public final void onLoadComplete(LoaderTask loaderTask) {
		//防止下载过程中停止任务
		if(service.isPause || !task.getChapterId().equals(service.currentTask.getChapterId())){
			// The result is dropped if the service was paused or moved on to another chapter while
			// the request was in flight.
			return;
		}
		JSONArray jsonObject = (JSONArray) loaderTask.getObject();
		List<Image> list = JsonParse.parseChapterImageList(jsonObject);
		// A null parse means the list could not be read, so a retry with type 1 and this task runs
		// on the handler after 300 ms.
		if(list == null){
			//重新获取章节图片列表
			RetryRunnable retryRunnable = new RetryRunnable(service);
			retryRunnable.retryType = 1;
			retryRunnable.task = task;
			service.handler.postDelayed(retryRunnable, 300);
		}else{
			//保存到task
			task.setChapterImageIdsFromImage(list);
			service.loadTaskManager.updateLoadingTask();
			//保存到数据库
			ImageEntityDao dao = ImageEntityDao.getInstance();
			Long count = dao.getImageCountByChapterId(task.getChapterId());
			count = count == null ? 0 : count;
			// Old rows for the chapter are removed first, so a refetched list does not leave stale
			// image rows next to the new ones.
			if(count > 0){
				dao.deleteImageByChapterId(task.getChapterId());
			}
			List<ImageEntity> imageEntityList = new ArrayList<ImageEntity>();
			for(int i=0; i<list.size(); i++){
				Image image = list.get(i);
				ImageEntity imageEntity = new ImageEntity();
				imageEntity.convertImageToEntity(image, task.getChapterId());
				imageEntityList.add(imageEntity);
			}
			dao.insertList(imageEntityList);
			service.handler.task = task;
			//章节图片Id已获取
			service.handler.sendEmptyMessage(4);
		}
	}
}
