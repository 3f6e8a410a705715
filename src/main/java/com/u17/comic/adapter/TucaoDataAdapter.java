/*
 * Keeps a sliding, page-based cache of tucao items for one comic image, plus a cursor
 * (currentPage, curTucaoIndex) into that cache. basePageNo is the page number of the first cached
 * item and disRange is the page size. The first cached page may be partial, holding size %
 * disRange items, so index conversions go through getFirstPageCount and getTucaoIndex.
 * loadNextPage and loadPrePage take boundary ids from the cache and call loadPage, which uses
 * loadingPage to refuse a repeat request, creates a loader of loaderClass and submits it to the
 * shared tucao loader pool. The static helpers take the adapter as an argument and rewrite its
 * package-private fields; mergeTucaoData splices a loaded page in front of or behind the cache.
 */
package com.u17.comic.adapter;

import android.content.Context;

import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.model.TuCao;
import com.u17.loader.Loader;
import com.u17.loader.TucaoDatabaseLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 吐槽数据的适配器
 */
public class TucaoDataAdapter {
    
    /**
     * 日志标记
     */
    private static final String TAG = TucaoDataAdapter.class.getSimpleName();
    
    /**
     * 缓存的吐槽数据列表
     */
    List<TuCao> tucaoList;
    
    /**
     * Passed to the Context constructor of loaderClass each time loadPage creates a loader.
     */
    private Context context;
    
    /**
     * 加载类
     */
    private Class<? extends Loader> loaderClass;
    
    /**
     * 当前章节Id
     */
    private int chapterId;
    
    /**
     * 漫画图片id
     */
    private int comicImageId;
    
    /**
     * 数据加载监听器
     */
    TucaoDataAdapter.TucaoLoaderListner listener;
    
    /**
     * 当前页码
     */
    int currentPage;
    
    /**
     * 当前载入的页
     */
    int loadingPage;
    
    /**
     * 基页码数
     */
    int basePageNo;
    
    /**
     * 吐槽总数
     */
    private int totalTucao;
    
    /**
     * 当前显示的页面的吐槽索引
     */
    int curTucaoIndex;
    
    /**
     * 分页尺寸
     */
    int disRange;
    
    /**
     * 根据缓存数据更新正在载入的页
     * 
     * @param adapter
     */
    static void updateLoadingPage(TucaoDataAdapter adapter) {
        // A loadingPage of -1 means no load is tracked, so loadPage will not refuse the next
        // request; with cached data the marker falls back to the page already shown.
        if (adapter.tucaoList == null) {
            adapter.loadingPage = -1;
        } else if (adapter.tucaoList.size() == 0) {
            adapter.loadingPage = -1;
        } else {
            adapter.loadingPage = adapter.currentPage;
        }
    }
    
