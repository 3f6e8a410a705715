/*
 * Serializable page image with a numeric id, a URL and a tucao total.
 * ComicLoadTask.setChapterImageIdsFromImage joins the ids of a list of these into the chapter's
 * stored id string.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 图片
 */

public class Image implements Serializable {

    private static final long serialVersionUID = -675052706318125360L;

    /**
     * Primitive int, so an unset id reads 0 and would be joined as 0.
     */
    private int imageId;
    private String url;
    private int totalTucao;

    public int getTotalTucao() {
        return totalTucao;
    }

    public void setTotalTucao(int totalTucao) {
        this.totalTucao = totalTucao;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
