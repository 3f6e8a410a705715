/*
 * Holds the details of one comic, including its chapter list, as a serializable bean with a getter
 * and a setter for each field.
 */
package com.u17.comic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 漫画详情
 */
public class ComicDetail implements Serializable {

    /**
     * Kept at 1 so serialized copies stay readable after fields are added or removed; changing it
     * makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a detail that was never given an id returns null here rather than 0;
     * lastUpdateTime behaves the same way.
     */
    private Integer comicId;
    private String name;
    private String authorName;
    private String cover;
    private String theme;
    private String readOrder;
    private String seriesStatus;
    private String description;
    /**
     * The click and tucao counts are kept as text, so any numeric use needs parsing and a null
     * check first.
     */
    private String totalClick;
    private String totalTucao;
    private Long lastUpdateTime;
    /**
     * Kept as a string; the bean puts no rule on which values it may hold.
     */
    private String is_vip;
    /**
     * Serializing a detail whose list is non-null needs every Chapter in it to be serializable, or
     * writing it throws NotSerializableException.
     */
    private ArrayList<Chapter> chapterList;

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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getReadOrder() {
        return readOrder;
    }

    public void setReadOrder(String readOrder) {
        this.readOrder = readOrder;
    }

    public String getSeriesStatus() {
        return seriesStatus;
    }

    public void setSeriesStatus(String seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTotalClick() {
        return totalClick;
    }

    public void setTotalClick(String totalClick) {
        this.totalClick = totalClick;
    }

    public String getTotalTucao() {
        return totalTucao;
    }

    public void setTotalTucao(String totalTucao) {
        this.totalTucao = totalTucao;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public ArrayList<Chapter> getChapterList() {
        // Returns the stored list itself, so changes a caller makes to it show up in this detail.
        return chapterList;
    }

    public void setChapterList(ArrayList<Chapter> chapterList) {
        this.chapterList = chapterList;
    }
}
