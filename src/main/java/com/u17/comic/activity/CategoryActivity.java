/*
 * Shows a grid of comics filtered by a category tab, a theme, a serial status and a sort order,
 * fetching 30 comics per page from a category list URL. loadPage checks the network, records the
 * requested page number and queues a JsonLoader on a shared pool, with completion and error
 * listeners built around this activity and the category. onListLoaded either replaces the grid
 * with a first page or appends a later one, and loadNextPage uses isLoading so that only one
 * request for a following page runs at a time. The loaded comics sit in a static list that
 * outlives the instance until onDestroy clears it, so onResume redraws from it rather than
 * fetching again. The filter values and the first visible grid position go into the instance-state
 * bundle.
 */
package com.u17.comic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.URL;
import com.u17.comic.adapter.CategoryAdapter;
import com.u17.comic.model.Comic;
import com.u17.comic.ui.CategorySelectBar;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分类漫画页，可根据 漫画题材 连载状态 和 排序方式 分类浏览漫画
 */
public class CategoryActivity extends RootActivity {
    static final String logTag = CategoryActivity.class.getName();
    /**
     * Progress text that loadPage shows while a request is running.
     */
    public static final String progressInfo = "正在下载列表信息";
    /**
     * Gates every Log.i call in this class.
     */
    private boolean debugLog = true;


    // 页面控件
    CategorySelectBar
            categoryBar,
            statusBar,
            sortBar;
    GridView gridView;
    TextView emptyView;
    private MyProgressBar progressBar;
    private View
            tabCategory1,
            tabCategory2,
            tabCategory3,
            tabCategory4,
            filterToggleView;

    // 筛选栏
    View bottomBar;

    // 基本信息区域
    public int cate = 1; // 分类
    int serial; // 连载
    int theme; // 题材
    int sort; // 排序
    int extraIndex;

    // 加载保持区域
    static List<Comic> comicList = new ArrayList<Comic>();

    // 控件分页
    int pageIndex = 1;
    /**
     * Sent as the page size in each list URL, so each request asks for 30 comics.
     */
    private int pageSize = 30;

    // 是否正在加载下一页
    boolean isLoading = false;

    CategoryAdapter categoryAdapter; // 列表adapter

    /**
     * One listener instance is shared by all three filter bars.
     */
    private CategorySelectListener onItemClick;


