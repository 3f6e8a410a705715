/*
 * Keeps the in-memory state of chapter downloads: comics read from the database, tasks split into
 * completed and not-completed lists, and a queue of tasks being downloaded whose head is the one
 * to work on. Each state change sets a task's load state and hands a DbSyncThread to the database
 * thread pool to persist it. Deletes run one at a time on a ComicDeleteThread. The static
 * pendingDelete slot blocks new deletes until DeleteHandler gets a result message, answers the
 * oldest queued callback and clears the slot. Obtain the manager through getInstance.
 */
package com.u17.comic.manager;

import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.dao.ChapterEntityDao;
import com.u17.comic.dao.ComicEntityDao;
import com.u17.comic.entity.ChapterEntity;
import com.u17.comic.entity.ChapterInfo;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import android.os.Handler;
import android.os.Message;
/**
 *下载管理类。
 */
public class ComicLoadTaskManager {
	private static ComicLoadTaskManager instance;
	ComicLoadTaskManager.DeleteHandler deleteHandler;
	/**
	 * Non-null while a delete runs, so deleteTask and deleteComic refuse to start another.
	 */
	static ComicDeleteThread pendingDelete;
	
	//正在下载的任务
	List<ComicLoadTask> loadingTasks = new Vector<ComicLoadTask>();
	
	//所有的漫画列表
	List<ComicEntity> comicEntities = null;
	
	//下载任务列表（分为已经下载完成和没有下载完成两部分）
	List<ComicLoadTask> completedTasks = null;
	/**
	 * loadingTaskCompelete moves a task from here to completedTasks; addLoadTask adds new tasks
	 * both here and to loadingTasks.
	 */
	List<ComicLoadTask> notCompletedTasks = null;
	
	ComicEntityDao comicEntityDao;
	ChapterEntityDao chapterEntityDao;
	
	/**
	 * 删除任务结束后清除当前删除任务
	 */
	static ComicDeleteThread clearPendingDelete(){
		// Always returns null; DeleteHandler calls it after either result message so a new delete
		// can start.
		pendingDelete = null;
		return null;
	}
	
	private ComicLoadTaskManager(){
		deleteHandler = U17Comic.getManagerHandler();
		comicEntityDao = ComicEntityDao.getInstance();
		chapterEntityDao = ChapterEntityDao.getInstance();
		List<ComicEntity> entities = comicEntityDao.getList();
		if(entities == null){
			// Only logs; a null list from the DAO still yields an empty comic list below.
			ULog.e("djsahdjsahdjksahdsjk", "1111111111111111111111");
		}
		if(entities != null){
			comicEntities = new Vector<ComicEntity>(entities);
		}else{
			comicEntities = new Vector<ComicEntity>();
		}

		// Both task lists are read from the same chapter table and split on load state 3; each is
		// copied into a Vector, or an empty one on a null result.
		completedTasks = buildCompletedTasks();
		if(completedTasks != null){
			completedTasks = new Vector<ComicLoadTask>(completedTasks);
		}else{
			completedTasks = new Vector<ComicLoadTask>();
		}
		notCompletedTasks = buildNotCompletedTasks();
		if(notCompletedTasks != null){
			notCompletedTasks = new Vector<ComicLoadTask>(notCompletedTasks);
		}else{
			notCompletedTasks = new Vector<ComicLoadTask>();
		}
	}
	
	private List<ComicLoadTask> buildNotCompletedTasks() {
		List<ChapterEntity> chapterEntities  = chapterEntityDao.getList();
		if(chapterEntities == null){
			ULog.e("djsahdjsahdjksahdsjk", "22222222222222222222222222");
		}
		List<ComicLoadTask> tasks;
		if(chapterEntities == null){
			tasks = null;
		}else{
			tasks = new ArrayList<ComicLoadTask>();
			for(ChapterEntity chapterEntity : chapterEntities){
				// Each chapter not in state 3 becomes a not-completed task. At construction
				// loadingTasks is still empty, so every one is a new ComicLoadTask.
				if(chapterEntity.getLoadState() != 3){
					ComicLoadTask task = findLoadingTaskById(chapterEntity.getId());
					tasks.add(task == null ? new ComicLoadTask(chapterEntity) : task);
				}
			}
		}
		return tasks;
	}
	
