/*
 * Keeps downloaded chapters in step between the file store and the database: each write or delete
 * of a ChapterEntity first acts on its files through a ComicFileIO built from the image root
 * directory and the entity's taskInstallState, then on its row through the base DAO. The queries
 * filter rows by comicId and a numeric loadState. The class is a lazily created singleton, so
 * every caller shares the one filePath read from Config when the instance is built. File or
 * database failures in the write paths reach the caller as IllegalArgumentException.
 */
package com.u17.comic.dao;

import com.u17.comic.Config;
import com.u17.comic.entity.ChapterEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.sql.AbstractBaseDao;
import com.u17.io.ComicFileIO;
import com.u17.util.DataTypeUtils;

import java.util.List;

/**
 * 章节数据访问层
 */
public class ChapterEntityDao extends AbstractBaseDao<ChapterEntity>
{
    /**
     * Read once, when the singleton is built; later changes to Config do not reach this instance.
     */
    private String filePath = Config.getInstance().comicImageFileRootDir;
    private static ChapterEntityDao instance;

    private ChapterEntityDao()
    {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ChapterEntityDao getInstance()
    {
        if (instance == null)
        {
            instance = new ChapterEntityDao();
        }

        return instance;
    }

    @Override
    public void delete(ChapterEntity ce)
    {
        // Files are removed before the row, so if ComicFileIO.delete throws, the row is kept.
        try
        {
            String chapterId = ce.getId().toString();
            String comicId = ce.getComicId().toString();

            int type = ce.getTaskInstallState();

            ComicFileIO cf = new ComicFileIO(filePath, type);
            cf.delete(comicId, chapterId);

            // 操作数据库
            super.delete(ce);
        }
        catch (Exception e)
        {
            // Any exception above is replaced here without its cause, including the
            // NullPointerException from unboxing a null taskInstallState or calling toString on a
            // null id.
            throw new IllegalArgumentException("no sd card");
        }
    }

    @Override
    public void insert(ChapterEntity ce)
    {
        try
        {
            String chapterId = ce.getId().toString();
            String comicId = ce.getComicId().toString();

            int type = ce.getTaskInstallState();

            ComicFileIO cf = new ComicFileIO(filePath, type);
            // A false result is thrown inside the try, so the catch below rethrows it as "no sd
            // card" as well. The row is inserted only after the chapter's files exist.
            boolean create = cf.createFile(comicId, chapterId);
            if (!create)
            {
                throw new IllegalArgumentException("create file error");
            }

            super.insert(ce);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("no sd card");
        }
    }

    public Long getChapterCountByComicId(int comicId)
    {
        String whereSql = "WHERE comicId=?";
        String[] args = new String[] {String.valueOf(comicId)};
        return super.getCount(whereSql, args);
    }

    public Long getCompeleteChapterCountByComicId(int comicId)
    {
        // Counts this comic's rows whose loadState is 3; for example, comicId 12 binds the
        // arguments "12" and "3".
        String whereSql = "WHERE comicId=? AND loadState=?";
        // 状态为完成时
        String[] args = new String[] {String.valueOf(comicId), String.valueOf(3)};
        return super.getCount(whereSql, args);
    }

    public boolean isChapterExists(int chapterId)
    {
        ChapterEntity ce = super.getById(String.valueOf(chapterId));
        // A row found by primary key counts as existing whatever its loadState.
        return ce == null ? false : true;
    }

    public void deleteComByComicId(List<ComicLoadTask> task)
    {
        // A list that DataTypeUtils.isEmpty reports as empty returns at once, before task.get(0)
        // could be reached.
        if (DataTypeUtils.isEmpty(task)) // 为空，直接返回
        {
            return;
        }

        // 获取漫画id
        int comicId = task.get(0).getComicId();

        // The files of every task are deleted, but the row delete afterwards removes all rows of
        // the first task's comic with loadState 3, not only the chapters in the list.
        try
        {
            // 删除章节文件
            for (ComicLoadTask com : task)
            {
                ChapterEntity ce = com.getChapter();
                String chapterId = ce.getId().toString();
                String comId = ce.getComicId().toString();

                int type = ce.getTaskInstallState();

                ComicFileIO cf = new ComicFileIO(filePath, type);
                cf.delete(comId, chapterId);
            }
            // 删除数据库条目
            String whereSql = "WHERE comicId=? AND loadState=?";
            String[] args = new String[] {String.valueOf(comicId), String.valueOf(3)};
            super.delete(whereSql, args);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("no sd card");
        }
    }

    /**
     * Follows the same steps as deleteComByComicId, except that the final row delete targets
     * loadState 4.
     */
    public void deleteNotComByComicId(List<ComicLoadTask> task)
    {
        if (DataTypeUtils.isEmpty(task)) // 为空，直接返回
        {
            return;
        }
        // 获取漫画id
        int comicId = task.get(0).getComicId();

        try
        {
            // 删除章节文件
            for (ComicLoadTask com : task)
            {
                ChapterEntity ce = com.getChapter();
                String chapterId = ce.getId().toString();
                String comId = ce.getComicId().toString();

                int type = ce.getTaskInstallState();

                ComicFileIO cf = new ComicFileIO(filePath, type);
                cf.delete(comId, chapterId);
            }
            // 删除数据库条目
            String whereSql = "WHERE comicId=? AND loadState=?";
            String[] args = new String[] {String.valueOf(comicId), String.valueOf(4)};
            super.delete(whereSql, args);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("no sd card");
        }

    }

    public List<ChapterEntity> getByComicId(int comicId)
    {
        String whereSql = "WHERE comicId=?";
        String[] args = new String[] {String.valueOf(comicId)};
        return getList(whereSql, args);
    }

    public List<ChapterEntity> getCompleleteChapterByComicId(int comicId)
    {
        String whereSql = "WHERE comicId=? and loadState=?";
        String[] args = new String[] {String.valueOf(comicId), String.valueOf(3)};
        return getList(whereSql, args);
    }

    /**
     * Returns the comic's chapters whose loadState is 1.
     */
    public List<ChapterEntity> getPauseChapterByComicId(int comicId)
    {
        String whereSql = "WHERE comicId=? and loadState=?";
        String[] args = new String[] {String.valueOf(comicId), String.valueOf(1)};
        return getList(whereSql, args);
    }
}
