/*
 * Tucao comment placed on an image. It holds the text, a box given by x, y, width and height, the
 * comment and user ids, a nickname, a creation time, font and background colours, and a time
 * string. Unlike the other model classes here, it is not Serializable.
 */
package com.u17.comic.model;

/**
 * 吐槽
 */
public class TuCao {
    private String content;
    /**
     * Position and size are primitive ints, so unset values read 0.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private int id;
    private int userId;
    private String nickName;
    /**
     * The long createTime and the String time are stored independently; this class does not
     * convert between them.
     */
    private long createTime;
    private int fontColor;
    private int bgColor;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
