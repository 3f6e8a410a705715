/*
 * Backs a chapter list view for one comic. Each row shows a name, page count, price tag and
 * download-state icon. The icon comes from loadStates, a map from chapter id to state that setData
 * fills from ComicLoadTaskManager. Display order can be reversed without reordering the list,
 * because getItem and getItemId map positions from the end. Each inflated row stays in boundViews
 * with its chapter as tag, so the download callbacks can find a chapter, refresh its state from
 * the task manager, rebind that row and notify the OnAdapterListner. Queuing a download needs the
 * cover bytes, so setData starts a cover load and addDownloadTask requests it again while the
 * bytes are missing.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.ChapterInfoDao;
import com.u17.comic.dao.ComicEntityDao;
import com.u17.comic.entity.ChapterEntity;
import com.u17.comic.entity.ChapterInfo;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.IntentUtil;
import com.u17.loader.DataLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VerticalTextListAdapter extends BaseAdapter {
	
	/**
	 * Cover image bytes; addDownloadTask refuses to queue a download while this is null.
	 */
	byte[] coverData;
	
    VerticalTextListAdapter.OnAdapterListner listener;
    
    /**
     * Set by setData. loadCover, getView and addDownloadTask dereference it, so setData must run
     * before a download is requested.
     */
    ComicDetail comicDetail;
    
    /**
     * Every row view that getView has inflated. Recycled rows stay in it, and each row's tag tells
     * which chapter it currently shows.
     */
    private HashSet<View> boundViews = new HashSet<View>();
    
    //章节加载状态
    HashMap<Integer, Integer> loadStates = new HashMap<Integer, Integer>();
    
    /**
     * 升序
     */
    private boolean ascending = true;
        
    Context context;
    
    ComicLoadTaskManager taskManager;
    
    /**
     * Kept in load order; descending display only changes how positions are mapped.
     */
    private ArrayList<Chapter> chapters;

    /**
     * 添加章节下载任务
     * 
     * @param adapter
     * @param chapter
     */
    static void addDownloadTask(VerticalTextListAdapter adapter, Chapter chapter) {
        String comicImageFileRootDir = Config.getInstance().comicImageFileRootDir;
        // Only when cover bytes are present are the comic, chapter and chapter-info records built
        // and handed to the task manager. A null result from addLoadTask shows a toast; otherwise
        // the load service is started with the "start" command, and the row is refreshed in both
        // cases.
        if (adapter.coverData != null) {
            ComicEntity comicEntity = new ComicEntity();
            comicEntity.convertComicDetailToEntity(adapter.comicDetail);
            ChapterEntity chapterEntity = new ChapterEntity();
            chapterEntity.convertChapterToEntity(chapter, adapter.comicDetail.getComicId(), comicImageFileRootDir);
            List<ChapterInfo> chapterInfos = ChapterInfo.coverComicDetailToInfoList(adapter.comicDetail);
            if (adapter.taskManager.addLoadTask(comicEntity, chapterEntity, chapterInfos, adapter.coverData) == null) {
                adapter.showToast("\u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a1\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c");
            } else {
                IntentUtil.startComicLoadService(adapter.context, "start");
            }
            adapter.updateChapterViewState(chapter);
        } else {
            // 封面数据还未加载，先提示并重新加载封面
            adapter.showToast("\u4e0b\u8f7d\u4efb\u52a1\u4fe1\u606f\u8fd8\u672a\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            adapter.loadCover();
        }
    }

    /**
     * 显示提示信息
     * 
     * @param adapter
     * @param msg
     */
    static void showToast(VerticalTextListAdapter adapter, String msg) {
        adapter.showToast(msg);
    }

    public VerticalTextListAdapter (Context ctx) {
    	context = ctx;
        // Shared task manager, queried for task lists, states and percentages.
        taskManager = ComicLoadTaskManager.getInstance();
        chapters = new ArrayList<Chapter>();
    }
     
    public int getLoadState (int chapterId) {
    	// Chapters missing from loadStates report 0.
    	Integer state = loadStates.get(chapterId);
    	return state == null ? 0 : state;
    }
    
    public boolean updateOrder() {
    	// Flips the order and returns the new value, where true means ascending; the list is
    	// refreshed only when it has chapters.
    	if (ascending) {
    		ascending = false;
    	} else {
    		ascending = true;
    	}
        if (chapters.size() > 0) {
        	notifyDataSetChanged();
        }
        return ascending;
    }
    
	public int getLoadingCount() {
		int loadingTaskCount = 0;
		
		// Counts entries in state 2 or state 1; an entry can match only one of the two tests.
		for (Map.Entry<Integer, Integer> entry : loadStates.entrySet()) {
			if (entry.getValue().equals(2)) {
				loadingTaskCount ++;
			}
            loadingTaskCount = entry.getValue().equals(1) ? loadingTaskCount + 1 : loadingTaskCount;
		}
		return loadingTaskCount;
	}
	
	public int getCompeleteCount() {
		int compeleteTaskCount = 0;
		
		for (Map.Entry<Integer, Integer> entry : loadStates.entrySet()) {
			// Counts entries in state 3, the state that bindItemState shows with the icon hidden.
			compeleteTaskCount = entry.getValue().equals(3) ? compeleteTaskCount + 1 : compeleteTaskCount;
		}
		
		return compeleteTaskCount;
	}
    
    
    public void setCoverData (byte [] coverData) {
    	// A null argument is ignored, keeping any cover already held.
    	if (coverData != null) {
    		this.coverData = coverData;
    	}
    }
   
    final void loadCover () {
    	// Loads only when no bytes are held and the detail has a cover URL. It goes through the
    	// cover cache, and completion goes to ChapterImageLoadListener.
    	if (coverData == null) {
    		if (comicDetail.getCover() != null) {
    		    DataLoader loader = new DataLoader(context);
    		    loader.setUrl(comicDetail.getCover());
    		    loader.setCache(U17Comic.getCoverCache());
    		    loader.setOnLoadCompleteListener(new ChapterImageLoadListener(this));
    		    loader.start();
    		}
    	}
    }
    
    /**
     * 下载开始的回调
     * 
     * @param chapterId
     */
    public void onLoadStart(int chapterId) {
        // Unknown chapter ids are ignored; the five download callbacks all use this same
        // lookup-and-refresh.
        Chapter chapter = findChapter(chapterId);
        if (chapter != null) {
        	updateChapterViewState(chapter);
        }
    }

    /**
     * 下载进度的回调
     * 
     * @param chapterId
     * @param progress
     */
    public void onLoadProcess(int chapterId, int progress) {
    	// The row's percentage is read from the task manager when the row is rebound.
    	Chapter chapter = findChapter(chapterId);
        if (chapter != null) {
        	updateChapterViewState(chapter);
        }
    }

    /**
     * 下载暂停的回调
     * 
     * @param chapterId
     */
    public void onLoadPause(int chapterId) { 
    	Chapter chapter = findChapter(chapterId);
		if (chapter != null) {
			updateChapterViewState(chapter);
		}
    }

    /**
     * 下载出错的回调
     * 
     * @param chapterId
     * @param url
     */
    public void onLoadError(int chapterId, String url) {
    	Chapter chapter = findChapter(chapterId);
        if (chapter != null) {
        	updateChapterViewState(chapter);
        }
    }

    /**
     * 章节图片下载完成的回调
     * 
     * @param chapterId
     */
    public void onLoadCompelete(int chapterId) { 
    	Chapter chapter = findChapter(chapterId);
		if (chapter != null) {
			updateChapterViewState(chapter);
		}
    }

    
    /**
     * 设置适配器事件监听
     * 
     * @param listener
     * @hide
     */
    public void setOnAdapterListner(VerticalTextListAdapter.OnAdapterListner listener) {
        this.listener = listener;
    }
    
    
	@Override
	public int getCount () {
		return chapters.size();
	}

	
	@Override
	public Object getItem (int position) {
		// When descending, position 0 maps to the last chapter: with 5 chapters, position 0 gives
		// index 4.
		int index = position;
		if (!ascending) {
			index = chapters.size() - 1 - position;
		}
		return chapters.get(index);
	}

	@Override
	public long getItemId (int position) {
		// Returns the same mapped index as getItem, so ids follow the underlying list, not the
		// screen position.
		return !ascending ? (chapters.size() - 1 - position) : position;
	}

	/**
	 * 更新视图状态
	 * 
	 * @param view
	 * @param chapterId
	 * @hide
	 */
    private void bindItemState (View view, int chapterId) {
        // Absent chapters use state 0.
        int loadState = 0;
        if (loadStates.containsKey(chapterId)) {
        	loadState = loadStates.get(chapterId);
        }
        ImageView downloadIcon = (ImageView) view.findViewById(R.id.chapter_download);
        TextView loadPercent = (TextView) view.findViewById(R.id.download_percent);
        ImageView chapterPriceIcon = (ImageView)view.findViewById(R.id.chapter_price_icon);
        
        // States 4 and 0 show the download icon, and 1 shows the wait icon. State 2 shows the
        // loading icon with the task manager's percentage, and 3 hides the icon, the percentage
        // and the price icon. Any other value leaves the recycled row's views as they were.
        if (loadState == 3) {
            downloadIcon.setVisibility(View.INVISIBLE);
            loadPercent.setVisibility(View.GONE);
            chapterPriceIcon.setVisibility(View.GONE);
        } else if (loadState == 2) {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.icon_chapter_state_loading);
            loadPercent.setVisibility(View.VISIBLE);
            loadPercent.setText(taskManager.getLoadTaskPercent(chapterId) + "%");
        } else if (loadState == 4 || loadState == 0) {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.icon_chapter_state_download);
            loadPercent.setVisibility(View.GONE);
        } else if (loadState == 1) {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.icon_chapter_state_wait);
            loadPercent.setVisibility(View.GONE);
        }
    }
	
	/**
	 * 设置数据
	 * 
	 * @param chapters
	 * @param detail
	 */
	public void setData (ArrayList<Chapter> chapters, ComicDetail detail) {
		// Both the chapter list and the state map are rebuilt, so states from a previous comic do
		// not linger.
		this.chapters.clear();
		//初始化loadStates
		this.loadStates.clear();
		
		this.chapters.addAll(chapters);
		
		List<ComicLoadTask> tasks = taskManager.getLoadTaskInfoByComicId(detail.getComicId());
		for (Chapter chapter : this.chapters) {
			// A chapter with no task gets 0; if several tasks share the chapter id, the last one
			// in the list wins.
			int chapterLoadState = 0;
			for (ComicLoadTask task : tasks) {
				if (task.getChapterId().equals(chapter.getChapterId())) {
					chapterLoadState = task.getChapterLoadState();
				}
			}
			loadStates.put(chapter.getChapterId(), chapterLoadState);
		}
		
		this.comicDetail = detail;
		// Starts fetching the cover bytes that addDownloadTask needs.
		this.loadCover();
		
        ComicEntityDao comicEntityDao = ComicEntityDao.getInstance();
        ChapterInfoDao chapterInfoDao = ChapterInfoDao.getInstance();
        ComicEntity entity = comicEntityDao.getById(detail.getComicId().toString());
        // Runs only for a comic already stored locally. When the stored chapter-info count is
        // below the detail's chapter count, the entity's comma-separated id list is rewritten (ids
        // 11, 12, 13 give "11,12,13"). The comic's chapter-info rows are then deleted and inserted
        // again from the detail.
        if (entity != null) {
            List<Chapter> comicDetailChapters = detail.getChapterList();
            Long dbChapterCount = 0l;
            if (comicDetailChapters != null) {
                dbChapterCount = chapterInfoDao.getCountByComicId(detail.getComicId());
                // A null count from the DAO is treated as 0.
                dbChapterCount = dbChapterCount == null ? 0l : dbChapterCount;
                if (dbChapterCount < comicDetailChapters.size()) {
                    String chapterIds = "";
                    for (int i = 0; i < comicDetailChapters.size(); i++) {
                        Chapter dbChapter = comicDetailChapters.get(i);
                        if (i == 0) {
                            chapterIds = chapterIds + dbChapter.getChapterId().toString();
                        } else {
                            chapterIds = chapterIds + "," + dbChapter.getChapterId().toString();
                        }
                    }
                    // 章节id列表
                    entity.setChapterIds(chapterIds);
                    comicEntityDao.update(entity);
                    // chapterInfo表中插入相应的章节信息
                    chapterInfoDao.deleteByComicId(detail.getComicId());
                    chapterInfoDao.insertList(ChapterInfo.coverComicDetailToInfoList(detail)); 
                }
            }
		}
		
        // Redraws all rows once the states are in place.
        notifyDataSetChanged();
	}
	
	/**
	 * 关闭
	 * @hide
	 */
	public void close() {
		//清空视图绑定集
		this.boundViews.clear();
		
		// After close, addDownloadTask finds no cover bytes and fetches the cover again.
		if (coverData != null) {
			coverData = null;
		}
	}
	
	/**
	 * 获得漫画封面数据
	 * 
	 * @return
	 * @hide
	 */
	public byte[] getCoverData() {
		return coverData;
	}
	
	
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
    	
    	boolean isCreatingView = false;

        LayoutInflater layoutinflater = 
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
        	isCreatingView = true;
            // Inflated without a parent, so no layout parameters from the list are applied.
            convertView = layoutinflater.inflate (R.layout.chapter_list_item, null);
            
            //则直接放入到绑定视图的集合中
            boundViews.add(convertView);
        }
        
        // getItem applies the current sort order to the position. The tag set below is replaced on
        // every bind, so a recycled row always points at the chapter it now shows.
        Chapter chapter = (Chapter)this.getItem(position);

        if (chapter != null)
        {
            //数据绑定
            TextView chapterName = (TextView) convertView.findViewById(R.id.chapter_name);
            TextView chapterImageTotal = (TextView) convertView.findViewById(R.id.chapter_image_total);
            ViewGroup onlineRead = (ViewGroup) convertView.findViewById(R.id.online_read);
            ImageView download = (ImageView) convertView.findViewById(R.id.chapter_download);
            ImageView offlineRead = (ImageView) convertView.findViewById(R.id.offline_read);
            ImageView chapterPriceTag = (ImageView) convertView.findViewById(R.id.chapter_price_tag);
            
            //设置数据对象
            convertView.setTag(chapter);
            
            chapterName.setText(chapter.getName());
            chapterImageTotal.setText("(" + chapter.getImageTotal().toString() + "P)");
            
            //下载状态
            bindItemState(convertView, chapter.getChapterId());
            
            // 根据章节类型显示相应的vip标识
            int priceLevel = AppContextUtil.getChapterType(Integer.parseInt(comicDetail.getIs_vip()), chapter);                     
            // Price level 0 hides the tag; levels 1 and 2 show different tag drawables, and any
            // other level leaves the tag as it was.
            if (priceLevel == 0) {
                chapterPriceTag.setVisibility(View.INVISIBLE);
            } else if (priceLevel == 1) {
                chapterPriceTag.setVisibility(View.VISIBLE);
                chapterPriceTag.setBackgroundResource(R.drawable.vip_chapter_tag);                        
            } else if (priceLevel == 2) {
                chapterPriceTag.setVisibility(View.VISIBLE);
                chapterPriceTag.setBackgroundResource(R.drawable.vip_tag);
            }
            
            // Listeners are attached only when the row is created and are given the row view
            // rather than a chapter; recycled rows reuse them.
            if (isCreatingView) {
            	
            	//绑定离线阅读按钮事件
            	offlineRead.setOnClickListener(new ChapterReadClickListener(this, convertView));
            	
            	//绑定在线阅读按钮事件，为在线阅读按钮绑定点击事件
            	onlineRead.setOnClickListener(new ChapterReadOnlineClickListener(this, convertView));

            	//绑定下载图标点击事件
            	download.setOnClickListener(new ChapterDownloadClickListener(this, convertView));
            }
        }         
        return convertView;
    }    

    private Chapter findChapter(int chapterId) {
        // Linear search by chapter id; returns null when no chapter matches.
        Iterator<Chapter> itor = chapters.iterator();
        while(itor.hasNext()) {
        	Chapter chapter = itor.next();
            int id = chapter.getChapterId();
            if(id == chapterId) {
                return chapter;
            }
        }
        return null;
    }
    
	/**
     * 刷新显示项
     * 
     * @param chapter
     */
    public void updateChapterViewState(Chapter chapter) {        
    	View view = null;
    	int chapterId = chapter.getChapterId();
    	
        //更新缓存
        if (loadStates.containsKey(chapterId)) {    
            // Only chapters already in loadStates get their state refreshed from the task manager;
            // setData puts every chapter there.
            int state = taskManager.getTaskState(chapter.getChapterId());
            
            loadStates.remove(chapter.getChapterId());
            loadStates.put(chapter.getChapterId(), state);
        }

        if(chapter != null){
	    	//根据选中项（即需要刷新的项）， 得到对应的View
	        Iterator<View> boundViewItor = boundViews.iterator();
	        // Finds the bound row currently tagged with this chapter, compared with equals. If no
	        // row is bound, only the state map and the listener are updated.
	        while (boundViewItor.hasNext()) {
	        	View boundView = boundViewItor.next();
	        	Chapter tagChapter = (Chapter)boundView.getTag();
	        	if (tagChapter != null && tagChapter.equals(chapter)) {
	        		view = boundView;
	        		break;
	        	}
	        }
    	}
        if (view != null) {
        	bindItemState(view, chapter.getChapterId());
        	notifyDataSetChanged();
		}
        // The listener is called unconditionally, so setOnAdapterListner must be called before any
        // download callback or addDownloadTask runs.
        listener.updateChapterState(chapter);
    }
    
    
	private void showToast(String msg) {
		// A short toast, centred on screen.
		Toast tmp = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		tmp.setText(msg);
		tmp.setGravity(Gravity.CENTER, 0, 0);
		tmp.show();
	}

	/**
	 * updateChapterState is called at the end of every updateChapterViewState, after any bound row
	 * has been redrawn.
	 */
	public interface OnAdapterListner {

		/**
		 * 在线阅读按钮点击事件
		 * 
		 * @param chapter
		 */
		void onReadOnlineClick(Chapter chapter);
	
		/**
		 * 离线阅读按钮点击事件
		 * 
		 * @param chapter
		 */
		void onReadOfflineClick(Chapter chapter);
	
		/**
		 * 刷新章节显示视图
		 * 
		 * @param chapter
		 */
		void updateChapterState(Chapter chapter);
	}
}
