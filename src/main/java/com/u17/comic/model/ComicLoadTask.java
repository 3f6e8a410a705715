/*
 * Wraps a stored ChapterEntity as a download task. Chapter id, comic id, name, image ids and
 * loading position are forwarded to the entity, while the task keeps its own load state. That
 * state can be any of the five TASK_ values, but what is written back to the entity is collapsed
 * to TASK_PAUSE or TASK_COMPLETE. A task rebuilt from a chapter saved through this class therefore
 * starts either paused or complete. Two tasks are equal when their chapter ids are equal, which
 * the manager's list removals depend on.
 */
package com.u17.comic.model;

import com.u17.comic.entity.ChapterEntity;
import com.u17.util.DataTypeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 漫画加载对象
 *
 */
public class ComicLoadTask implements Serializable {
    /**
     * 未就绪
     */
    public static final int TASK_NONE = 0;

    /**
     * 准备加载
     */
    public static final int TASK_WAIT = 1;

    /**
     * 进行中
     */
    public static final int TASK_LOADING = 2;

    /**
     * 加载完成
     */
    public static final int TASK_COMPLETE = 3;

    /**
     * 暂停加载
     */
    public static final int TASK_PAUSE = 4;

    private static final long serialVersionUID = -8983202674138493154L;


    /**
     * A null or 0 stored state becomes TASK_PAUSE in both the task and the entity; any other
     * stored value is taken as is. The chapter must be non-null, since its state is read at once.
     */
    public ComicLoadTask(ChapterEntity chapter) {
        this.chapter = chapter;
        if (chapter.getLoadState() == null || chapter.getLoadState() == 0) {
            state = TASK_PAUSE; // 默认为暂停状态
            chapter.setLoadState(TASK_PAUSE);
        } else {
            state = chapter.getLoadState();
        }
    }

    private ChapterEntity chapter;

    /**
     * The TASK_NONE default is always replaced by the constructor, which sets state in both
     * branches.
     */
    private int state = TASK_NONE;

    public void setChapter(ChapterEntity chapter) {
        this.chapter = chapter;
    }

    public ChapterEntity getChapter() {
        return chapter;
    }

    public Integer getComicId() {
        return chapter.getComicId();
    }


    public Integer getChapterId() {
        return chapter.getId();
    }

    public String getChapterName() {
        return chapter.getName();
    }

    public Integer getChapterImageTotal() {
        return chapter.getImageTotal();
    }

    public List<Integer> getChapterImageIds() {

        // Parses the comma-separated id string through DataTypeUtils.stringToIntList.
        return DataTypeUtils.stringToIntList(chapter.getImageIds(), ",");
    }
    
    public void setChapterImageIds(String ids){
    	chapter.setImageIds(ids);
    }

    /**
     * Joins image ids with commas and no spaces. Images with ids 7, 9 and 12 store "7,9,12", an
     * empty list stores a string with no ids, and a null list leaves the stored ids unchanged.
     */
    public void setChapterImageIdsFromImage(List<Image> list) {
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                Image image = list.get(i);
                if (i != 0) {
                    sb.append(',');
                }
                sb.append(image.getImageId());
            }
            chapter.setImageIds(sb.toString());
        }
    }

    /**
     * 获取章节下载图片索引
     *
     * @return
     */
    public Integer getChapterLoadingImageId() {
        return chapter.getLoadingImageId();
    }

    /**
     * 设置章节下载图片索引
     *
     * @param loadImageId 索引
     */
    public void setChapterLoadingImageId(Integer loadImageId) {
        chapter.setLoadingImageId(loadImageId);
    }

    public Integer getTaskInstallState() {
        return chapter.getTaskInstallState();
    }

    public Integer getChapterFileSize() {
        return chapter.getFileSize();
    }

    public void setChapterFileSize(Integer size) {
        chapter.setFileSize(size);
    }

    /**
     * 获取加载状态
     *
     * @return {@link #TASK_NONE}, {@link #TASK_WAIT}, {@link #TASK_LOADING}, {@link #TASK_COMPLETE}, {@link #TASK_PAUSE}.
     */
    public Integer getChapterLoadState() {
        return state;
    }

    /**
     * 设置加载状态
     *
     * @param loadState {@link #TASK_WAIT}, {@link #TASK_LOADING}, {@link #TASK_COMPLETE}, {@link #TASK_PAUSE}
     * @throws IllegalArgumentException 参数不在1-4范围内
     */
    public void setChapterLoadState(int loadState) {
        // Accepts 1 to 4 only. TASK_NONE (0) and values above 4 throw IllegalArgumentException
        // before anything changes.
        if (loadState <= 0 || loadState > 4)
            throw new IllegalArgumentException("setChapterLoadCompelete data range is 1-4,input is " + loadState);
        state = loadState;
        // 同时设置到章节对象中
        if (loadState != TASK_COMPLETE) {
            chapter.setLoadState(TASK_PAUSE);
        } else {
            chapter.setLoadState(TASK_COMPLETE);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ComicLoadTask){
            // Tasks compare by chapter id; any other argument type gives false.
            if(((ComicLoadTask) o).getChapterId().equals(this.getChapterId())){
            	return true;
            }else{
            	return false;
            }
        }else{
        	return false;
        }
    }
}
