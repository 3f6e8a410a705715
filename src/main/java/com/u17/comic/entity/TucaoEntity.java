/*
 * A stored copy of one tucao comment on an image of a chapter. convertTucaoToEntity copies a TuCao
 * and takes the image and chapter ids from the caller. toDisplayJson turns the row back into the
 * field names of the server's tucao list, so a stored entry can follow the same JSON path as the
 * server's entries.
 */
package com.u17.comic.entity;

import com.u17.comic.model.TuCao;
import com.u17.comic.sql.AbstractBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吐槽对象, kept in the part database of its chapter (split field chapterId); id is the tucao id.
 */
public class TucaoEntity extends AbstractBaseModel
{

    private static final long serialVersionUID = 1L;

    /**
     * Boxed fields stay null until set.
     */
    private Integer imageId;
    private Integer chapterId;
    private String content;
    private Integer x;
    private Integer y;
    private Integer width;
    private Integer height;
    private Integer userId;
    private String nickName;
    private Long createTime;
    private Integer fontColor;
    private Integer bgColor;
    private String time;

    public void setImageId(int imageId)
    {
        this.imageId = imageId;
    }

    public void setChapterId(int chapterId)
    {
        this.chapterId = chapterId;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public void setFontColor(int fontColor)
    {
        this.fontColor = fontColor;
    }

    public void setBgColor(int bgColor)
    {
        this.bgColor = bgColor;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void convertTucaoToEntity(TuCao tuCao, int imageId, int chapterId)
    {
        // The tucao id becomes the row id.
        this.setId(tuCao.getId());
        this.imageId = imageId;
        this.chapterId = chapterId;
        this.content = tuCao.getContent();
        this.x = tuCao.getX();
        this.y = tuCao.getY();
        this.width = tuCao.getWidth();
        this.height = tuCao.getHeight();
        this.userId = tuCao.getUserId();
        this.nickName = tuCao.getNickName();
        this.createTime = tuCao.getCreateTime();
        this.fontColor = tuCao.getFontColor();
        this.bgColor = tuCao.getBgColor();
        this.time = tuCao.getTime();
    }

    /**
     * The entry in the form of the server's tucao list (get_tucao.php).
     */
    public JSONObject toDisplayJson() throws JSONException
    {
        // Several keys are renamed: fontColor to "color", bgColor to "back" and nickName to
        // "nickname". imageId and chapterId are left out. JSONObject.put with a null value removes
        // the key, so any unset field is missing from the result rather than null.
        JSONObject json = new JSONObject();
        json.put("tucao_id", getId());
        json.put("content", content);
        json.put("user_id", userId);
        json.put("color", fontColor);
        json.put("back", bgColor);
        json.put("create_time", createTime);
        json.put("x", x);
        json.put("y", y);
        json.put("width", width);
        json.put("height", height);
        json.put("nickname", nickName);
        json.put("time", time);
        return json;
    }
}
