/*
 * Database model of one entry in a comic's chapter listing, without download progress: name, image
 * total, comic id and directory. coverComicDetailToInfoList turns a ComicDetail's chapter list
 * into these rows, and ComicEntityDao.insert stores such a list together with the comic.
 */
package com.u17.comic.entity;

import com.u17.comic.Config;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.sql.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class ChapterInfo extends AbstractBaseModel
{
    private static final long serialVersionUID = 6987585847207964953L;
    private String name;
    private Integer imageTotal;
    private Integer comicId;
    private String chapterDir;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer getImageTotal()
    {
        return imageTotal;
    }

    public void setImageTotal(int imageTotal)
    {
        this.imageTotal = imageTotal;
    }

    public Integer getComicId()
    {
        return comicId;
    }

    public void setComicId(int comicId)
    {
        this.comicId = comicId;
    }

    public String getChapterDir()
    {
        return chapterDir;
    }

    public void setChapterDir(String chapterDir)
    {
        this.chapterDir = chapterDir;
    }

    /**
     * Returns null when the detail has no chapter list and an empty list when the list has no
     * chapters. Each entry takes the chapter's id, name and image total and the comic's id.
     */
    public static List<ChapterInfo> coverComicDetailToInfoList(ComicDetail comic)
    {
        List<Chapter> clist = comic.getChapterList();
        List<ChapterInfo> result = null;
        if (clist == null)
        {
            return null;
        }
        else
        {
            result = new ArrayList<ChapterInfo>();
        }
        // Every entry gets this same Config root directory rather than a per-chapter path.
        String path = Config.getInstance().comicImageFileRootDir;
        for (Chapter chapter : clist)
        {
            ChapterInfo info = new ChapterInfo();
            info.setId(chapter.getChapterId());
            info.setChapterDir(path);

            info.setImageTotal(chapter.getImageTotal());
            info.setName(chapter.getName());
            info.setComicId(comic.getComicId());
            result.add(info);
        }
        return result;
    }
}
