/*
 * Database model of one chapter image, holding its tucao total, the id of the chapter it belongs
 * to, and its URL; ImageEntityDao selects and deletes these rows by chapterId.
 */
package com.u17.comic.entity;

import com.u17.comic.model.Image;
import com.u17.comic.sql.AbstractBaseModel;

/**
 * 图片信息对象
 */
public class ImageEntity extends AbstractBaseModel
{

    private static final long serialVersionUID = -5008015548900862574L;

    private Integer totalTucao;
    private Integer chapterId;
    private String url;

    public Integer getTotalTucao()
    {
        return totalTucao;
    }

    public void setTotalTucao(int totalTucao)
    {
        this.totalTucao = totalTucao;
    }

    public Integer getChapterId()
    {
        return chapterId;
    }

    public void setChapterId(int chapterId)
    {
        this.chapterId = chapterId;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Copies id, tucao total and URL from the Image, but takes chapterId from the parameter rather
     * than from the Image.
     */
    public void convertImageToEntity(Image image, int chapterId)
    {
        this.setId(image.getImageId());

        this.totalTucao = image.getTotalTucao();

        this.chapterId = chapterId;
        this.url = image.getUrl();
    }

}
