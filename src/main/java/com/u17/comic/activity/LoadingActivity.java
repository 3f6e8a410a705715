/*
 * Lists comics with unfinished downloads, grouped by comic, from the shared ComicLoadTaskManager.
 * The list is rebuilt on every resume. Download callbacks from the base class are forwarded to the
 * adapter, and a pause is also posted to the handler. Static helpers take the activity as an
 * argument, so dialog and callback classes can use them: deletion first asks for confirmation in a
 * dialog, and the positive button's listener calls deleteComic or deleteTask, which report back
 * through delete callbacks.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.adapter.LoadingComicAdapter;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.ui.U17CustomDialog;

import java.util.HashSet;
import java.util.List;

public class LoadingActivity extends RootActivity
{
	private TextView emptyView;
	private ListView listView;
	
	public static final int MSG_DELETE_LOADING_ERROR = 0x0009;
	public static final int MSG_DELETE_LOADING_OK = 0x000b;
	public static final int MSG_DELETE_LOADING_WAIT = 0x000a;
	public static final int MSG_DELETE_COMIC_OK = 0x000c;
	public static final int MSG_DELETE_COMIC_WAIT = 0x000d;
	
	public static final int OP_DELETE_LOADING = 0x6;
	public static final int OP_DELETE_COMIC = 0x7;
	
	public static final int MSG_LOADING_TASK_PAUSE = 0x6;
	
	LoadingComicAdapter adapter;
	ComicLoadTaskManager taskManager;
	
	/**
	 * Created when the activity object is built, before doCreate, so messages can be posted as
	 * soon as callbacks arrive.
	 */
	LoadingMessageHandler handler = new LoadingMessageHandler(this);
	
	static void confirmDeleteComic(LoadingActivity activity, ComicEntity entity)
	{
		// The positive button goes to ComicDeleteConfirmListener for the given entity; cancelling
		// goes to LoadingDialogCancelListener.
		U17CustomDialog.Builder builder = new U17CustomDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("确定全部删除?");
		builder.setPositiveButton(R.string.dialog_ok_text, new ComicDeleteConfirmListener(activity, entity));
		builder.setNegativeButton(R.string.dialog_cancel_text, new LoadingDialogCancelListener(activity));
		builder.create().show();
	}
	
	static void confirmDeleteTask(LoadingActivity activity, ComicLoadTask task)
	{
		U17CustomDialog.Builder builder = new U17CustomDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("确定删除?");
		builder.setPositiveButton(R.string.dialog_ok_text, new ChapterDownloadDialogListener(activity, task));
		builder.setNegativeButton(R.string.dialog_cancel_text, new LoadingDialogDismissListener(activity));
		builder.create().show();
	}
	
	static void deleteComic(LoadingActivity activity, ComicEntity entity)
	{
		// Deletes by comic id with false as the second argument; the outcome goes to
		// ComicEntityDeleteCallback.
		activity.taskManager.deleteComic(entity.getId(), false, new ComicEntityDeleteCallback(activity, entity));
	}
	
	static void deleteTask(LoadingActivity activity, ComicLoadTask task)
	{
		// Tasks are deleted by chapter id, not comic id.
		activity.taskManager.deleteTask(task.getChapterId(), new ComicTaskDeleteCallback(activity, task));
	}
	
	@Override
	protected void doCreate(Bundle parameters)
	{
		setContentView(R.layout.loading);
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.tvTips);
		adapter = new LoadingComicAdapter(this);
		listView.setAdapter(adapter);
		adapter.setLoadComicListener(new LoadingComicListener(this));
		taskManager = ComicLoadTaskManager.getInstance();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		List<ComicEntity> comicEntities = taskManager.getAllComicEntity();
		List<ComicLoadTask> comicTasks = taskManager.getAllNotComTasks();
		// Holds the comic id of every unfinished task; duplicates merge, so one entry stands for a
		// comic however many chapters are pending.
		HashSet<Object> hashSet = new HashSet<Object>();
		for (ComicLoadTask task : comicTasks)
		{
			hashSet.add(task.getComicId());
		}
		
		// keep only comics that still have unfinished tasks
		for (int i = comicEntities.size() - 1; i >= 0; i--)
		{
			if (!hashSet.contains(comicEntities.get(i).getId()))
			{
				comicEntities.remove(i);
			}
		}
		if (comicEntities != null && comicEntities.size() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
		}
		
		// The adapter receives the filtered comics but the full list of unfinished tasks.
		adapter.setData(comicEntities, comicTasks);
	}
	
	@Override
	protected void onLoadStart(int comicId)
	{
		super.onLoadStart(comicId);
		// The adapter may be null if a callback arrives before doCreate, so each forward checks it
		// first.
		if (adapter != null)
		{
			adapter.onLoadStart(comicId);
		}
	}
	
	@Override
	protected void onLoadProcess(int comicId, int process)
	{
		super.onLoadProcess(comicId, process);
		if (adapter != null)
		{
			adapter.onLoadProcess(comicId, process);
		}
	}
	
	@Override
	protected void onLoadPause(int comicId)
	{
		super.onLoadPause(comicId);
		// The pause is also posted to the handler with the comic id in arg1, before the adapter is
		// told.
		Message message = Message.obtain();
		message.arg1 = comicId;
		message.what = MSG_LOADING_TASK_PAUSE;
		handler.sendMessage(message);
		if (adapter != null)
		{
			adapter.onLoadPause(comicId);
		}
	}
	
	@Override
	protected void onLoadError(int comicId, String message)
	{
		super.onLoadError(comicId, message);
		if (adapter != null)
		{
			adapter.onLoadError(comicId, message);
		}
	}
	
	@Override
	protected void onLoadCompelete(int comicId)
	{
		super.onLoadCompelete(comicId);
		if (adapter != null)
		{
			adapter.onLoadCompelete(comicId);
		}
	}
	
}
