/*
 * A database row for a downloaded comic, filled from a ComicDetail by convertComicDetailToEntity.
 * Its chapters are stored as one comma-joined id string, and transChapterIdsToList reads them back
 * as integers, so both methods must agree on the separator. The fields are boxed, so any field
 * never set stays null.
 */
package com.u17.comic.entity;

import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.sql.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的漫画对象; id is the comic id, chapterIds the downloaded chapters as "12,15,20".
 */
public class ComicEntity extends AbstractBaseModel
{

    private static final long serialVersionUID = 1L;

    private String name;
    private String authorName;
    private String description;
    /**
     * Boxed, so getLastUpdateTime returns null until a time is set.
     */
    private Long lastUpdateTime;
    private String readOrder;
    private String seriesStatus;
    private String theme;
    private String totalClick;
    private String totalTucao;
    /**
     * There is no getter; transChapterIdsToList is the only reader.
     */
    private String chapterIds;
    /**
     * Set to 1 by convertComicDetailToEntity.
     */
    private Integer taskInstallState;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAuthorName()
    {
        return authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getReadOrder()
    {
        return readOrder;
    }

    public void setReadOrder(String readOrder)
    {
        this.readOrder = readOrder;
    }

    public String getSeriesStatus()
    {
        return seriesStatus;
    }

    public void setSeriesStatus(String seriesStatus)
    {
        this.seriesStatus = seriesStatus;
    }

    public String getTheme()
    {
        return theme;
    }

    public void setTheme(String theme)
    {
        this.theme = theme;
    }

    public String getTotalClick()
    {
        return totalClick;
    }

    public void setTotalClick(String totalClick)
    {
        this.totalClick = totalClick;
    }

    public String getTotalTucao()
    {
        return totalTucao;
    }

    public void setTotalTucao(String totalTucao)
    {
        this.totalTucao = totalTucao;
    }

    public void setChapterIds(String chapterIds)
    {
        this.chapterIds = chapterIds;
    }

    public Integer getTaskInstallState()
    {
        return taskInstallState;
    }

    public void setTaskInstallState(int taskInstallState)
    {
        this.taskInstallState = taskInstallState;
    }

    /**
     * Never null; empty when no chapter ids are set.
     */
    public List<Integer> transChapterIdsToList()
    {
        List<Integer> ids = new ArrayList<Integer>();
        if (chapterIds != null)
        {
            // "12,15,20" gives [12, 15, 20]; "12,,15" skips the empty piece and gives [12, 15]; ""
            // splits to one empty piece and gives an empty list. A piece such as " 15" or "a"
            // throws NumberFormatException.
            for (String id : chapterIds.split(","))
            {
                if (id.length() > 0)
                {
                    ids.add(Integer.valueOf(id));
                }
            }
        }
        return ids;
    }

    /**
     * Copies the detail's fields; chapterIds lists all its chapters and taskInstallState is 1 (download).
     */
    public void convertComicDetailToEntity(ComicDetail comic)
    {
        // The comic id becomes the row id kept by AbstractBaseModel.
        this.setId(comic.getComicId());
        this.name = comic.getName();
        this.authorName = comic.getAuthorName();
        this.description = comic.getDescription();
        this.lastUpdateTime = comic.getLastUpdateTime();
        this.readOrder = comic.getReadOrder();
        this.seriesStatus = comic.getSeriesStatus();
        this.theme = comic.getTheme();
        this.totalClick = comic.getTotalClick();
        this.totalTucao = comic.getTotalTucao();
        StringBuilder ids = new StringBuilder();
        // A null chapter list leaves the string empty, which converts back to an empty list.
        if (comic.getChapterList() != null)
        {
            for (Chapter chapter : comic.getChapterList())
            {
                // Commas go only between ids, so there is never a trailing one.
                if (ids.length() > 0)
                {
                    ids.append(",");
                }
                ids.append(chapter.getChapterId());
            }
        }
        this.chapterIds = ids.toString();
        // Overwrites any earlier install state.
        this.taskInstallState = 1;
    }
}