	public List<ComicLoadTask> getAllComTasks(){
		// Returns a copy, so callers cannot change the manager's list by editing the result.
		return new ArrayList<ComicLoadTask>(completedTasks);
	}
	
	public List<ComicLoadTask> getAllNotComTasks(){
		return new ArrayList<ComicLoadTask>(notCompletedTasks);
	}

	public List<ComicEntity> getAllComicEntity(){
		return new ArrayList<ComicEntity>(comicEntities);
	}
	
	private List<ComicLoadTask> buildCompletedTasks() {
		List<ChapterEntity> chapterEntities  = chapterEntityDao.getList();
		if(chapterEntities == null){
			ULog.e("djsahdjsahdjksahdsjk", "33333333333333333333333");
		}
		List<ComicLoadTask> tasks;
		if(chapterEntities == null){//下载列表没有数据
			tasks = null;
		}else{
			tasks = new ArrayList<ComicLoadTask>();
			for(ChapterEntity chapterEntity : chapterEntities){
				if(chapterEntity.getLoadState() == 3){
					ComicLoadTask task = new ComicLoadTask(chapterEntity);
					tasks.add(task);
				}
			}
		}
		return tasks;
	}
	
	/**
	 * The first call reads the database; synchronized keeps two threads from each building a
	 * manager.
	 */
	public static synchronized ComicLoadTaskManager getInstance(){
		if(instance == null){
			instance = new ComicLoadTaskManager();
		}
		return instance;
	}
	
	public ComicEntity getComicEntity(int comicId){
		for(ComicEntity entity : comicEntities){
			if(entity.getId().equals(comicId)){
				return entity;
			}
		}
		return null;
	}
	
	public List<ComicLoadTask> getLoadTaskInfoByComicId(int comicId){
		List<ComicLoadTask> tasks = new ArrayList<ComicLoadTask>();
		for(ComicLoadTask task : notCompletedTasks){
			if(task.getComicId().equals(comicId)){
				tasks.add(task);
			}
		}
		for(ComicLoadTask task : completedTasks){
			if(task.getComicId().equals(comicId)){
				tasks.add(task);
			}
		}
		return tasks;
	}

	public List<ComicLoadTask> getLoadComTaskByComicId(int comicId){
		List<ComicLoadTask> tasks = new ArrayList<ComicLoadTask>();
		for(ComicLoadTask task : completedTasks){
			if(task.getComicId().equals(comicId)){
				tasks.add(task);
			}
		}
		return tasks;
	}
	
	public List<ComicLoadTask> getLoadNotComTaskByComicId(int comicId){
		List<ComicLoadTask> tasks = new ArrayList<ComicLoadTask>();
		for(ComicLoadTask task : notCompletedTasks){
			if(task.getComicId().equals(comicId)){
				tasks.add(task);
			}
		}
		return tasks;
	}

	public int getLoadChapterCountByComicId(int comicId){
		List<ComicLoadTask> tasks = getLoadTaskInfoByComicId(comicId);
		// Counts the comic's chapters in both the completed and the not-completed lists.
		return DataTypeUtils.isEmpty(tasks) ? 0 : tasks.size();
	}
	
	public int getTaskState(int chapterId){
		ComicLoadTask task = getComicLoadTask(chapterId);
		// 0 when no task has this chapter id.
		return task != null ? task.getChapterLoadState() :0 ;
	}
	
	/**
	 * Not-completed tasks are searched first, so they win if a chapter id is in both lists.
	 */
	public ComicLoadTask getComicLoadTask(int chapterId){
		for(ComicLoadTask task : notCompletedTasks){
			if(task.getChapterId().equals(chapterId)){
				return task;
			}
		}
		for(ComicLoadTask task : completedTasks){
			if(task.getChapterId().equals(chapterId)){
				return task;
			}
		}
		return null;
	}
	
	public int getLoadTaskPercent(int chapterId){
		ComicLoadTask task = getComicLoadTask(chapterId);
		int percent = 0;
		if(task != null){
			if(task.getChapterLoadingImageId() != null){
				int index = task.getChapterLoadingImageId();
				List<Integer> imageIds = task.getChapterImageIds();
				if(!DataTypeUtils.isEmpty(imageIds)){
					int existIndex = imageIds.indexOf(index);
					if(existIndex != -1){
						// Percent is the position of the loading image in the chapter's image id
						// list, e.g. ids [11, 12, 13, 14] with 13 loading gives 2 * 100 / 4 = 50;
						// an id not in the list leaves 0.
						percent = existIndex * 100 / imageIds.size();
					}
				}
			}
		}
		return percent;
	}
	