    /**
     * 将加载到的指定页数据合并到缓存中
     * 
     * @param adapter
     * @param pageNo
     * @param collection
     */
    static void mergeTucaoData(TucaoDataAdapter adapter, int pageNo, Collection<TuCao> collection) {
        if (adapter.tucaoList == null) {
            adapter.tucaoList = new ArrayList<TuCao>();
        }
        // An empty result adds no data. It only sets the in-flight marker to -1 when nothing is
        // cached, or to the current page otherwise, so later loads are not blocked.
        if (collection.size() == 0) {
            if (adapter.tucaoList.size() == 0) {
                adapter.loadingPage = -1;
            } else {
                adapter.loadingPage = adapter.currentPage;
            }
        } else if (adapter.tucaoList.size() == 0) {
            // The first page to arrive becomes base page 0, whatever pageNo was requested.
            adapter.basePageNo = 0;
            adapter.prependTucao(collection);
        } else if (pageNo < adapter.basePageNo) {
            // A page before the base becomes the new base page. Up to disRange * 9 cached items it
            // is simply added in front; above that, a trailing chunk is removed first.
            if (adapter.tucaoList.size() <= adapter.disRange * 9) {
                adapter.basePageNo = pageNo;
                adapter.prependTucao(collection);
            } else {
                if (adapter.disRange == 0) {
                    adapter.disRange = 1;
                }
                // 缓存过多时移除末尾一页
                int remainder = adapter.tucaoList.size() % adapter.disRange;
                int lastPageCount = remainder == 0 ? adapter.disRange : remainder;
                int size = adapter.tucaoList.size();
                adapter.removeTucaoRange(size - lastPageCount, size);
                adapter.basePageNo = pageNo;
                adapter.prependTucao(collection);
            }
        } else if (pageNo >= adapter.basePageNo + 10) {
            // A page ten or more pages past the base is appended. Once more than disRange * 9
            // items are cached, a leading chunk is dropped and basePageNo moves up by one.
            if (adapter.tucaoList.size() <= adapter.disRange * 9) {
                adapter.tucaoList.addAll(collection);
            } else {
                if (adapter.disRange == 0) {
                    adapter.disRange = 1;
                }
                // 缓存过多时移除第一页
                int count = adapter.tucaoList.size() % adapter.disRange;
                if (count == 0) {
                    count = adapter.disRange;
                }
                adapter.removeTucaoRange(0, count > adapter.tucaoList.size() ? adapter.tucaoList.size() : count);
                adapter.basePageNo++;
                adapter.tucaoList.addAll(collection);
            }
        } else {
            if (adapter.disRange == 0) {
                adapter.disRange = 1;
            }
            // Any other page is appended only if it lies beyond the cached pages. With disRange
            // 10, 25 items and basePageNo 2 there are 3 cached pages (25 / 10 rounded up), so
            // pageNo 5 or more is added and pageNo 3 or 4 is discarded.
            int pageCount = adapter.tucaoList.size() / adapter.disRange;
            if (pageNo >= (adapter.tucaoList.size() % adapter.disRange > 0 ? pageCount + 1 : pageCount) + adapter.basePageNo) {
                adapter.tucaoList.addAll(collection);
            }
        }
    }
    
    /**
     * 重置当前吐槽索引
     * 
     * @param adapter
     * @return
     */
    static int resetCurTucaoIndex(TucaoDataAdapter adapter) {
        // -1 is the position before a page's first item, so the next toNextTucao lands on index 0;
        // the same value is returned.
        adapter.curTucaoIndex = -1;
        return -1;
    }
    
    /**
     * 吐槽适配器
     * 
     * @param context
     * @param loaderClass
     * @param chapterId
     */
    public TucaoDataAdapter(Context context, Class<? extends Loader> loaderClass, int chapterId) {
    	// reset runs while tucaoList is still null, which moveToFirst tolerates; the list is
    	// created right after.
    	reset();
        tucaoList = new ArrayList<TuCao>();
        this.context = context;
        this.loaderClass = loaderClass;
        this.chapterId = chapterId;
    }
    
    /**
     * 获取章节Id
     * 
     * @return
     */
    public int getChapterId() {
        return chapterId;
    }
    
    /**
     * 获取漫画图片Id
     * 
     * @return
     */
    public int getImageId() {
        return comicImageId;
    }
    
    /**
     * 设置吐槽总数
     * 
     * @param totalTucao
     */
    public void setTotalTucao(int totalTucao) {
        this.totalTucao = totalTucao;
    }
    
    /**
     * 设置漫画图片id
     * 
     * @param comicImageId
     */
    public void setComicImageId(int comicImageId) {
        this.comicImageId = comicImageId;
    }
    
    /**
     * 设置分页尺寸
     * 
     * @param disRange
     */
    public void setDisRange(int disRange) {
        // A zero page size becomes 1 so the modulo and division steps elsewhere cannot divide by
        // zero.
        if (disRange == 0) {
            this.disRange = 1;
        } else {
            this.disRange = disRange;
        }
    }
    
    /**
     * 设置吐槽加载监听器
     *
     * @param listener
     */
    public void setTucaoLoaderListner(TucaoDataAdapter.TucaoLoaderListner listener) {
        this.listener = listener;
    }
    
