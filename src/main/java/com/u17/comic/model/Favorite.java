/*
 * Serializable favourite entry that pairs a comic id, name and cover with the latest update time
 * and chapter, the last chapter read, and a sort value. All fields go through plain accessors with
 * no checks or derived values.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 收藏
 */
public class Favorite implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = -1370300659441617581L;
    /**
     * Integer comic id, while the chapter ids below are held as Strings.
     */
    private Integer comicId;
    private String name;
    private String cover;
    /**
     * Boxed Long, so it stays null until set.
     */
    private Long updateTime;
    private String updateChapterName;
    // 最新章节ID
    private String updateChapterId;
    // 最新阅读章节名
    private String lastReadChapterName;
    // 最新阅读章节ID
    private String lastReadChapterId;
    /**
     * Boxed sort value, null until set; no ordering logic lives in this class.
     */
    private Integer sort;

    public Integer getComicId() {
        return comicId;
    }

    public void setComicId(Integer comicId) {
        this.comicId = comicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 最新章节名
     * 
     * @return
     */
    public String getUpdateChapterName() {
        return updateChapterName;
    }

    /**
     * 最新章节名
     * 
     * @param updateChapterName
     */
    public void setUpdateChapterName(String updateChapterName) {
        this.updateChapterName = updateChapterName;
    }

    /**
     * 最新章节ID
     * 
     * @return
     */
    public String getUpdateChapterId() {
        return updateChapterId;
    }

    /**
     * 最新章节ID
     * 
     * @param updateChapterId
     */
    public void setUpdateChapterId(String updateChapterId) {
        this.updateChapterId = updateChapterId;
    }

    /**
     * 最新阅读章节名
     * 
     * @return
     */
    public String getLastReadChpterName() {
        // This accessor pair is spelled Chpter, not Chapter, and callers must use that spelling;
        // the ID accessors below use Chapter.
        return lastReadChapterName;
    }

    /**
     * 最新阅读章节名
     * 
     * @param lastReadChapterName
     */
    public void setLastReadChpterName(String lastReadChapterName) {
        this.lastReadChapterName = lastReadChapterName;
    }

    /**
     * 最新阅读章节ID
     * 
     * @return
     */
    public String getLastReadChapterId() {
        return lastReadChapterId;
    }

    /**
     * 最新阅读章节ID
     * 
     * @param lastReadChapterId
     */
    public void setLastReadChapterId(String lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

}
