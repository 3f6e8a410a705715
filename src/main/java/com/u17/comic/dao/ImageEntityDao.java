/*
 * Lazily created singleton DAO for ImageEntity rows, addressed here by chapterId. It lists, counts
 * and deletes a chapter's images through the base DAO by binding the id into "WHERE chapterId=?".
 */
package com.u17.comic.dao;

import com.u17.comic.entity.ImageEntity;
import com.u17.comic.sql.AbstractBaseDao;

import java.util.List;

/**
 * 图片数据访问层
 */
public class ImageEntityDao extends AbstractBaseDao<ImageEntity>
{
    private static ImageEntityDao instance;

    private ImageEntityDao()
    {
    }

    public static ImageEntityDao getInstance()
    {
        if (instance == null)
        {
            instance = new ImageEntityDao();
        }

        return instance;
    }

    /**
     * 根据章节id获取所有图片实体类
     */
    public List<ImageEntity> getImageEntityByChapterId(int chapterId)
    {
        String whereSql = "WHERE chapterId=?";
        String[] args = new String[] {String.valueOf(chapterId)};

        return super.getList(whereSql, args);
    }

    public Long getImageCountByChapterId(int chapterId)
    {
        String whereSql = "WHERE chapterId=?";
        String[] args = new String[] {String.valueOf(chapterId)};

        return super.getCount(whereSql, args);
    }

    public void deleteImageByChapterId(int chapterId)
    {
        String whereSql = "WHERE chapterId=?";
        String[] args = new String[] {String.valueOf(chapterId)};
        super.delete(whereSql, args);
    }

    /**
     * Runs one delete per chapter id between startTransation and commit, so the whole batch is
     * committed once, and endTransation runs after commit. An empty list commits an empty
     * transaction. If a delete throws, neither commit nor endTransation is reached.
     */
    public void deleteImageByChapterIds(List<Integer> ChapterIds)
    {
        super.startTransation();
        for (Integer id : ChapterIds)
        {
            deleteImageByChapterId(id);
        }
        super.commit();
        super.endTransation();
    }
}
