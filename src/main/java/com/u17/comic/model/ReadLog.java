/*
 * Immutable record of four ints (comic, chapter, image and page number), set once by the
 * constructor and read through getters only.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 阅读记录
 */
public class ReadLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints, so every value must be given at construction and none can be null.
     */
    private int comicId;
    private int chapterId;
    private int imageId;
    private int pageNo;

    public ReadLog(int comicId, int chapterId, int imageId, int pageNo) {
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.imageId = imageId;
        this.pageNo = pageNo;
    }

    public int getComicId() {
        return comicId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getPageNo() {
        return pageNo;
    }
}
