/*
 * Runs one delete request on its own thread against the shared ComicLoadTaskManager. The caller
 * sets operation, plus chapterTask (4) or comicEntity (5 or 6), before start(). run() reports the
 * outcome by sending 1 (success) or 2 (failure) as an empty message to manager.deleteHandler. Each
 * path deletes chapter rows through the manager's DAO first, then image and tucao records for
 * those chapter ids, then trims the manager's in-memory task lists. When no loaded chapter is left
 * for the comic, its chapter info rows and comic entity are removed from the database and from
 * manager.comicEntities too.
 */
package com.u17.comic.manager;

import com.u17.comic.dao.ChapterInfoDao;
import com.u17.comic.dao.ImageEntityDao;
import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.sql.SqliteHeplerManager;
import com.u17.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除操作线程
 * 操作类型：4 删除单个章节，5 删除漫画下已完成的章节，6 删除漫画下未完成的章节
 * 结果消息：1 成功，2 失败
 */
final class ComicDeleteThread extends Thread {
    /**
     * Picks the branch in run(): 4 deletes chapterTask, 5 deletes the completed chapters of
     * comicEntity and 6 its not-completed ones. Any other value ends run() without sending a
     * message.
     */
    public int operation;
    /**
     * Read only when operation is 4; null makes run() report success without deleting anything.
     */
    public ComicLoadTask chapterTask;
    /**
     * Read only for operations 5 and 6; null likewise reports success at once.
     */
    public ComicEntity comicEntity;
    /**
     * Supplies the DAOs, task lists, comic list and deleteHandler that every branch reads and
     * changes.
     */
    final ComicLoadTaskManager manager;

