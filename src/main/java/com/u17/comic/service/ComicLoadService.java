/*
 * Background service that downloads comic chapters one at a time from the queue kept by
 * ComicLoadTaskManager. loadNextChapter picks a task and then either fetches its image id list or
 * resumes it. Each image then passes through requestImageDownload and loadImageFile, whose
 * listeners hand control back through LoadHandler messages. Start, progress, pause, completion and
 * errors are announced as broadcasts, which ComicLoadReceiver turns into callbacks. The listeners
 * read currentTask and isPause to discard results that arrive after a pause or after a switch to
 * another chapter.
 */
package com.u17.comic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.dao.ImageEntityDao;
import com.u17.comic.entity.ImageEntity;
import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.R;
import com.u17.comic.sql.SqliteHeplerManager;
import com.u17.loader.DataLoader;
import com.u17.loader.JsonLoader;
import com.u17.util.DataTypeUtils;

import java.util.List;

public class ComicLoadService extends Service{
	
	private static final String TAG = ComicLoadService.class.getSimpleName();
	
	/**
	 * 开始、暂停任务
	 */
	public static final String OP_START = "start";
	/**
	 * Values of the op extra that onStart reads.
	 */
	public static final String OP_STOP = "stop";
	
	/**
	 * 下载管理器
	 */
	public ComicLoadTaskManager loadTaskManager; 
	/**
	 * 主线程handler
	 */
	LoadHandler handler;
	/**
	 * 当前正在处理的任务
	 */
	ComicLoadTask currentTask;
	/**
	 * 是否暂停
	 */
	public boolean isPause = false;
	
	private SqliteHeplerManager dbHelperManager;
	/**
	 * json retrycount
	 */
	int jsonRetryCount = 0;
	/**
	 * chapter retry count
	 */
	int chapterRetryCount = 0;
	/**
	 * image retry count
	 */
	int imageRetryCount = 0;
	
	/**
	 * Set when loadNextChapter takes a task and cleared in sendLoadComplete; while it is set,
	 * further loadNextChapter calls return at once.
	 */
	public boolean isLoading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	 public void onRebind(Intent intent) {
         ULog.d(TAG, "~~~~~~~~~onRebind");
         super.onRebind(intent);
     }
	 
	 public boolean onUnbind(Intent intent) {
         ULog.d(TAG, "~~~~~~~~~onUnbind");
         return super.onUnbind(intent);
     }