    /**
     * 取得当前页码
     *
     * @return 当前页码
     */
    public int getPageNo() {
        return currentPage;
    }
    
    /**
     * 取得图片ID
     *
     * @return 图片ID
     */
    public int getComicImageId() {
        return comicImageId;
    }
    
    public int getDisRange() {
		return disRange;
	}

	/**
     * 删除当前吐槽之后的数据
     * 
     */
    public void clearDataBehindCur() {
        // Removes the items after the cursor up to the end of the current page, using cache
        // indexes derived from the page offset si.
        if (!isNoData()) {
            // 计算当前吐槽之后需要删除的范围
            int si = currentPage - basePageNo;
            int count = this.getFirstPageCount();
            int start = 0, end = 0;
            // Example: disRange 10, 25 items (first page 5), basePageNo 0, currentPage 1 and
            // curTucaoIndex 3 give si 1, start 3 + 5 + 1 = 9 and end 5 + 10 = 15.
            if (si == 0) {
                start = curTucaoIndex + 1;
                end = count;
            } else if (si == 1) {
                start = curTucaoIndex + count + 1;
                end = count + disRange;
            } else {
                start = curTucaoIndex + count + (si - 1) * disRange + 1;
                end = count + si * disRange;
            }
            // When the cursor is already at or past the page end, start is replaced by end and
            // nothing is removed.
            removeTucaoRange((start >= end ? end : start), end);
        }
    }
    
    /**
     * 更新当前页面索引
     * 
     */
    public void updateCurPageIndex() {
        // Puts the cursor on the last item of the current page: getFirstPageCount() - 1 on the
        // base page, disRange - 1 on any later page.
        if (currentPage == basePageNo) {
            curTucaoIndex = (getFirstPageCount() - 1);
        } else {
            curTucaoIndex = (disRange - 1);
        }
    }
    
    /**
     * 回到第一页
     * 
     */
    public void moveToFirst() {
        if (tucaoList != null) {
            tucaoList.clear();
        }
        basePageNo = 0;
        currentPage = 0;
        curTucaoIndex = -1;
        // loadingPage -1 lets the next loadPage go ahead after the cache is cleared.
        loadingPage = -1;
    }
    
    /**
     * 重置
     * 
     */
    public void reset() {
    	// After a reset, getFirstPageCount returns 0 on an empty cache until setDisRange is
    	// called. comicImageId -1 stops loadPage from creating loaders until setComicImageId gives
    	// a non-negative id.
    	disRange = 0;
        totalTucao = 0;
        comicImageId = -1;
        moveToFirst();
    }
    
    /**
     * 关闭
     */
    public void close() {
        reset();
        // Also clears the application-wide tucao loader pool from U17Comic, the same pool that
        // loadPage submits to.
        U17Comic.getTucaoLoaderPool().clear();
    }
    
    /**
     * 是否有数据
     * 
     * @return
     */
    public boolean isNoData() {
        return tucaoList == null || tucaoList.size() == 0;
    }
    
    /**
     * 取得第一页的吐槽数
     * 
     */
    public int getFirstPageCount() {
    	// The partial page is counted as the first cached page: 25 items with disRange 10 give 5,
    	// and 30 items give a full 10. An empty cache returns the page size itself, and a zero
    	// disRange is raised to 1 here as a side effect.
    	int firstPage = 0;
    	
        if (isNoData()) {
            firstPage = this.disRange;
        } else {
        	if (disRange == 0 ) {
        		disRange = 1;
        	}
            firstPage = tucaoList.size() % disRange;
            if (firstPage == 0) {
                firstPage = this.disRange;
            }
        }
        return firstPage;
    }
    
    /**
     * 删除吐槽数据
     * 
     * @param tuCao
     */
    public void removeTucao(TuCao tuCao) {
        if (tucaoList != null && tucaoList.contains(tuCao)) {
            tucaoList.remove(tuCao);
        }
    }
    