    ComicDeleteThread(ComicLoadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            if (operation == 4) {

                if (chapterTask == null) {
                    manager.deleteHandler.sendEmptyMessage(1);
                    return;
                }

                try {
                    // The chapter row goes first. If this throws, failure is reported and the
                    // images, tucao data and lists are left as they were.
                    manager.chapterEntityDao.delete(chapterTask.getChapter());
                } catch (Exception e) {
                    e.printStackTrace();
                    manager.deleteHandler.sendEmptyMessage(2);
                    return;
                }

                // 移除章节内已下载的图片信息
                SqliteHeplerManager.getInstance().initPartDataBaseHelper(chapterTask.getChapterId().toString(), TucaoEntity.class);
                ImageEntityDao.getInstance().deleteImageByChapterId(chapterTask.getChapterId());
                // Built after initPartDataBaseHelper was called with this chapter id and
                // TucaoEntity, the same order the operation 5/6 loop keeps for each id.
                new TucaoEntityDao().deleteTucaoByChapterId(chapterTask.getChapterId());

                // 找出对象内存中对应的对象并删除
                if (chapterTask.getChapterLoadState() == ComicLoadTask.TASK_PAUSE) {
                    // 需要将列表中已经拥有此对象的删除
                    for (ComicLoadTask parent : manager.notCompletedTasks) {
                        // Only a task in TASK_PAUSE or TASK_COMPLETE is looked up. remove matches
                        // by ComicLoadTask.equals, which compares chapter ids, so an equal task in
                        // the list is removed even if it is a different object. Breaking right
                        // after remove stops the for-each from advancing over a list it just
                        // changed.
                        if (parent.getChapterId().equals(chapterTask.getChapterId())) {
                            manager.notCompletedTasks.remove(chapterTask);
                            break;
                        }
                    }
                } else if (chapterTask.getChapterLoadState() == ComicLoadTask.TASK_COMPLETE) {
                    // Same lookup for completed tasks. A task in TASK_WAIT or TASK_LOADING matches
                    // neither branch and stays in the manager's lists.
                    for (ComicLoadTask parent : manager.completedTasks) {
                        if (parent.getChapterId().equals(chapterTask.getChapterId())) {
                            manager.completedTasks.remove(chapterTask);
                            break;
                        }
                    }
                }

                // 如果这个章节对应的漫画下已经没有其他章节，则一起删除掉对应漫画
                int count = manager.getLoadChapterCountByComicId(chapterTask.getComicId());
                // The count is taken after the list removals above. If the manager reports 1 for a
                // comic, the comic is kept; 0 means this was its last loaded chapter, so its
                // chapter info rows and entity go too.
                if (count == 0) {
                    ChapterInfoDao.getInstance().deleteByComicId(chapterTask.getComicId());
                    // 找出对应本地对象
                    ComicEntity oldEntity = null;
                    // Matched by comic id, since only the id is known from the task.
                    for (ComicEntity comic : manager.comicEntities) {
                        if (comic.getId().equals(chapterTask.getComicId())) {
                            oldEntity = comic;
                            break;
                        }
                    }
                    if (oldEntity != null) {
                        try {
                            // Database row first, list second: if the delete throws, the comic
                            // stays in comicEntities and failure is reported. The chapter
                            // deletions above are not undone.
                            manager.comicEntityDao.delete(oldEntity);
                            manager.comicEntities.remove(oldEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            manager.deleteHandler.sendEmptyMessage(2);
                            return;
                        }
                    }
                }
                // Reached only when every step above finished without an early return.
                manager.deleteHandler.sendEmptyMessage(1);

            } else if (operation == 5 || operation == 6) {

                if (comicEntity == null) {
                    manager.deleteHandler.sendEmptyMessage(1);
                    return;
                }

                List<ComicLoadTask> chapters = null;
                if (operation == 5) {
                    chapters = manager.getLoadComTaskByComicId(comicEntity.getId());
                } else if (operation == 6) {
                    chapters = manager.getLoadNotComTaskByComicId(comicEntity.getId());
                }

                // A null or empty list skips straight to the comic check below. A comic with no
                // chapters of the requested kind can still be removed when nothing else is loaded
                // for it.
                if (!DataTypeUtils.isEmpty(chapters)) {
                    try {
                        if (operation == 5) {
                            // Both batch DAO calls take the task list. A failure reports 2 before
                            // images, tucao data or lists are touched.
                            manager.chapterEntityDao.deleteComByComicId(chapters);
                        } else if (operation == 6) {
                            manager.chapterEntityDao.deleteNotComByComicId(chapters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        manager.deleteHandler.sendEmptyMessage(2);
                        return;
                    }

                    // 移除章节内已下载的图片信息
                    List<Integer> chapterIds = new ArrayList<Integer>();
                    for (ComicLoadTask chapter : chapters) {
                        chapterIds.add(chapter.getChapterId());
                    }
                    // Images are removed for all ids in one call, while tucao data needs the
                    // helper set up per chapter id, hence the loop.
                    ImageEntityDao.getInstance().deleteImageByChapterIds(chapterIds);
                    SqliteHeplerManager sqliteManager = SqliteHeplerManager.getInstance();
                    for (Integer id : chapterIds) {
                        sqliteManager.initPartDataBaseHelper(id.toString(), TucaoEntity.class);
                        new TucaoEntityDao().deleteTucaoByChapterId(id);
                    }

                    // 将内存中的对应章节删除
                    if (operation == 5) {
                        // removeAll relies on ComicLoadTask.equals, so tasks are removed by
                        // chapter id.
                        manager.completedTasks.removeAll(chapters);
                    } else if (operation == 6) {
                        manager.notCompletedTasks.removeAll(chapters);
                    }
                }
                // 如果这缓存类型的章节都被删除，则将漫画也一并删除
                int count = manager.getLoadChapterCountByComicId(comicEntity.getId());
                // Checked even when nothing was deleted above. The comicEntity supplied by the
                // caller is the one deleted and removed from the list.
                if (count == 0) {
                    ChapterInfoDao.getInstance().deleteByComicId(comicEntity.getId());
                    try {
                        manager.comicEntityDao.delete(comicEntity);
                        manager.comicEntities.remove(comicEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        manager.deleteHandler.sendEmptyMessage(2);
                        return;
                    }
                }
                manager.deleteHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            // Any other exception, from the DAOs, the helper setup or the count lookup, ends as
            // failure (2). Steps already done are not rolled back.
            e.printStackTrace();
            manager.deleteHandler.sendEmptyMessage(2);
        }

    }

}
