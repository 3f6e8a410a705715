/*
 * Database model of one downloaded chapter, extending AbstractBaseModel, which supplies the id.
 * Its fields are boxed Integers, so a field never set reads as null, while the setters take int.
 * convertChapterToEntity fills it from a Chapter, and the DAOs later read comicId and
 * taskInstallState to locate its files.
 */
package com.u17.comic.entity;

import com.u17.comic.model.Chapter;
import com.u17.comic.sql.AbstractBaseModel;

/**
 * 章节信息对象
 */
public class ChapterEntity extends AbstractBaseModel
{

    private static final long serialVersionUID = -1705759513691896164L;

    private String chapterDir;
    private String name;
    private Integer imageTotal;
    private Integer comicId;
    private String imageIds;
    private Integer loadingImageId;
    /**
     * ChapterEntityDao passes this as the type argument of ComicFileIO, and a null value makes its
     * int unboxing throw.
     */
    private Integer taskInstallState;
    private Integer fileSize;
    /**
     * ChapterEntityDao filters on the values 1, 3 and 4; its comment calls 3 the complete state.
     */
    private Integer loadState;

    public ChapterEntity()
    {
    }

    public String getChapterDir()
    {
        return chapterDir;
    }

    public void setChapterDir(String chapterDir)
    {
        this.chapterDir = chapterDir;
    }

    public Integer getComicId()
    {
        return comicId;
    }

    public void setComicId(int comicId)
    {
        this.comicId = comicId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer getImageTotal()
    {
        return imageTotal;
    }

    public void setImageTotal(int imageTotal)
    {
        this.imageTotal = imageTotal;
    }

    public String getImageIds()
    {
        return imageIds;
    }

    public void setImageIds(String imageIds)
    {
        this.imageIds = imageIds;
    }

    public Integer getLoadingImageId()
    {
        return loadingImageId;
    }

    public void setLoadingImageId(int loadingImageId)
    {
        this.loadingImageId = loadingImageId;
    }

    public Integer getTaskInstallState()
    {
        return taskInstallState;
    }

    public void setTaskInstallState(int taskInstalState)
    {
        this.taskInstallState = taskInstalState;
    }

    public Integer getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(int i)
    {
        this.fileSize = i;
    }

    public Integer getLoadState()
    {
        return loadState;
    }

    public void setLoadState(int loadState)
    {
        this.loadState = loadState;
    }

    /**
     * 将章节类型转化
     */
    public void convertChapterToEntity(Chapter chapter, int comicId, String path)
    {
        // Sets taskInstallState to 1 and leaves loadState, imageIds and loadingImageId untouched,
        // so on a new entity they stay null until the caller sets them; until loadState is set,
        // none of the DAO's loadState queries match the row.
        this.setId(chapter.getChapterId());
        this.setName(chapter.getName());
        this.setChapterDir(path);
        this.setImageTotal(chapter.getImageTotal());
        this.setFileSize(chapter.getSize());
        this.comicId = comicId;
        this.taskInstallState = 1;
    }

}
