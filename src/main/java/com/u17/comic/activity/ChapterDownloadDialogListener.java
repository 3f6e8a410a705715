/*
 * Confirms deletion of one chapter task. A task in load state 2 goes to a LoadingTaskThread in
 * mode 6 on the shared thread pool, which compares it with the running download; any other state
 * is deleted at once. Both paths cancel the dialog.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.U17Comic;
import com.u17.comic.model.ComicLoadTask;

final class ChapterDownloadDialogListener implements DialogInterface.OnClickListener{


	ChapterDownloadDialogListener(LoadingActivity activity, ComicLoadTask task) {
		super();
		this.activity = activity;
		this.task = task;
	}
	
	final LoadingActivity activity;
	final ComicLoadTask task;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(task.getChapterLoadState() == 2){
			LoadingTaskThread lThread = new LoadingTaskThread(activity);
			lThread.mode = 6;
			lThread.task = task;
			U17Comic.getThreadPool().execute(lThread);
			dialog.cancel();
		}else{
			LoadingActivity.deleteTask(activity, task);
			dialog.cancel();
		}

	}
}