    /**
     * 删除显示的吐槽数据
     * 
     * @param tuCao
     */
    public void removeDisplayTucao(TuCao tuCao) {
        if (tucaoList != null && tucaoList.contains(tuCao)) {
            tucaoList.remove(tuCao);
            // The cursor is stepped back only when an item was actually removed.
            curTucaoIndex--;
        }
    }
    
    /**
     * 删除吐槽数据
     * 
     * @param index
     */
    public void removeTucao(int index) {
        if (tucaoList != null && index >= 0 && index < tucaoList.size()) {
            tucaoList.remove(index);
        }
    }
    
    /**
     * 取得缓存的吐槽数量
     * 
     * @return
     */
    public int getCacaheTucaoSize() {
        return isNoData() ? 0 : tucaoList.size();
    }
    
    /**
     * 取得指定的吐槽
     * 
     * @param index
     * @return
     */
    public TuCao get(int index) {
        // Returns null instead of throwing when the list is missing or the index is outside
        // 0..size-1; getPageTucaoData relies on this to skip slots past the end.
        return (tucaoList != null && index >= 0 && index < tucaoList.size()) ? tucaoList.get(index) : null;
    }
    
    /**
     * 预先添加数据的方法
     * 
     */
    private void prependTucao(Collection<TuCao> collection) {
        // New items go in front in their own order, shifting every cached index up by the
        // collection size.
        tucaoList.addAll(0,collection);
    }
    
    /**
     * 移除指定范围的数据
     * 
     * @param start
     * @param end
     */
    final void removeTucaoRange(int start, int end) {
        // Negative bounds are clamped to 0. Removing from end - 1 down to start keeps the lower
        // indexes in place while deleting, and start >= end removes nothing.
        start = start < 0 ? 0 : start;
        end = end < 0 ? 0 : end;
        for (int i = end - 1; i >= start; i--) {
            tucaoList.remove(i);
        }
    }
    
    /**
     * 取得上一页的数据
     * 
     * @return
     */
    public List<TuCao> getPrePageTucaoData() {
        return getPageTucaoData(currentPage - 1);
    }
    
    /**
     * 取得下一页的数据
     * 
     * @return
     */
    public List<TuCao> getNextPageTucaoData() {
        return getPageTucaoData(currentPage + 1);
    }
    
    /**
     * 取得指定页数据
     * 
     * @param pageNo
     * @return
     */
    private List<TuCao> getPageTucaoData(int pageNo) {
        // The local list shadows the field, so the cache is reached through this.tucaoList. Null,
        // not an empty list, is returned when nothing is cached or the page lies outside the
        // cache.
        List<TuCao> tucaoList = null;
        if (!isNoData()) {
            int s, e;
            // index is the page start in absolute terms, and minindex..maxindex bound the cached
            // span. With disRange 10, 25 items and basePageNo 2: page 3 gives index 25, inside
            // 19..44; page 5 gives 45 and is rejected; page 1 gives 5 and is rejected.
            int index = basePageNo * disRange + getTucaoIndex(pageNo, 0);
            int minindex = basePageNo * disRange - 1;
            int maxindex = minindex + this.tucaoList.size();
            if (index >= minindex && index < maxindex) {
                tucaoList = new ArrayList<TuCao>();
                int delta = pageNo - basePageNo;
                int count = this.getFirstPageCount();
                
                // s and e are inclusive cache indexes. The base page spans 0..count-1 and each
                // later page a full disRange after it, so in the example page 3 covers 5..14.
                if (delta == 0) {
                    s = 0;
                    e = count - 1;
                } else if (delta == 1) {
                    s = count - 0;
                    e = count - 0 + disRange - 1;
                } else {
                    s = count + (delta - 1) * disRange;
                    e = s + disRange - 1;
                }
                // 添加数据
                for (int i=s; i<=e; i++) {
                	// get returns null past the end of the cache, so a short last page yields
                	// fewer than disRange items.
                	TuCao tuCao = this.get(i);
                	if (tuCao != null) {                		
                		tucaoList.add(tuCao);
                	}
                }
            }
        }
        return tucaoList;
    }
    