	@Override
	public void onCreate() {
		ULog.d(TAG, "~~~~~~~~~onCreate");
		Config.getInstance().initConfig(this);
		dbHelperManager=U17Comic.getManager(this);
		String dataPath = "/u17/data/";
		dbHelperManager.init(this, dataPath);
		loadTaskManager = ComicLoadTaskManager.getInstance();
		// The handler has to exist before onStart runs, because both loading and pausing post to
		// it.
		handler = new LoadHandler(this);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		ULog.d(TAG, "~~~~~~~~~onStart");
		super.onStart(intent, startId);
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				String op = bundle.getString("op");
				// Any other op value is ignored, and an intent without extras does nothing.
				if(op.equals(OP_START)){
					//开始下载
					loadNextChapter();
				}else if(op.equals(OP_STOP)){
						pauseLoading();
				}
			}
		}
	}
	
	final void loadNextChapter(){
		// Prevents a second chapter from starting while one is in progress.
		if(isLoading){
			return;
		}
		final ComicLoadTask task = loadTaskManager.getNeedLoadingTask();
		if(task == null){
			//没有需要下载的任务
			isLoading = false;
			return;
		}
		isLoading = true;
		isPause = false; 
		//初始化环境
		currentTask = task;
		//下载中
		task.setChapterLoadState(2);
		int chapterId = task.getChapterId();
		ULog.e(TAG, "========================++++>"+chapterId);
		// Opens the per-chapter TucaoEntity database helper named by the chapter id;
		// sendLoadComplete and sendLoadPause release it.
		U17Comic.getManager(this).initPartDataBaseHelper(String.valueOf(chapterId), TucaoEntity.class);
		//发广播
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("chapterId", chapterId);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.filter_comic_load_start));
		sendBroadcast(intent);
		
		ImageEntityDao dao = ImageEntityDao.getInstance();
		//当前任务的总页数
		int dbTotal = task.getChapterImageTotal();
		//数据库中存储的总页数
		Long realTotal = dao.getImageCountByChapterId(task.getChapterId());
		//image id list
		List<Integer> imageIds = task.getChapterImageIds();
		//如果已下载页数与当前总页数不等，则去去取图片列表进行下一步数据处理
		imageRetryCount = 0;
		jsonRetryCount = 0;
		chapterRetryCount = 0;
		// All three retry counters have just been reset for the new chapter. The chapter resumes
		// only when the database holds at least as many image rows as the task's total and the
		// task still has its id list. For example, a total of 20 with 20 rows resumes, while 0 or
		// null rows refetch the list.
		if(realTotal != null && realTotal != 0 && realTotal >= dbTotal && imageIds != null){
			continueChapterLoad(task);
		}else{
			loadChapterImageList(task);
		}
	}
	
	/**
	 * 加载章节中所有图片Id
	 * @param task
	 */
	final void loadChapterImageList(final ComicLoadTask task){
		// Fetches the chapter's image list JSON on the file loader pool; the result reaches the
		// two ChapterImageList listeners bound to this task.
		String path = URL.getChpterImageListURL(task.getChapterId());
		JsonLoader loader = new JsonLoader(path, this);
		loader.setOnLoadCompleteListener(new ChapterImageListCompleteListener(this, task));
		loader.setOnLoadErrorListener(new ChapterImageListErrorListener(this, task));
		U17Comic.getFileLoaderPool().execute(loader);
	}
	
	/**
	 * 继续下载
	 * @param task
	 */
	final void continueChapterLoad(ComicLoadTask task){
		List<Integer> imageIds = task.getChapterImageIds();
		// An empty or missing id list counts as finished and goes straight to completion message
		// 2.
		if(DataTypeUtils.isEmpty(imageIds)){
			Message message = Message.obtain();
			//章节下载完成
			message.what = 2;
			message.obj = task;
			handler.sendMessage(message);
		}else{
			int startIndex = 0;
			Integer loadImageId = task.getChapterLoadingImageId();
			if(loadImageId != null){
				int temp = imageIds.indexOf(loadImageId);
				// Resumes from the saved image if it is still in the list, otherwise from the
				// first; for example, ids [11, 12, 13] with saved id 12 give startIndex 1.
				if(temp >= 0){
					startIndex = temp;
				}
			}
			//防止下载过程中停止任务
			if(isPause || !task.getChapterId().equals(this.currentTask.getChapterId())){
				return;
			}
			Integer totalImageId = imageIds.get(startIndex);
			// The image id is saved before the request, so a later restart resumes at this image.
			task.setChapterLoadingImageId(totalImageId);
			loadTaskManager.updateLoadingTask();
			requestImageDownload(task);
		}
	}
	
	/**
	 * 请求图片下载
	 * @param task
	 */
	final void requestImageDownload(final ComicLoadTask task){
		ImageEntityDao dao = ImageEntityDao.getInstance();
		ImageEntity imageEntity = dao.getById(task.getChapterLoadingImageId().toString());
		// A missing row means the stored data no longer matches the id list; sendLoadError also
		// pauses the service.
		if(imageEntity == null){
			sendLoadError(task.getChapterId(), "下载任务:"+task.getChapterName()+" 下载的数据被破坏，请删除任务，并重新下载");
		}else{
			// This image's JSON goes to TucaoLoadCompleteListener on success and to
			// ChapterLoadErrorListener on failure.
			String path = URL.getTucaoURL(null, null, true, 200, imageEntity.getId());
			JsonLoader loader = new JsonLoader(path, this);
			loader.setOnLoadCompleteListener(new TucaoLoadCompleteListener(this, task, imageEntity));
			loader.setOnLoadErrorListener(new ChapterLoadErrorListener(this, task));
			U17Comic.getFileLoaderPool().execute(loader);
		}
	}
	
	/**
	 * 下载图片文件
	 * @param task
	 * @param imageEntity
	 */
	final void loadImageFile(ComicLoadTask task, ImageEntity imageEntity){
		// Raw bytes are fetched from the image's URL; ImageFileCompleteListener writes them and
		// ImageLoadErrorRetryListener handles failures.
		DataLoader loader = new DataLoader(this);
		loader.setUrl(imageEntity.getUrl());
		loader.setOnLoadCompleteListener(new ImageFileCompleteListener(this, task, imageEntity));
		loader.setOnLoadErrorListener(new ImageLoadErrorRetryListener(this, task, imageEntity));
		U17Comic.getFileLoaderPool().execute(loader);
	}
	
	/**
	 * 章节下载完成
	 * @param chapterId
	 */
	final void sendLoadComplete(int chapterId){
		U17Comic.getManager(this).releasePartDataBaseHelper(String.valueOf(chapterId), TucaoEntity.class);
		// Clearing isLoading here is what lets the next loadNextChapter call take another task.
		isLoading = false;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("chapterId", chapterId);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.filter_comic_load_complete));
		sendBroadcast(intent);
	}
	
	/**
	 * 图片下载进度
	 * @param chapterId
	 * @param imageId
	 */
	final void sendLoadProcess(int chapterId, int imageId){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("chapterId", chapterId);
		bundle.putInt("imageId", imageId);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.filter_comic_load_process));
		sendBroadcast(intent);
	}
	
	/**
	 * 章节下载暂停
	 * @param chapterId
	 */
	final void sendLoadPause(int chapterId){
		U17Comic.getManager(this).releasePartDataBaseHelper(String.valueOf(chapterId), TucaoEntity.class);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("chapterId", chapterId);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.filter_comic_load_pause));
		sendBroadcast(intent);
	}
	
	final void resetChapterRetryCount(){
		chapterRetryCount = 0;
	}
	
	final void postDelayedLoad(){
		// Runs ComicLoadRunnable 500 ms later on the main-thread handler.
		handler.postDelayed(new ComicLoadRunnable(this), 500);
	}
	
	private void pauseLoading(){
		// isPause is set first so that listeners still in flight discard their results; then the
		// file loader pool is cleared and message 3 reports the pause.
		isPause = true;
		U17Comic.getFileLoaderPool().clear();
		//下载服务已暂停
		handler.sendEmptyMessage(3);
	}
	
	@Override
	public void onDestroy() {
		ULog.d(TAG, "~~~~~~~~~onDestroy");
		// Destroying the service pauses downloading in the same way as a stop op.
		pauseLoading();
		super.onDestroy();
	}
	
	final void sendLoadError(int chapterId, String message){
		// The service is paused before the error broadcast is sent.
		pauseLoading();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("chapterId", chapterId);
		bundle.putString("message", message);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.filter_comic_load_error));
		sendBroadcast(intent);
	}
}