	public int getLoadCompeleteCountByComicId(int comicId){
		int count = 0;
		for(ComicLoadTask task : completedTasks){
			if(task.getComicId().equals(comicId)){
				count++;
			}
		}
		return count;
	}
	
	public int getLoadingChapterCountByComicId(int comicId){
		int count = 0;
		// Counts only queued tasks, unlike the completed and not-completed counts above.
		for(ComicLoadTask task : loadingTasks){
			if(task.getComicId().equals(comicId)){
				count++;
			}
		}
		return count;
	}
	
	/**
	 *根据漫画id获取所有未完成的下载任务 
	 */
	public List<ComicLoadTask> getNotCompleleteTaskByComicId(int comicId){
		List<ComicLoadTask> tasks = new ArrayList<ComicLoadTask>();
		for(ComicLoadTask task : notCompletedTasks){
			if(task.getComicId().equals(comicId)){
				tasks.add(task);
			}
		}
		return tasks;
	}
	
	/**
	 *添加下载任务
	 */
	public ComicLoadTask addLoadTask(ComicEntity comicEntity,ChapterEntity chapterEntity,List<ChapterInfo> chapterInfoList,byte[] imageData){
		// The loop does not stop at a match; it only records whether the comic is already known.
		boolean isContainsCurrentComic = false;
		for(ComicEntity entity : comicEntities){
			if(entity.getId().equals(comicEntity.getId())){
				isContainsCurrentComic = true;
			}
		}
		// A new comic needs cover data and a successful insert before it joins the in-memory list.
		// A known comic with no stored cover must save imageData instead. If any of these fails,
		// null is returned and no task is made.
		if(!isContainsCurrentComic){
			if(imageData == null){
				return null;
			}
			if(!comicEntityDao.insert(comicEntity,chapterInfoList,imageData)){
				return null;
			}
			comicEntities.add(comicEntity);
		}else{
			byte[] data = comicEntityDao.getComicCoverData(comicEntity);
			if(data == null){
				if(imageData == null){
					return null;
				}else{
					if(!comicEntityDao.saveComicData(comicEntity,imageData)){
						return null;
					}
				}
			}
		}
		// A chapter already queued returns that task unchanged. A chapter with a task elsewhere is
		// resumed through addPausedLoad, which returns null if the task is only among completed
		// ones. Otherwise a new task is made.
		ComicLoadTask task = findLoadingTaskById(chapterEntity.getId());
		if(task == null){
			ComicLoadTask comicLoadTask = getComicLoadTask(chapterEntity.getId());
			if(comicLoadTask == null){
				ULog.d("ComicLoadTaskService---addLoadTask", "chapterentity dir:" + chapterEntity.getChapterDir());
				task = new ComicLoadTask(chapterEntity);
				// The new task gets state 1, is persisted with operation 3, and is appended to
				// both the queue and the not-completed list.
				task.setChapterLoadState(1);
				//保存到数据库
				DbSyncThread worker = new DbSyncThread(this);
				worker.configure(3, task);
				U17Comic.getDatabaseThreadPool().execute(worker);
				loadingTasks.add(task);
				notCompletedTasks.add(task);
			}else{
				//继续下载，将状态改为下载中
				task = addPausedLoad(comicLoadTask);
			}
		}
		return task;
	}
	
	/**
	 *添加继续下载的任务
	 */
	public ComicLoadTask addPausedLoad(ComicLoadTask comicLoadTask){
		ComicLoadTask loadTask = null;
		// The manager's own instance from notCompletedTasks is queued, not the argument, so any
		// task with the same chapter id may be passed.
		for(ComicLoadTask task : notCompletedTasks){
			if(task.getChapterId().equals(comicLoadTask.getChapterId())){
				loadTask = task;
				break;
			}
		}
		if(loadTask == null){
			return null;
		}else{
			// If the chapter is already queued, that task is returned and nothing is added twice.
			if(findLoadingTask(comicLoadTask) != null){
				return findLoadingTask(comicLoadTask);
			}else{
				//更改任务状态并加入下载队列
				loadTask.setChapterLoadState(1);
				loadingTasks.add(loadTask);
				return loadTask;
			}
		}
	}