    /**
     * 列表数据加载完成，第一页时替换数据，否则追加数据
     */
    static void onListLoaded(CategoryActivity activity, List<Comic> list) {
        activity.emptyView.setVisibility(View.GONE);
        activity.gridView.setVisibility(View.VISIBLE);
        // loadPage sets pageIndex before it sends the request. A call to loadPage with start 1
        // takes the replace branch, while loadNextPage with pageIndex 2 requests page 3 and takes
        // the append branch.
        if (activity.pageIndex == 1) {
            CategoryActivity.comicList.clear();
            // After the clear, the static field points at the list passed in, and the adapter gets
            // that same list.
            CategoryActivity.comicList = list;
            activity.categoryAdapter.setData(list);
            activity.gridView.scrollTo(0, 0);
            // The empty hint appears only for a first page that is non-null and has no items.
            if (list != null && list.size() == 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            CategoryActivity.comicList.addAll(list);
            activity.categoryAdapter.addData(list);
        }
        // Cleared here after a successful load, and when loadPage finds no network. Until then,
        // loadNextPage ignores further scroll-triggered requests; a failed page is retried from
        // the error bar.
        activity.isLoading = false;
    }

    /**
     * With error true the progress bar stays visible and shows the message as a load error; with
     * error false it is hidden.
     */
    static void onListLoadFailed(CategoryActivity activity, boolean error, String message) {
        activity.showProgress(false, error, message);
    }

    /**
     * 加载下一页，正在加载时忽略
     */
    static void loadNextPage(CategoryActivity activity) {
        // The flag is set before loadPage runs. A second scroll event that arrives during the
        // request is ignored.
        if (!activity.isLoading) {
            activity.isLoading = true;
            // pageIndex moves forward only inside loadPage, after the network check passes. If
            // there is no network, the same next page is asked for on the next attempt.
            activity.loadPage(activity.cate, activity.theme, activity.serial, activity.sort, activity.pageIndex + 1);
        }
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.category);
        if (savedInstanceState != null) {
            Log.i(logTag + " oncreate", "state restore from oncreate");
        }

        // The defaults set further down overwrite theme, serial and sort again. Here only cate and
        // the scroll position survive, and onRestoreInstanceState later restores all of them.
        restoreState(savedInstanceState);
        // 初始化筛选区 列表
        categoryBar = (CategorySelectBar) findViewById(R.id.categoryBar);
        statusBar = (CategorySelectBar) findViewById(R.id.statusBar);
        sortBar = (CategorySelectBar) findViewById(R.id.sortBar);
        // 初始化内容列表
        gridView = (GridView) findViewById(R.id.listView);
        gridView.setOnScrollListener(new CategoryScrollListener(this));
        // 初始化空白提示
        emptyView = (TextView) findViewById(R.id.empty);
        // 初始化进度条
        progressBar = (MyProgressBar) findViewById(R.id.progress);

        // 初始化分类标签
        tabCategory1 = findViewById(R.id.category_1);
        tabCategory2 = findViewById(R.id.category_2);
        tabCategory3 = findViewById(R.id.category_3);
        tabCategory4 = findViewById(R.id.category_4);
        filterToggleView = findViewById(R.id.receive_email);

        // 初始化筛选栏
        bottomBar = findViewById(R.id.filter_bar);

        tabCategory1.setOnClickListener(new CategoryTagClickListener(this));
        tabCategory2.setOnClickListener(new CategoryTagClickListener(this));
        tabCategory3.setOnClickListener(new CategoryTagClickListener(this));
        tabCategory4.setOnClickListener(new CategoryTagClickListener(this));
        filterToggleView.setOnClickListener(new CategoryFilterToggleListener(this));
        progressBar.setOnClickListener(new CategoryReloadListener(this));

        // The grid uses 7 columns when the screen is wider than tall, otherwise 4. Each cell is
        // capped at 80% of a column's width, so a 1400-pixel-wide screen gives 1400 / 7 * 0.8 =
        // 160.
        int numColumns = Config.getInstance().screenWidth > Config.getInstance().screenHeight ? 7 : 4;
        int maxWidth = (int) (Config.getInstance().screenWidth / numColumns * 0.8);
        categoryAdapter = new CategoryAdapter(this);
        categoryAdapter.doFixLayout(maxWidth);
        gridView.setAdapter(categoryAdapter);
        gridView.setNumColumns(numColumns);
        gridView.setVerticalSpacing(10);

        // 分类筛选组 题材
        final LinkedHashMap<String, Integer> categories = new LinkedHashMap<String, Integer>();
        categories.put("全部", 99);
        categories.put("搞笑", 1);
        categories.put("魔幻", 2);
        categories.put("生活", 3);
        categories.put("恋爱", 4);
        categories.put("动作", 5);
        categories.put("科幻", 6);
        categories.put("战争", 7);
        categories.put("体育", 8);
        categories.put("推理", 9);
        categories.put("恐怖", 11);
        categories.put("同人", 12);
        // 连载
        final LinkedHashMap<String, Integer> serials = new LinkedHashMap<String, Integer>();
        serials.put("全部", 99);
        serials.put("连载中", 0);
        serials.put("已完结", 1);
        // 排序
        final LinkedHashMap<String, Integer> sorts = new LinkedHashMap<String, Integer>();
        sorts.put("更新", 0);
        sorts.put("章节最多", 1);
        sorts.put("收藏最多", 4);
        sorts.put("周人气", 7);
        sorts.put("总人气", 9);
        sorts.put("月票", 23);
        sorts.put("吐槽", 20);
        sorts.put("评分", 5);

        onItemClick = new CategorySelectListener(this);
        // 初始化默认数据
        serial = 99;
        sort = 0;
        theme = 99;
        categoryBar.setList(categories);
        categoryBar.setOnItemClickListener(onItemClick);
        statusBar.setList(serials);
        statusBar.setOnItemClickListener(onItemClick);
        sortBar.setList(sorts);
        sortBar.setOnItemClickListener(onItemClick);

        // The default-selection runnable is posted on a Handler for the current thread and runs
        // one second after doCreate.
        new Handler().postDelayed(new CategoryDefaultSelectRunnable(this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty or null shared list loads page 1 of the current cate with default filters, not
        // with the theme, serial and sort fields.
        if (null == comicList || comicList.size() == 0) {
            selectCategory(cate, 99, 99, 0);
            if (debugLog) {
                Log.i(logTag + " onresume", "refresh page 1 data:");
            }
        } else {
            if (debugLog) {
                Log.i(logTag + " onresume", "activity is not destroyed:");
            }
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            categoryAdapter.setData(comicList);
            // -1 means no position has been recorded yet by onPause or restoreState.
            if (savedScrollPosition != -1) {
                gridView.setSelection(savedScrollPosition);
            }
        }
    }

    private int savedScrollPosition = -1;

    @Override
    protected void onPause() {
        super.onPause();
        // Remembered so that onResume can scroll back to the same item when it redraws from the
        // shared list.
        savedScrollPosition = gridView.getFirstVisiblePosition();
        if (debugLog) {
            Log.i(logTag + " onPause", "onpause is excuted:");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (debugLog) {
            Log.i(logTag + " onStop", "onStop is excuted:");
        }
    }


    /**
     * 选择分类
     *
     * @param category 漫画分类
     * @param theme    题材
     * @param serial   连载
     * @param sort     排序方式
     */
    final void selectCategory(int category, int theme, int serial, int sort) {
        // A category outside 1 to 4 leaves every tab unselected but still loads.
        clearTabSelection();
        switch (category) {
            case 1:
                tabCategory1.setSelected(true);
                break;
            case 2:
                tabCategory2.setSelected(true);
                break;
            case 3:
                tabCategory3.setSelected(true);
                break;
            case 4:
                tabCategory4.setSelected(true);
                break;
        }
        // The grid stays hidden until onListLoaded makes it visible again.
        gridView.setVisibility(View.GONE);
        loadPage(category, theme, serial, sort, 1);
    }

    /**
     * 屏幕方向改变时
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes columns and cell width with the same formula as doCreate, but decides
        // landscape from the new configuration rather than from comparing screen width and height.
        int numColumns = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 7 : 4;
        int maxWidth = (int) (Config.getInstance().screenWidth / numColumns * 0.8);
        categoryAdapter.doFixLayout(maxWidth);
        gridView.setNumColumns(numColumns);
    }

    /**
     * 回收资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is canceled first, and then each child view still attached to the grid is
        // passed back to it for recycling.
        if (categoryAdapter != null) {
            categoryAdapter.cancel();
            for (int i = 0, count = gridView.getChildCount(); i < count; i++) {
                View childView = gridView.getChildAt(i);
                categoryAdapter.recycle(childView);
            }
        }
        // Emptying the shared list makes the next onResume fetch page 1 again.
        if (comicList != null) {
            comicList.clear();
        }
    }


    /**
     * 显示进度条
     * show 为false时，如果 error 为true，就显示错误警告信息，否则隐藏进度条
     */
    final void showProgress(boolean show, boolean error, String message) {
        // Three outcomes: progress text while loading, an error message that stays visible, or the
        // bar hidden.
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressInfo(message);
        } else {
            if (error) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressLoadError(message);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 启动加载
     */
    final void loadPage(int category, int theme, int serial, int sort, int start) {
        boolean netWorking = AppContextUtil.isNetWorking(this);
        // With no network, the error is shown and isLoading is cleared: pageIndex keeps its
        // value and no request is queued.
        if (!netWorking) {
            isLoading = false;
            showProgress(false, true, "没有网络连接");
            return;
        }

        // The progress bar shows before the request starts and stays until onListLoadFailed or
        // other code hides it.
        showProgress(true, false, progressInfo);
        // Stored before the request so that onListLoaded can tell a first page from a later one.
        this.pageIndex = start;

        // start is the page number, not an item offset; page 3 with pageSize 30 is requested as
        // (3, 30).
        String url = URL.getCategoryListURL(category, theme, serial, sort, start, pageSize);
        if (debugLog) {
            Log.i(logTag + "  startLoadListDate", url);
        }
        JsonLoader loader = new JsonLoader(url, this);
        loader.setOnLoadCompleteListener(new CategoryLoadCompleteListener(this, category));
        loader.setOnLoadErrorListener(new CategoryLoadErrorListener(this, category));
        // The request runs on the shared loader pool; results reach the activity only through the
        // two listeners set above.
        U17Comic.getJsonLoaderPool().execute(loader);
    }

    /**
     * 清除tab的选择
     */
    final void clearTabSelection() {
        tabCategory1.setSelected(false);
        tabCategory2.setSelected(false);
        tabCategory3.setSelected(false);
        tabCategory4.setSelected(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in restoreState and must stay identical in both places.
        outState.putInt("com.u17.comic.pad.CategoryActivity.category", cate);
        outState.putInt("com.u17.comic.pad.CategoryActivity.theme", theme);
        outState.putInt("com.u17.comic.pad.CategoryActivity.serial", serial);
        outState.putInt("com.u17.comic.pad.CategoryActivity.sort", sort);
        // Read back into savedScrollPosition, which onResume uses to restore the grid position.
        outState.putInt("com.u17.comic.pad.listview.position", gridView.getFirstVisiblePosition());
        if (debugLog) {
            Log.i(logTag + " onSaveInstanceState", " state saved");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The platform calls this after onStart and before onResume, so restored filter values are
        // in place before onResume may load.
        super.onRestoreInstanceState(savedInstanceState);
        if (debugLog) {
            Log.i(logTag + " onRestoreInstanceState", " state restored from restoreinstance");
        }
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A null bundle leaves every field unchanged. A missing key reads as 0 from Bundle.getInt,
        // so a category of 0 would select no tab.
        if (savedInstanceState != null) {
            cate = savedInstanceState.getInt("com.u17.comic.pad.CategoryActivity.category");
            theme = savedInstanceState.getInt("com.u17.comic.pad.CategoryActivity.theme");
            serial = savedInstanceState.getInt("com.u17.comic.pad.CategoryActivity.serial");
            sort = savedInstanceState.getInt("com.u17.comic.pad.CategoryActivity.sort");
            savedScrollPosition = savedInstanceState.getInt("com.u17.comic.pad.listview.position");
        }
    }


}
