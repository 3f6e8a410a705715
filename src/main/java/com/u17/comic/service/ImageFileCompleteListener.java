/*
 * Receives one downloaded image's bytes for ComicLoadService, writes them through ComicFileIO
 * under the chapter's directory and chooses the next step. After a successful write it broadcasts
 * progress and sends either completion message 2 or message 6 with the next index in arg1. A
 * failed write or any exception ends in sendLoadError, which pauses the service.
 */
package com.u17.comic.service;

import android.os.Message;
import android.text.TextUtils;

import com.u17.comic.entity.ImageEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.io.ComicFileIO;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import java.util.List;

final class ImageFileCompleteListener implements OnLoadCompleteListener{
	
	final ComicLoadService service;
	final ComicLoadTask task;
	final ImageEntity imageEntity;
	
	ImageFileCompleteListener(final ComicLoadService service, final ComicLoadTask task, final ImageEntity imageEntity){
		this.service = service;
		this.task = task;
		this.imageEntity = imageEntity;
	}

	@Override
	public final void onLoadComplete(LoaderTask loaderTask) {
		//防止下载过程中停止任务
		if(service.isPause || !task.getChapterId().equals(service.currentTask.getChapterId())){
			return;
		}
		byte[] data = (byte[]) loaderTask.getObject();
		try {
			String dir = task.getChapter().getChapterDir();
			// An empty chapter directory falls back to /u17/download/.
			dir = TextUtils.isEmpty(dir) ? "/u17/download/" : dir;
			ComicFileIO fileIO = new ComicFileIO(dir, task.getTaskInstallState());
			boolean write = fileIO.write(task.getComicId().toString(), task.getChapterId().toString(), imageEntity.getId().toString(), data);
			if(write){
				service.sendLoadProcess(task.getChapterId(), imageEntity.getId());
				List<Integer> imageIds = task.getChapterImageIds();
				int index = imageIds.indexOf(imageEntity.getId());
				// The image's position picks the step. For example, with ids [11, 12, 13], image
				// 12 gives index 1 and arg1 2, while image 13 gives 3, which equals the size and
				// completes the chapter.
				if((index + 1) == imageIds.size()){
					//下载完成
					Message message = Message.obtain();
					message.what = 2;
					message.obj = task;
					service.handler.sendMessage(message);
				}else{
					// The image retry count is reset after each saved image, so retries are
					// counted per image.
					service.imageRetryCount = 0;
					service.handler.task = task;
					//请求下载下一张图片
					Message message = Message.obtain();
					message.what = 6;
					message.arg1 = index + 1;
					service.handler.sendMessage(message);
				}
			}else{
				service.sendLoadError(task.getChapterId(), "下载任务:"+task.getChapterName()+" 文件保存错误，下载失败");
			}
		}catch (Exception e) {
			service.sendLoadError(task.getChapterId(), "下载任务:"+task.getChapterName()+" 没有找到SD卡,下载失败");
		}
	}
}
