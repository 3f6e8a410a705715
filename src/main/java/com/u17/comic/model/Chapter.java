/*
 * Serializable chapter record holding the name, type, image total, size, buyed value, and pass and
 * release times, keyed by chapterId. equals and hashCode both use chapterId alone, so two
 * instances with the same id match in sets and maps whatever their other fields hold.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 章节
 */
public class Chapter implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 8171052669885564919L;
    private String type;
    private String name;
    private Integer imageTotal;
    private Integer chapterId;
    private Integer isView;
    /**
     * Starts at 0 rather than null, unlike the other Integer fields.
     */
    private Integer size = 0;
    private int buyed;
    private String passTime;
    private String releaseTime;


    /**
     * The accessors for isView, passTime and releaseTime use underscore names that differ from the
     * fields; callers must use these spellings.
     */
    public Integer getIs_view() {
        return isView;
    }

    public void setIs_view(Integer isView) {
        this.isView = isView;
    }

    public String getPass_time() {
        return passTime;
    }

    public void setPass_time(String passTime) {
        this.passTime = passTime;
    }

    public String getRelease_time() {
        return releaseTime;
    }

    public void setRelease_time(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getBuyed() {
        return buyed;
    }

    public void setBuyed(int buyed) {
        this.buyed = buyed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getImageTotal() {
        return imageTotal;
    }

    public void setImageTotal(Integer imageTotal) {
        this.imageTotal = imageTotal;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Chapter) {
            Chapter chapter = (Chapter) o;
            // Compares ids with Integer.equals; an argument that is not a Chapter gives false.
            if (getChapterId().equals(chapter.getChapterId()))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, consistent with equals using only the id.
        return chapterId == null ? 0 : chapterId.hashCode();
    }

}