    /**
     * 取得当前吐槽数据
     * 
     * @return
     */
    public TuCao getCurTucaoData() {
        // With curTucaoIndex -1 on the base page the index is negative and is clamped to the first
        // item; past the cache end get returns null.
        int index = getTucaoIndex(currentPage, curTucaoIndex);
        if (index < 0) {
            index = 0;
        }
        TuCao tuCao = this.get(index);
        return tuCao;
    }
    
    /**
     * 获取待删除吐槽
     * 
     * @return
     */
    public TuCao getNeedRemoveTucaoData() {
        TuCao tuCao = null;
        // Starts one page size behind the cursor: with disRange 10 and the cursor at cache index
        // 14 it starts at 4, clamped to 0. It returns the first non-null item from there, or null
        // when that index is past the cache.
        int index = getTucaoIndex(currentPage, curTucaoIndex);
        if (index < 0) {
            index = 0;
        }
        index -= disRange;
        if (index < 0) {
            index = 0;
        }
        if (!isNoData()) {
            if (index < this.tucaoList.size()) {
                for (int i = index; i < this.tucaoList.size(); i++) {
                    tuCao = this.get(i);
                    if (tuCao != null) {
                        return tuCao;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * 取得吐槽索引
     * 
     * @param pageNo
     * @param index
     * @return
     */
    private int getTucaoIndex(int pageNo, int index) {
        // Converts a page number and in-page index to a cache index. With basePageNo 0, a first
        // page of 5 and disRange 10, page 2 index 3 gives 3 + 5 + 10 = 18. Pages before the base
        // give values that get() turns into null.
        int delta = pageNo - basePageNo;
        if (delta != 0) {
            int count = this.getFirstPageCount();
            index += (count + (delta - 1) * disRange);
        }
        return index;
    }
    
    /**
     * 转到上一页数据
     * 
     */
    public boolean loadPrePage() {
        Integer sid = null;
        Integer eid = null;
        int range = disRange;
        // The completion listener targets the page before the current one. With no cache both ids
        // stay null and the listener's requestId is set to 0.
        TucaoLoadCompleteListener completeListener = new TucaoLoadCompleteListener(this, currentPage - 1);
        if (isNoData()) {
            sid = null;
            eid = null;
            completeListener.requestId = 0;
        } else {
            // sid is the first cached id and eid is the last id of the partial first page, falling
            // back to the last cached item when that slot holds null.
            sid = this.tucaoList.get(0).getId();
            eid = sid;
            TuCao tuCao = this.tucaoList.get(this.getFirstPageCount() - 1);
            if (tuCao == null) {
                tuCao = this.tucaoList.get(this.tucaoList.size() - 1);
            }
            if (tuCao != null) {
                eid = tuCao.getId();
            }
        }
        return loadPage(sid, eid, false, range, completeListener);
    }
    
    /**
     * 转到下一页数据
     * 
     */
    public boolean loadNextPage() {
        Integer sid = null;
        Integer eid = null;
        int range = disRange;
        TucaoLoadCompleteListener completeListener = new TucaoLoadCompleteListener(this, currentPage + 1);
        if (isNoData()) {
            sid = null;
            eid = null;
            completeListener.requestId = 0;
        } else {
            // sid is taken disRange items from the end (clamped to 0) and eid from the last item;
            // 25 items with disRange 10 give sid from index 15 and eid from index 24.
            int count = tucaoList.size() - disRange;
            count = count < 0 ? 0 : count;
            sid = tucaoList.get(count).getId();
            eid = tucaoList.get(tucaoList.size() - 1).getId();
        }
        return loadPage(sid, eid, true, range, completeListener);
    }
    
    /**
     * 取得下一条吐槽数据
     * 
     * @return
     */
    public TuCao getNextTucaoData() {
        // curTucaoIndex + 1 may run past the current page, and getTucaoIndex still maps it to the
        // next cache slot; null comes back once the cache ends.
        return (isNoData() ? null : get(getTucaoIndex(currentPage, curTucaoIndex + 1)));
    }
    
    /**
     * 转到下一条吐槽
     * 
     */
    public void toNextTucao() {
    	// Rolls over to index 0 of the next page at the page end, which is getFirstPageCount() on
    	// the base page and disRange elsewhere. On a 5-item base page, index 4 becomes 5, so the
    	// cursor moves to page base + 1, index 0.
    	curTucaoIndex++;
        if (currentPage == basePageNo) {
            if (curTucaoIndex == getFirstPageCount()) {
            	curTucaoIndex = 0;
                currentPage++;
            }
        } else {
            if (curTucaoIndex == disRange) {
            	curTucaoIndex = 0;
                currentPage++;
            }
        }
    }
    
    /**
     * 转到下一页
     * 
     */
    public void toNextPage() {
        currentPage++;
        // -1 places the cursor before the page's first item, so toNextTucao or getNextTucaoData
        // reach index 0.
        curTucaoIndex = -1;
    }
    
    /**
     * 到上一页
     * 
     */
    public void toPrePage() {
        currentPage--;
        curTucaoIndex = - 1;
        // The page never goes below 0; the cursor is reset either way.
        if (currentPage < 0) {
            currentPage = 0;
        }
    }
    
    /**
     * 加载指定页面
     *
     * @param sid 起始id
     * @param eid 尾部id
     * @param direction 加载方向 (true:下一页, false:上一页)
     * @param range 加载范围
     * @param completeListener 加载完成监听器
     * @return
     */
    private boolean loadPage (Integer sid, Integer eid, boolean direction, int range, TucaoLoadCompleteListener completeListener) {
        boolean isLoadValid = false;
        // With cached data and a tracked load, the request is refused when the target page is
        // already loading, and a backward load from page 0 is also refused. Otherwise loadingPage
        // is set to the target page before anything is submitted.
        if (!isNoData() && loadingPage >= 0) {
            if (direction) {
                if (loadingPage != currentPage + 1) {
                    loadingPage = currentPage + 1;
                } else {
                    return isLoadValid;
                }
            } else {
                if (loadingPage != currentPage - 1) {
                    if (currentPage <= 0) {
                        return isLoadValid;
                    }
                    loadingPage = currentPage - 1;
                } else {
                    return isLoadValid;
                }
            }
        } else {
            // With no cache, or no tracked load, the guard is skipped and page 0 is marked as
            // loading.
            loadingPage = 0;
        }
        // A negative comicImageId, as left by reset, skips the request and the method returns
        // false.
        if (comicImageId >= 0) {
            isLoadValid = true;
            String url = URL.getTucaoURL(sid, eid, direction, range, this.comicImageId);
            try {
                // loaderClass needs a public constructor taking a Context. Any reflection or setup
                // failure is logged and reported as false.
                Loader loader = (Loader) loaderClass.getConstructor(Context.class).newInstance(context);
                if (loader instanceof TucaoDatabaseLoader) {
                    ((TucaoDatabaseLoader)loader).setTucaoProperties(chapterId);
                }
                loader.setUrl(url);
                loader.setOnLoadCompleteListener(completeListener);
                // Each request gets its own error listener bound to this adapter, while the
                // completion listener already carries the target page.
                loader.setOnLoadErrorListener(new TucaoLoadErrorListener(this));
                // true is returned once the loader is handed to the pool, before the load
                // completes.
                U17Comic.getTucaoLoaderPool().execute(loader);
            } catch (Exception e) {
                ULog.e(TAG, e.getMessage());
                isLoadValid = false;
            }
        }
        return isLoadValid;
    }

	/**
	 * 吐槽数据加载监听器
	 */
	public interface TucaoLoaderListner {
    
	    /**
	     * 没有数据
	     */
	    void onLoadEmptyData();
    
	    /**
	     * 数据已经准备
	     * 
	     * @param tucaoList
	     */
	    void onLoadComplete(List<TuCao> tucaoList);
    
	    /**
	     * 数据读取错误
	     */
	    void onLoadError();
	}
}