	/**
	 *根据章节id暂停下载
	 */
	public boolean pauseLoadById(int chapterId){
		ComicLoadTask task = findLoadingTaskById(chapterId);
		boolean isPausaSuccessfully = true;
		if(task != null){
			// A queued task in state 2 is not paused, and false is returned. A chapter not in the
			// queue counts as success with nothing changed. Otherwise the task leaves the queue,
			// takes state 4 and is persisted with operation 1.
			if(task.getChapterLoadState() == 2){
				isPausaSuccessfully = false;
			}else{
				loadingTasks.remove(task);
				task.setChapterLoadState(4);
				//处理数据库状态为非完成
				DbSyncThread worker = new DbSyncThread(this);
				worker.configure(1, task);
				U17Comic.getDatabaseThreadPool().execute(worker);
			}
		}
		return isPausaSuccessfully;
	}
	
	/**
	 * 根据任务的chapter id获取正在下载的任务
	 */
	private ComicLoadTask findLoadingTask(ComicLoadTask loadTask){
		for(ComicLoadTask task : loadingTasks){
			if(task.getChapterId().equals(loadTask.getChapterId())){
				return task;
			}
		}
		return null;
	}
	
	/**
	 * 根据chapter id 获取正在下载的任务
	 */
	private ComicLoadTask findLoadingTaskById(int chapterId){
		for(ComicLoadTask task : loadingTasks){
			if(task.getChapterId().equals(chapterId)){
				return task;
			}
		}
		return null;
	}
	
	/**
	 *获取需要下载的任务
	 */
	public ComicLoadTask getNeedLoadingTask(){
		// The head of the queue is the task to download next; loadingTaskCompelete removes it from
		// there.
		return loadingTasks.size() == 0 ? null : loadingTasks.get(0);
	}
	
	public void updateLoadingTask(){
		if(getNeedLoadingTask() != null){
			DbSyncThread worker = new DbSyncThread(this);
			// Persists the head task's current state with operation 1.
			worker.configure(1, getNeedLoadingTask());
			U17Comic.getDatabaseThreadPool().execute(worker);
		}
	}
	
	/**
	 * loadingTasks:从正在加载队列中删除任务 
	 * completedTasks:把任务添加到已完成队列中
	 * 更改数据库中chapter 下载状态
	 * 
	 */
	public void loadingTaskCompelete(){
		if(loadingTasks.size() ==  0){
			return;
		}
		// Only the head can be completed. It is removed from notCompletedTasks by chapter id, not
		// by identity, then dequeued, added to completedTasks, set to state 3 and persisted. The
		// break right after the removal keeps the loop from going on after the list changed.
		ComicLoadTask task = loadingTasks.get(0);
		for(ComicLoadTask loadtask : notCompletedTasks){
			if(loadtask.getChapterId().equals(task.getChapterId())){
				notCompletedTasks.remove(loadtask);
				break;
			}
		}
		loadingTasks.remove(0);
		completedTasks.add(task);
		task.setChapterLoadState(3);
		DbSyncThread worker = new DbSyncThread(this);
		worker.configure(1, task);
		U17Comic.getDatabaseThreadPool().execute(worker);
	}
	
	/**
	 *判断是否有需要下载的任务
	 */
	public boolean hasNeedLoadingTask(){
		return loadingTasks.size() != 0;
	}

	public boolean deleteTask(int chapterId,ComicLoadTaskManager.DeleteTaskCallback callback){
		boolean isDeleteTaskStartSuccessfully = true;
		// The queue is checked first, then both task lists; a chapter with no task reports success
		// at once.
		ComicLoadTask loadTask =findLoadingTaskById(chapterId);
		if(loadTask == null){
			loadTask = getComicLoadTask(chapterId);
		}
		if(loadTask == null){
			callback.run(true, null);
		}else{
			// A running delete refuses first, then a task in state 2. A task in state 1 is paused
			// before the delete thread starts with operation 4.
			if(pendingDelete != null){
				isDeleteTaskStartSuccessfully = false;
				callback.run(isDeleteTaskStartSuccessfully, "上一个删除任务还未结束，请稍后删除");
			}else{
				if(loadTask.getChapterLoadState() == 2){
					isDeleteTaskStartSuccessfully = false;
					callback.run(isDeleteTaskStartSuccessfully, "任务停止下载失败");
				}else{
					if(loadTask.getChapterLoadState() == 1){
						pauseLoadById(chapterId);
					}
					// The callback is queued before the thread starts, so DeleteHandler finds it
					// when the result arrives. It is also run at once with success and a null
					// message, so one delete invokes it twice.
					deleteHandler.addCallBack(callback);
					pendingDelete = new ComicDeleteThread(this);
					pendingDelete.chapterTask = loadTask;
					pendingDelete.operation = 4;
					U17Comic.getDatabaseThreadPool().execute(pendingDelete);
					callback.run(isDeleteTaskStartSuccessfully, null);
				}
			}
		}
		return isDeleteTaskStartSuccessfully;
	}
	
