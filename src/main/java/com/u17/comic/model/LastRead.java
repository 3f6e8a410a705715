/*
 * Serializable record of the last read position for a comic: the comic id, name and cover, plus
 * the last chapter's name and id and the read time.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 最后阅读
 */
public class LastRead implements Serializable {

    private static final long serialVersionUID = -4899949695046221798L;

    private Integer comicId;
    private String name;
    private String cover;
    private String lastReadChapterName;
    /**
     * Integer here, whereas Favorite keeps its last read chapter id as a String.
     */
    private Integer lastReadChapterId;
    /**
     * Boxed Long, null until set.
     */
    private Long lastReadTime;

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

    /**
     * Spelled Chpter, the same as the matching accessor in Favorite.
     */
    public String getLastReadChpterName() {
        return lastReadChapterName;
    }

    public void setLastReadChpterName(String lastReadChpterName) {
        this.lastReadChapterName = lastReadChpterName;
    }

    public Long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(Long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public Integer getLastReadChapterId() {
        return lastReadChapterId;
    }

    public void setLastReadChapterId(Integer lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

}
