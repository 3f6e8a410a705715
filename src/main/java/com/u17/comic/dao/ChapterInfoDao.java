/*
 * Lazily created singleton DAO for ChapterInfo rows, the per-comic chapter listing. It lists,
 * counts and deletes rows by binding comicId into "WHERE comicId=?", and reads one row by id, all
 * through the base DAO. Unlike ChapterEntityDao it works only on the database and never on chapter
 * files.
 */
package com.u17.comic.dao;

import com.u17.comic.entity.ChapterInfo;
import com.u17.comic.sql.AbstractBaseDao;

import java.util.List;

public class ChapterInfoDao extends AbstractBaseDao<ChapterInfo>
{
    private static ChapterInfoDao instance;

    private ChapterInfoDao()
    {
    }

    public static ChapterInfoDao getInstance()
    {
        if (instance == null)
        {
            instance = new ChapterInfoDao();
        }

        return instance;
    }

    public List<ChapterInfo> getByComicId(int comicId)
    {
        String whereSql = "WHERE comicId=?";
        String[] args = new String[] {String.valueOf(comicId)};
        return getList(whereSql, args);
    }

    public Long getCountByComicId(int comicId)
    {
        String whereSql = "WHERE comicId=?";
        String[] args = new String[] {String.valueOf(comicId)};
        return getCount(whereSql, args);
    }

    public void deleteByComicId(int comicId)
    {
        String whereSql = "WHERE comicId=?";
        String[] args = new String[] {String.valueOf(comicId)};
        super.delete(whereSql, args);
    }

    /**
     * Passes the string id straight to the base DAO's primary-key lookup.
     */
    public ChapterInfo getChapterInfoBy(String id)
    {
        return super.getById(id);
    }
}
