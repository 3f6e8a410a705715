/*
 * Lists downloaded comics with their chapter tasks, and shows how much storage they use and how
 * much SD card space is free. The data comes from the shared ComicLoadTaskManager: onResume
 * rebuilds the list from the comic entities that have at least one task, and each completed
 * chapter download adds its task to the list. A DownloadedSpaceUpdater is posted on the handler on
 * resume and removed on pause. The static helpers show dialogs whose listeners carry the task or
 * comic in question.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.adapter.DownloadedComicAdapter;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.ui.DownFileDialog;
import com.u17.comic.ui.U17CustomDialog;
import com.u17.comic.util.AppContextUtil;

import java.util.HashSet;
import java.util.List;

public class DownloadedActivity
        extends RootActivity {


    /**
     * 下载漫画列表
     */
    private ListView comicListView;
    /**
     * 下载漫画列表的Adapter
     */
    DownloadedComicAdapter comicAdapter;
    /**
     * 漫画占用的存储空间
     */
    private TextView totalSizeText;
    /**
     * SD卡总共可用的存储空间
     */
    TextView sdCardSpaceText;
    ComicLoadTaskManager taskManager;
    Handler handler = new Handler();
    /**
     * True between onResume and onPause.
     */
    boolean isVisible = false;
    /**
     * The pending updater, or null when none is posted; this lets onResume post exactly one.
     */
    private DownloadedSpaceUpdater refreshTask = null;

    /**
     * Opens a DownFileDialog for one comic; its delete-all callback goes to
     * DownloadedDeleteCallbackListener.
     */
    static void showDownFileDialog(DownloadedActivity activity, ComicEntity comicEntity) {
        DownFileDialog fileDialog = new DownFileDialog(activity, comicEntity);
        fileDialog.setDeleteAllCallBack(new DownloadedDeleteCallbackListener(activity));
        fileDialog.show();
    }

    /**
     * Confirmation dialog whose OK listener receives loadTask while the cancel listener gets only
     * the activity; confirmDeleteComic below does the same for a whole comic.
     */
    static void confirmDeleteTask(DownloadedActivity activity, ComicLoadTask loadTask) {
        U17CustomDialog.Builder builder = new U17CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定删除？");
        builder.setPositiveButton(R.string.dialog_ok_text, new DownloadedTaskDeleteDialogListener(activity, loadTask));
        builder.setNegativeButton(R.string.dialog_cancel_text, new DownloadedCancelDialogListener(activity));
        builder.create().show();
    }

    static void confirmDeleteComic(DownloadedActivity activity, ComicEntity comicEntity) {
        U17CustomDialog.Builder builder = new U17CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定删除？");
        builder.setPositiveButton(R.string.dialog_ok_text, new DownloadedComicDeleteDialogListener(activity, comicEntity));
        builder.setNegativeButton(R.string.dialog_cancel_text, new DownloadedDialogCancelListener(activity));
        builder.create().show();
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.downloaded);
        taskManager = ComicLoadTaskManager.getInstance();
        comicListView = (ListView) findViewById(R.id.comic_list);
        totalSizeText = (TextView) findViewById(R.id.loaded_size_text);
        sdCardSpaceText = (TextView) findViewById(R.id.sd_card_size_text);
        comicAdapter = new DownloadedComicAdapter(this);
        comicListView.setAdapter(comicAdapter);

        comicAdapter.setDownloadedComicAdapterListener(new DownloadedComicListener(this));
    }

    @Override
    protected void onLoadCompelete(int chapterId) {
        super.onLoadCompelete(chapterId);
        if (comicAdapter != null) {
            List<ComicEntity> downloadEntities = taskManager.getAllComicEntity();
            List<ComicLoadTask> loadTasks = taskManager.getAllComTasks();
            ComicLoadTask targetTask = null;
            for (ComicLoadTask loadTask : loadTasks) {
                if (loadTask.getChapterId().equals(chapterId)) {
                    targetTask = loadTask;
                    break;
                }
            }
            if (targetTask == null) {
                return;
            }
            ComicEntity comicEntity = null;
            for (ComicEntity downloadEntity : downloadEntities) {
                if (downloadEntity.getId().equals(targetTask.getComicId())) {
                    comicEntity = downloadEntity;
                    break;
                }

            }
            if (comicEntity != null) {
                comicAdapter.addTaskData(comicEntity, targetTask);
                updateStorageInfo();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        List<ComicEntity> downloadEntities = taskManager.getAllComicEntity();
        List<ComicLoadTask> loadTasks = taskManager.getAllComTasks();
        // Comic ids that still have at least one task.
        HashSet<Object> idSet = new HashSet<Object>();
        for (ComicLoadTask loadTask : loadTasks) {
            idSet.add(loadTask.getComicId());
        }
        // Walks backwards so that removing index i does not shift entries not yet checked.
        // Example: entities A, B and C with tasks only for A and C leaves A and C.
        for (int i = downloadEntities.size() - 1; i >= 0; i--) {
            ComicEntity downloadEntity = downloadEntities.get(i);
            if (!idSet.contains(downloadEntity.getId())) {
                downloadEntities.remove(i);
            }
        }
        comicAdapter.setData(downloadEntities, loadTasks);
        updateStorageInfo();
        isVisible = true;
        // Scheduled on each resume (onPause drops it); the first run is after 60000 ms (60 s).
        if (refreshTask == null) {
            refreshTask = new DownloadedSpaceUpdater(this);
            handler.postDelayed(refreshTask, 60000);
        }
    }

    /**
     * Both sizes go through getSizeString and get "MB" appended; the first comes from the
     * adapter's file total and the second from the SD card.
     */
    final void updateStorageInfo() {
        int spaceSize = comicAdapter.getTotalFileSize();
        String spaceValue = AppContextUtil.getSizeString(spaceSize);
        totalSizeText.setText(spaceValue + "MB");
        spaceSize = AppContextUtil.getSDCardSpace();
        spaceValue = AppContextUtil.getSizeString(spaceSize);
        sdCardSpaceText.setText(spaceValue + "MB");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback and clearing refreshTask means the next onResume posts a fresh
        // updater instead of keeping the old one.
        isVisible = false;
        handler.removeCallbacks(refreshTask);
        refreshTask = null;
    }
}
