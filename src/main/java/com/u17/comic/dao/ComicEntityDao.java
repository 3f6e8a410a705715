/*
 * Stores a downloaded comic's record together with its cover image. The cover bytes live in an
 * "info"/"cover" entry under the comic id, reached through ComicFileIO, while the ComicEntity row
 * and its ChapterInfo list go through the DAOs. insert writes the cover before any row, and delete
 * removes the comic's "info" files before the row. Both choose the ComicFileIO variant from the
 * comic's taskInstallState, and the lazily created singleton shares one fixed base path.
 */
package com.u17.comic.dao;

import com.u17.comic.Config;
import com.u17.comic.entity.ChapterInfo;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.sql.AbstractBaseDao;
import com.u17.io.ComicFileIO;

import java.util.List;

public class ComicEntityDao extends AbstractBaseDao<ComicEntity>
{
    private String filePath = "";
    private static ComicEntityDao instance;

    private ComicEntityDao()
    {
        Config.getInstance();
        // Cover files use this fixed literal path, not the Config image root directory that
        // ChapterEntityDao uses.
        this.filePath = "/u17/download/";
    }

    public static ComicEntityDao getInstance()
    {
        if (instance == null)
        {
            instance = new ComicEntityDao();
        }

        return instance;
    }

    /**
     * 查询漫画封面数据
     */
    public byte[] getComicCoverData(ComicEntity com)
    {
        byte[] result = null;
        try
        {
            String comicId = com.getId().toString();

            int type = com.getTaskInstallState();

            ComicFileIO cf = new ComicFileIO(filePath, type);
            result = cf.read(comicId, "info", "cover");
        }
        catch (Exception e)
        {
            // Wraps any read failure in a RuntimeException that keeps the cause, unlike delete,
            // which replaces it.
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * 保存漫画封面数据
     */
    public boolean saveComicData(ComicEntity com, byte[] data)
    {
        boolean result = false;
        try
        {
            String comicId = com.getId().toString();

            int type = com.getTaskInstallState();

            ComicFileIO cf = new ComicFileIO(filePath, type);
            // Returns whatever ComicFileIO.write reports; no database row is touched here.
            result = cf.write(comicId, "info", "cover", data);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        return result;
    }

    @Override
    public void delete(ComicEntity com)
    {
        try
        {
            String comId = com.getId().toString();

            int type = com.getTaskInstallState();

            ComicFileIO cf = new ComicFileIO(filePath, type);
            boolean delete = cf.delete(comId, "info");
            // A false from the file delete is thrown inside the try, so it also reaches the caller
            // as "no sd card" and the row stays.
            if (!delete)
            {
                throw new IllegalArgumentException("delete file error");
            }
            // 删除数据库条目
            super.delete(com);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("no sd card");
        }
    }

    public boolean insert(ComicEntity com, List<ChapterInfo> info, byte[] coverData)
    {
        boolean result = false;
        try
        {

            String comId = com.getId().toString();

            int type = com.getTaskInstallState();

            ComicFileIO cf = new ComicFileIO(filePath, type);
            ChapterInfoDao instance2 = ChapterInfoDao.getInstance();
            // Rows are written only after the cover is saved, and a false write returns false with
            // nothing inserted. Any exception is printed and swallowed, so the result stays false
            // even if the comic row was inserted before insertList failed.
            if (cf.write(comId, "info", "cover", coverData))
            {
                super.insert(com);
                instance2.insertList(info);
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据id 查找当前数据库中是否已存在
     */
    public boolean isComicExists(int id)
    {
        ComicEntity comic = super.getById(String.valueOf(id));
        return comic == null ? false : true;
    }
}
