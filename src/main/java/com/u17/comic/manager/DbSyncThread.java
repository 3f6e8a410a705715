/*
 * Applies one insert, update or delete of a chapter task to the database on its own thread, using
 * the shared ComicLoadTaskManager's DAOs. The caller calls configure with an operation code (3
 * insert, 1 update, 2 delete) and a task, then starts the thread. When an insert or delete throws,
 * run() reverses the matching change in the manager's in-memory lists. Update failures are
 * ignored, and no result message is sent.
 */
package com.u17.comic.manager;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;

/**
 * 数据同步
 * 操作类型：1 更新，2 删除，3 插入
 */
final class DbSyncThread extends Thread {
    /**
     * Codes other than 1, 2 and 3 reach the default case and do nothing.
     */
    private int operation;
    private ComicLoadTask chapterTask;
    private ComicEntity comicEntity;
    final ComicLoadTaskManager manager;

    DbSyncThread(ComicLoadTaskManager manager) {
        this.manager = manager;
    }

    /**
     * Resets comicEntity to null on every call, so a reused instance carries no comic from an
     * earlier request.
     */
    public final void configure(int op, ComicLoadTask task) {
        operation = op;
        chapterTask = task;
        comicEntity = null;
    }

    @Override
    public final void run() {
        switch (operation) {
            case 3:
                if (chapterTask != null) {
                    try {
                        // On failure, the task is taken out of the list for its state:
                        // completedTasks for TASK_COMPLETE, otherwise notCompletedTasks, plus
                        // loadingTasks when it is TASK_WAIT.
                        manager.chapterEntityDao.insert(chapterTask.getChapter());
                    } catch (Exception e) {
                        if (chapterTask.getChapterLoadState() == ComicLoadTask.TASK_COMPLETE) {
                            manager.completedTasks.remove(chapterTask);
                        } else {
                            if (chapterTask.getChapterLoadState() == ComicLoadTask.TASK_WAIT) {
                                manager.loadingTasks.remove(chapterTask);
                            }
                            manager.notCompletedTasks.remove(chapterTask);
                        }
                    }
                }

                if (comicEntity != null) {
                    try {
                        // A failed comic insert drops that comic from comicEntities.
                        manager.comicEntityDao.insert(comicEntity);
                    } catch (Exception e) {
                        manager.comicEntities.remove(comicEntity);
                    }
                }
                break;

            case 1:
                if (chapterTask != null) {
                    try {
                        // Exceptions are swallowed here, so the in-memory task keeps its values
                        // even when the row was not written.
                        manager.chapterEntityDao.update(chapterTask.getChapter());
                    } catch (Exception e) {
                    }
                }
                if (comicEntity != null) {
                    try {
                        manager.comicEntityDao.update(comicEntity);
                    } catch (Exception e) {
                    }
                }
                break;

            case 2:
                if (chapterTask != null) {
                    try {
                        // A failed delete re-adds the task to completedTasks or notCompletedTasks
                        // by state. Unlike the insert path, loadingTasks is not touched.
                        manager.chapterEntityDao.delete(chapterTask.getChapter());
                    } catch (Exception e) {
                        if (chapterTask.getChapterLoadState() == ComicLoadTask.TASK_COMPLETE) {
                            manager.completedTasks.add(chapterTask);
                        } else {
                            manager.notCompletedTasks.add(chapterTask);
                        }
                    }
                }
                if (comicEntity != null) {
                    try {
                        manager.comicEntityDao.delete(comicEntity);
                    } catch (Exception e) {
                        // A failed comic delete puts the comic back into comicEntities.
                        manager.comicEntities.add(comicEntity);
                    }
                }
                break;

            default:
                break;
        }
    }
}
