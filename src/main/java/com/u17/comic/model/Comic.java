/*
 * Serializable comic summary with id, name, description and cover strings, exposed through plain
 * accessors that do no checks.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 漫画
 */
public class Comic implements Serializable {

    /**
     * Boxed Integer, so an unset id is null rather than 0.
     */
    private Integer comicId;
    private String name;
    private String desc;
    private String cover;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

}