	public boolean deleteComic(int comicId,boolean forceDelete,ComicLoadTaskManager.DeleteTaskCallback callback){
		boolean isDeleteTaskStartSuccessfully = true;
		

		// An unknown comic counts as deleted at once.
		ComicEntity comicEntity = getComicEntity(comicId);
		if(comicEntity == null){
			callback.run(isDeleteTaskStartSuccessfully, null);
			return isDeleteTaskStartSuccessfully;
		}
		// Without forceDelete, a delete is refused while the queue head belongs to this comic, and
		// the comic's tasks in state 1 are paused. forceDelete skips both and picks operation 5
		// instead of 6.
		if(!forceDelete){
			ComicLoadTask task = getNeedLoadingTask();
			if(task != null){
				if(task.getComicId().equals(comicEntity.getId())){
					isDeleteTaskStartSuccessfully = false;
					callback.run(isDeleteTaskStartSuccessfully, "关闭正在下载的任务失败");
					return isDeleteTaskStartSuccessfully;
				}
			}
		}
		if(pendingDelete != null){
			isDeleteTaskStartSuccessfully = false;
			callback.run(isDeleteTaskStartSuccessfully, "上一个删除任务还未执行结束，请稍后删除");
		}else{
			if(!forceDelete){
				List<ComicLoadTask> tasks = getLoadTaskInfoByComicId(comicId);
				if(tasks != null){
					for(ComicLoadTask task : tasks){
						if(task.getChapterLoadState() == 1){
							pauseLoadById(task.getChapterId());
						}
					}
				}
			}
			deleteHandler.addCallBack(callback);
			pendingDelete = new ComicDeleteThread(this);
			pendingDelete.comicEntity = comicEntity;
			if(forceDelete){
				pendingDelete.operation = 5;
			}else{
				pendingDelete.operation = 6;
			}
			U17Comic.getDatabaseThreadPool().execute(pendingDelete);
			callback.run(isDeleteTaskStartSuccessfully, null);
		}
		return isDeleteTaskStartSuccessfully;
	}

	public static class DeleteHandler extends Handler {
	        /**
	         * Callbacks are answered first in, first out; each result message uses up the oldest
	         * one.
	         */
	        private List<ComicLoadTaskManager.DeleteTaskCallback> callbacks = new ArrayList<ComicLoadTaskManager.DeleteTaskCallback>();

	        public void addCallBack(ComicLoadTaskManager.DeleteTaskCallback callback) {
	             this.callbacks.add(callback);
	        }

	        @Override
	        public void handleMessage(Message msg) {
	            // Message 1 runs the callback with success and message 2 with failure. Either way
	            // the pending delete slot is cleared; other codes change nothing.
	            switch (msg.what)
	            {
	                case 1:
	                    ComicLoadTaskManager.DeleteTaskCallback successCallback = this.callbacks.get(0);
	                    if (successCallback != null)
	                    {
	                        successCallback.run(true, "删除成功");
	                        this.callbacks.remove(0);
	                    }
	                    ComicLoadTaskManager.clearPendingDelete();
	                    break;
	                case 2:
	                    ComicLoadTaskManager.DeleteTaskCallback failureCallback = this.callbacks.get(0);
	                    if (failureCallback != null)
	                    {
	                        failureCallback.run(false, "任务删除失败");
	                        this.callbacks.remove(0);
	                    }
	                    ComicLoadTaskManager.clearPendingDelete();
	                    break;
	                default:
	                    break;
	            }
	        }
	    }

	public abstract interface DeleteTaskCallback
	{
	  /**
	   * Receives whether the step succeeded and a message, which is null when there is nothing to
	   * report.
	   */
	  public abstract void run(boolean success, String message);
	}
}
