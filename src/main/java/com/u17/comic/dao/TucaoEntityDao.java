/*
 * Reads and deletes TucaoEntity rows through AbstractPartDao, passing the chapter id as a string
 * first argument to every base call and adding imageId filters where needed. Unlike the other DAOs
 * here it is not a singleton, so callers create their own instances.
 */
package com.u17.comic.dao;

import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.sql.AbstractPartDao;

import java.util.List;

/**
 * 吐槽数据访问层
 */
public class TucaoEntityDao extends AbstractPartDao<TucaoEntity>
{
    public void deleteTucaoByChapterId(int chapterId)
    {
        // Passes only the chapter id, with no WHERE clause.
        super.delete(String.valueOf(chapterId));
    }

    public void deleteTucaoByImageId(int imageId, int chapterId)
    {
        String whereSql = "WHERE imageId=?";
        String[] args = new String[] {String.valueOf(imageId)};
        super.delete(String.valueOf(chapterId), whereSql, args);
    }

    public List<TucaoEntity> getTucaosByImageId(int imageId, int chapterId)
    {
        String whereSql = "WHERE imageId=?";
        String[] args = new String[] {String.valueOf(imageId)};
        return super.getList(String.valueOf(chapterId), whereSql, args);
    }

    /**
     * Pages through one image's rows starting from the id modeId: isDown selects ids below it,
     * highest first, and otherwise ids above it in ascending order. The limit placeholder sits in
     * the order clause, so count binds as the third argument. For example, imageId 7, modeId 50,
     * isDown true and count 10 give at most 10 rows with id<50.
     */
    public List<TucaoEntity> getSpecifiedTucaos(int imageId, int modeId, boolean isDown, int count, int chapterId)
    {
        String whereSql = "WHERE id<? and imageId=?";
        String order = "order by id desc limit ?";
        if (!isDown)
        {
            whereSql = "WHERE id>? and imageId=?";
            order = "order by id limit ?";
        }
        // This value is kept for downward paging and becomes 0 for upward paging, so the query
        // id>0 starts from the lowest id.
        if (modeId == 100000000)
        {
            modeId = (isDown) ? 100000000 : 0;
        }
        String[] args = new String[] {String.valueOf(modeId), String.valueOf(imageId), String.valueOf(count)};
        return super.getList(String.valueOf(chapterId), whereSql, args, order);
    }
}
