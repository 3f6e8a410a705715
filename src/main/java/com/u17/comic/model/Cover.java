/*
 * Serializable advert item holding an image string, a name, a description and the comic id it
 * points to, with plain accessors.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 广告
 */

public class Cover implements Serializable {

    private static final long serialVersionUID = 7654806517636400594L;

    private String image;
    private String name;
    private String describe;
    /**
     * The comic id is kept as a String here, while Comic and Favorite use Integer.
     */
    private String comicId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

}
