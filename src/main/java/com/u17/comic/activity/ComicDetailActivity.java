/*
 * Shows one comic's details and its chapters, and lets the user read, download chapters, add the
 * comic to the shelf and vote with monthly tickets. On resume it either rebinds a ComicDetail that
 * already has chapters, or seeds a new one from the Comic passed in the intent under "comic" and
 * requests the full detail as JSON. bindComicInfo fills the labels, starts the cover image load
 * and hands the chapter list to the chapter adapter. Cover bytes kept in coverData gate download
 * task creation, so addLoadTasks adds nothing until loadCoverData has obtained them. The
 * package-private static helpers take the activity explicitly and work on its fields, and download
 * progress from the base class is forwarded to the chapter adapter.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.adapter.ComicLoadListAdapter;
import com.u17.comic.adapter.VerticalTextListAdapter;
import com.u17.comic.entity.ChapterEntity;
import com.u17.comic.entity.ChapterInfo;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.Comic;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.ui.DialogPostTicket;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.ui.U17AlertBase;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.IntentUtil;
import com.u17.loader.DataLoader;
import com.u17.loader.ImageLoader;
import com.u17.loader.JsonLoader;
import com.u17.util.Base64;
import com.u17.util.DataTypeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ComicDetailActivity
        extends BaseActivity {


    /**
     * Shared download task manager from ComicLoadTaskManager.getInstance(); it is queried for
     * per-chapter task state and given new download tasks.
     */
    ComicLoadTaskManager taskManager;

    ComicDetailHandler loadCallback = new ComicDetailHandler(this);
    private Comic comic = null;
    /**
     * Detail being shown. onResume replaces it with a fresh instance whenever it is null or has no
     * chapters, and postTicket, addLoadTasks and the list helpers read it, so they rely on
     * onResume having run.
     */
    ComicDetail comicDetail;


    /**
     * Measured description text height multiplied by fontScale; bindComicInfo compares it against
     * 55, and it is divided back by fontScale whenever it is set as a layout height.
     */
    private int descriptionHeight;
    /**
     * Height of expandImage multiplied by fontScale, measured once in doCreate and used by
     * adjustDescriptionLayout.
     */
    private int coverViewHeight;
    /**
     * Cover image bytes stored with each download task; while this is null addLoadTasks adds
     * nothing. onDestroy drops it.
     */
    byte coverData[];
    Bitmap coverBitmap;
    ImageView coverImage;
    /**
     * 漫画点击量
     */
    private TextView clickCountText;
    /**
     * 漫画主题
     */
    private TextView themeText;
    /**
     * 连载状态
     */
    private TextView statusText;

    private TextView tucaoCountText;
    private TextView readOrderText;
    private TextView updateTimeText;
    /**
     * 漫画名称
     */
    private TextView nameText;
    /**
     * 漫画简述
     */
    private TextView descriptionText;
    private TextView totalCountText;
    private TextView loadingCountText;
    private TextView completeCountText;
    /**
     * 作者名称
     */
    private TextView authorText;
    TextView selectedTitleText;
    TextView selectedSizeText;
    private ListView textListView;
    private ListView loadListView;
    ComicLoadListAdapter loadListAdapter;
    /**
     * 章节列表
     */
    VerticalTextListAdapter textListAdapter;
    ImageView selectAllImage;
    MyProgressBar progressBar;
    private ViewGroup descriptionLayout;
    private ViewGroup sortLayout;
    private ViewGroup chapterLayout;
    ViewGroup downloadLayout;
    ViewGroup emptyLayout;
    private ViewGroup actionLayout;
     ViewGroup chapterSectionLayout;

    private  Button readButton;
    private Button downloadButton;
    private  Button favoriteButton;
    private Button voteButton;
    private ViewGroup ticketLayout;
    private ImageButton toggleButton;
    private ImageView expandImage;
    DialogPostTicket ticketDialog;
    static String logTag = ComicDetailActivity.class.getName();
    static String loadingMessage = "正在下载漫画信息";
    /**
     * Whether the description shows at full height; bindComicInfo resets it to false each time it
     * binds a description, and adjustDescriptionLayout sizes the block from it.
     */
    boolean descriptionExpanded = false;
    boolean descriptionOverflow = false;

    /**
     * Sends the add-to-shelf request for comicId. Unlike the other requests here, it starts the
     * loader directly instead of running it on the shared JSON loader pool.
     */
    static void addFavorite(ComicDetailActivity activity, int comicId) {
        String addFavoriteURL = URL.getAddFavoriteURL(comicId);
        JsonLoader favoriteLoader = new JsonLoader(addFavoriteURL, activity);
        favoriteLoader.setOnLoadCompleteListener(new ComicDetailJsonListener(activity));
        favoriteLoader.setOnLoadErrorListener(new ComicDetailErrorListener(activity));
        favoriteLoader.start();
    }

    /**
     * Posts a vote: reads ticket_content and ticket_num from the bundle (an absent ticket_num
     * reads as 0), Base64-encodes the content, and sends it with the comic id as POST data on the
     * shared pool. The progress dialog shown first is left open here.
     */
    static void postTicket(ComicDetailActivity activity, Bundle ticketBundle) {
        activity.showProgressDialog("投月票", "发送数据,请稍等...");
        JsonLoader ticketLoader = new JsonLoader(activity);
        String ticketURL = URL.getTicketURL("cast");
        String ticketContent = ticketBundle.getString("ticket_content");
        int ticketNum = ticketBundle.getInt("ticket_num");
        HashMap<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("ticket_content", Base64.encode(ticketContent));
        postMap.put("comic_id", activity.comicDetail.getComicId());
        postMap.put("ticket_num", ticketNum);
        ULog.d("" + logTag, "ticket_content:" + ticketContent + " comic_id:"
                + activity.comicDetail.getComicId() + " ticket_num" + ticketNum);
        ticketLoader.setUrl(ticketURL);
        ticketLoader.setPostData(AppContextUtil.generatePostData(postMap));
        ticketLoader.setOnLoadCompleteListener(new ComicDetailTicketLoadListener(activity));
        ticketLoader.setOnLoadErrorListener(new ComicDetailTicketErrorListener(activity));
        U17Comic.getJsonLoaderPool().execute(ticketLoader);
    }

    /**
     * 只有在封面数据已获取时才添加下载任务
     */
    static void addLoadTasks(ComicDetailActivity activity, List<Chapter> chapters) {
        // Builds one task per chapter, each with its own ComicEntity and ChapterInfo list built
        // from the same comicDetail, plus the shared cover bytes, under the configured image root
        // directory. The service is started once after the loop, and also when chapters is empty
        // but cover bytes exist.
        String rootDir = Config.getInstance().comicImageFileRootDir;
        if (activity.coverData != null) {
            for (Chapter chapter : chapters) {
                ComicEntity comicEntity = new ComicEntity();
                comicEntity.convertComicDetailToEntity(activity.comicDetail);
                ChapterEntity chapterEntity = new ChapterEntity();
                chapterEntity.convertChapterToEntity(chapter, activity.comicDetail.getComicId(), rootDir);
                List<ChapterInfo> chapterInfos = ChapterInfo.coverComicDetailToInfoList(activity.comicDetail);
                activity.taskManager.addLoadTask(comicEntity, chapterEntity, chapterInfos, activity.coverData);
            }
            IntentUtil.startComicLoadService(activity, "start");
        }
    }

    /**
     * Shows a non-loading status: the error text in the bar when isError is true, otherwise the
     * bar is hidden.
     */
    static void updateLoadStatus(ComicDetailActivity activity, boolean isError, String value) {
        activity.showLoadStatus(false, isError, value);
    }

    /**
     * Creates a new ticket dialog on each call and keeps it in ticketDialog; ticketLave is passed
     * straight to the dialog.
     */
    static void showTicketDialog(ComicDetailActivity activity, int ticketLave) {
        activity.ticketDialog = new DialogPostTicket(activity);
        activity.ticketDialog.setTicketLave(ticketLave);
        activity.ticketDialog.addTickedDialogListener(new ComicDetailTicketDialogListener(activity));
        activity.ticketDialog.show();
    }

    /**
     * Recomputes the size label from the download list's current selection and sets the select-all
     * icon to match the adapter's select-all state.
     */
    static void updateSelectedSize(ComicDetailActivity activity) {
        List<Chapter> selectedChapters = activity.loadListAdapter.getSelectedChapters();
        List<Chapter> loadableChapters = new ArrayList<Chapter>();
        int totalSize = 0;
        for (Chapter chapter : selectedChapters) {
            // A chapter whose is_view is 0 is left out when getChapterType returns 1 or 2; every
            // other chapter counts. is_vip must be an integer string here, since it goes through
            // Integer.parseInt. Example: selected sizes 300 (is_view 1) and 200 (is_view 0, type
            // 1) give a total of 300.
            if (chapter.getIs_view().intValue() == 0) {
                int chapterType = AppContextUtil.getChapterType(
                        Integer.parseInt(activity.comicDetail.getIs_vip()), chapter);
                if (chapterType == 1 || chapterType == 2) {
                    continue;
                }
            }
            loadableChapters.add(chapter);
        }
        // An empty list leaves the total at 0, and that 0 is still written to the label.
        if (!DataTypeUtils.isEmpty(loadableChapters)) {
            for (Chapter chapter : loadableChapters) {
                totalSize += chapter.getSize().intValue();
            }
        }
        activity.selectedSizeText.setText(AppContextUtil.getSizeString(totalSize));
        if (activity.loadListAdapter.isSelectAll()) {
            activity.selectAllImage.setImageResource(R.drawable.select_all);
        } else {
            activity.selectAllImage.setImageResource(R.drawable.ic_unselect);
        }
    }

    /**
     * Does nothing once coverData is set. Otherwise it takes the cover bytes held by the chapter
     * list adapter. When the adapter has none and the detail has a cover URL, it fetches that URL
     * with a DataLoader backed by the cover cache and leaves the result to
     * ComicDetailCoverLoadListener. With no cover URL nothing happens.
     */
    static void loadCoverData(ComicDetailActivity activity) {
        if (activity.coverData == null) {
            if (activity.textListAdapter.getCoverData() != null) {
                activity.coverData = activity.textListAdapter.getCoverData();
            } else if (activity.comicDetail.getCover() != null) {
                activity.coverData = activity.textListAdapter.getCoverData();
                if (activity.coverData == null) {
                    DataLoader coverLoader = new DataLoader(activity);
                    coverLoader.setUrl(activity.comicDetail.getCover());
                    coverLoader.setCache(U17Comic.getCoverCache());
                    coverLoader.setOnLoadCompleteListener(new ComicDetailCoverLoadListener(activity));
                    coverLoader.start();
                }
            }
        }
    }

    /**
     * Rebuilds the download list from the detail's chapters, keeping only chapters whose task
     * state in the task manager is 0 or 4. A null or empty chapter list gives the adapter an empty
     * list.
     */
    static void refreshLoadList(ComicDetailActivity activity) {
        List<Chapter> loadableChapters = new ArrayList<Chapter>();
        List<Chapter> chapterList = activity.comicDetail.getChapterList();
        if (chapterList != null && chapterList.size() > 0) {
            for (Chapter chapter : chapterList) {
                int taskState = activity.taskManager.getTaskState(chapter.getChapterId());
                if (taskState != 0 && taskState != 4) {
                    continue;
                }
                loadableChapters.add(chapter);
            }
        }
        activity.loadListAdapter.setData(loadableChapters);
    }

    /**
     * Fills the download list and its size label when the chapter selection opens.
     */
    final void showChapterSection() {
        refreshLoadList(this);
        // Runs after refreshLoadList so the size is computed from the selection of the newly set
        // list.
        updateSelectedSize(this);
    }

    /**
     * Once the cover is shown it is in the cover cache, so the bytes for download tasks come from
     * there.
     */
    final void updateCoverView() {
        loadCoverData(this);
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.comic_detail);
        taskManager = ComicLoadTaskManager.getInstance();
        Intent intent = getIntent();
        // Without a "comic" extra, comic stays null and onResume requests nothing.
        if (intent.hasExtra("comic")) {
            comic = (Comic) intent.getSerializableExtra("comic");
        }

        coverImage = (ImageView) findViewById(R.id.cover_image);
        clickCountText = (TextView) findViewById(R.id.click_count_text);
        themeText = (TextView) findViewById(R.id.theme_text);
        statusText = (TextView) findViewById(R.id.status_text);
        tucaoCountText = (TextView) findViewById(R.id.taocao_count_text);
        readOrderText = (TextView) findViewById(R.id.read_order_text);
        updateTimeText = (TextView) findViewById(R.id.update_time_text);
        nameText = (TextView) findViewById(R.id.comic_name);
        descriptionText = (TextView) findViewById(R.id.description_text);
        totalCountText = (TextView) findViewById(R.id.total_count_text);
        loadingCountText = (TextView) findViewById(R.id.loading_count_text);
        completeCountText = (TextView) findViewById(R.id.complete_count_text);
        authorText = (TextView) findViewById(R.id.author_text);
        selectedTitleText = (TextView) findViewById(R.id.selected_title_text);
        selectedSizeText = (TextView) findViewById(R.id.selected_size_text);
        chapterSectionLayout = (ViewGroup) findViewById(R.id.chapter_setion_layout);
        descriptionLayout = (ViewGroup) findViewById(R.id.description_layout);
        actionLayout = (ViewGroup) findViewById(R.id.action_layout);
        chapterLayout= (ViewGroup) findViewById(R.id.chapter_layout);
        sortLayout= (ViewGroup) findViewById(R.id.sort_layout);
        selectAllImage = (ImageView) findViewById(R.id.select_all_image);
        downloadButton = (Button) findViewById(R.id.download_btn);
        expandImage = (ImageView) findViewById(R.id.toggle_image);
        // Measured from expandImage and scaled up by fontScale, the same way descriptionHeight is
        // scaled.
        coverViewHeight = (int) (AppContextUtil.getViewHeight(expandImage) * Config
                .getInstance().fontScale);
        favoriteButton = (Button) findViewById(R.id.add_to_shelf_btn);
        voteButton = (Button) findViewById(R.id.vote_btn);
        ticketLayout = (ViewGroup) findViewById(R.id.ticket_layout);
        readButton = (Button) findViewById(R.id.read_btn);
        toggleButton = (ImageButton) findViewById(R.id.toggle_btn);
        progressBar = (MyProgressBar) findViewById(R.id.progress_bar);
        textListView = (ListView) findViewById(R.id.chapter_list);
        loadListView = (ListView) findViewById(R.id.load_list);
        downloadLayout= (ViewGroup) findViewById(R.id.download_layout);
        emptyLayout = (ViewGroup) findViewById(R.id.empty_layout);
        // Chapter list adapter; it is also the source of the cover bytes and of the chapter
        // counts.
        textListAdapter = new VerticalTextListAdapter(this);
        textListView.setAdapter(textListAdapter);

        loadListAdapter = new ComicLoadListAdapter(this);
        loadListView.setAdapter(loadListAdapter);
        // Selection changes in the download list go to ComicDetailSelectListener.
        loadListAdapter.setListener(new ComicDetailSelectListener(this));

        progressBar.setOnClickListener(new ComicDetailRefreshListener(this));
        readButton.setOnClickListener(new ComicDetailReadClickListener(this));
        textListAdapter.setOnAdapterListner(new ComicDetailChapterClickListener(this));
        toggleButton.setOnClickListener(new ComicDetailBackClickListener(this));
        ticketLayout.setOnClickListener(new ComicDetailPanelListener(this));
        downloadButton.setOnClickListener(new ComicDetailClickListener(this));
        favoriteButton.setOnClickListener(new ComicDetailAddToShelfClickListener(this));
        voteButton.setOnClickListener(new ComicDetailVoteClickListener(this));
        actionLayout.setOnClickListener(new ComicDetailSelectAllClickListener(this));
        sortLayout.setOnClickListener(new ComicDetailOrderClickListener(this));
        chapterLayout.setOnClickListener(new ComicDetailDownloadListener(this));
        descriptionLayout.setOnClickListener(new ComicDetailDescriptionToggleListener(this));
    }

    @Override
    protected void onResume() {

        super.onResume();
        TopBar topBar = (TopBar) findViewById(R.id.top_bar);
        if (topBar != null) {
            topBar.flushLoginStaus();
        }
        // A detail without chapters counts as not loaded, so coming back to the screen after an
        // empty or failed load requests the detail again.
        if (comicDetail == null||comicDetail.getChapterList()==null||comicDetail.getChapterList().size()<=0) {
            // Seeds the new detail with name, description, cover and id from the intent's Comic
            // before the request completes. With no comic the detail stays empty.
            comicDetail = new ComicDetail();
            if (comic != null) {
                comicDetail.setName(comic.getName());
                comicDetail.setDescription(comic.getDesc());
                comicDetail.setCover(comic.getCover());
                comicDetail.setComicId(comic.getComicId());
                loadComicDetail(comic.getComicId());
            }
        } else {
          // The detail already has chapters, so the views are rebound and the counts refreshed
          // without a new request.
          bindComicInfo();
          updateCounts();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 81 with result code 500 retries the ticket request; any other result
        // gets only the base class handling.
        if (requestCode == 81 && resultCode == 500) {
            requestTicket();
        }
    }

    /**
     * If U17Comic.user is null, asks the user to log in. Otherwise shows a progress dialog and
     * fetches the ticket info on the shared JSON pool, with results going to
     * ComicDetailTicketResultListener or ComicDetailMonthlyTicketErrorListener.
     */
    final void requestTicket() {
        if (U17Comic.user == null) {
            U17AlertBase alert = new U17AlertBase(this, "你尚未登录", "请先登录再投月票!", "登录", "取消");
            alert.addDialogListener(new ComicDetailLoginDialogListener(this));
            alert.show();
        } else {
            showProgressDialog("投月票", "正在获取月票,请稍等...");
            JsonLoader infoLoader = new JsonLoader(this);
            infoLoader.setUrl(URL.getTicketURL("get"));
            infoLoader.setOnLoadCompleteListener(new ComicDetailTicketResultListener(this));
            infoLoader.setOnLoadErrorListener(new ComicDetailMonthlyTicketErrorListener(this));
            U17Comic.getJsonLoaderPool().execute(infoLoader);
        }

    }


    /**
     * Sizes the description block for its current state, dividing the scaled heights back by
     * fontScale. Example with fontScale 2, coverViewHeight 30 and descriptionHeight 100: expanded
     * gives the layout (30+100+25)/2 = 77. Collapsed gives the layout 80/2 = 40 and the text
     * (55-30)/2 = 12, both truncated by the int cast.
     */
    final void adjustDescriptionLayout() {
        ViewGroup.LayoutParams layoutParams = descriptionLayout.getLayoutParams();
        ViewGroup.LayoutParams textLayoutParams = descriptionText.getLayoutParams();
        if (descriptionExpanded) {
            layoutParams.height = (int) ((coverViewHeight + descriptionHeight + 25) / Config
                    .getInstance().fontScale);
            textLayoutParams.height = (int) (descriptionHeight / Config.getInstance().fontScale);
            expandImage.setImageResource(R.drawable.comic_expand_up);
        } else {
            layoutParams.height = (int) (80 / Config.getInstance().fontScale);
            textLayoutParams.height = (int) ((55 - coverViewHeight) / Config.getInstance().fontScale);
            expandImage.setImageResource(R.drawable.comic_expand_down);
        }

        // The layout params were changed in place, so a new layout pass is requested for them to
        // take effect.
        descriptionLayout.requestLayout();
    }

    /**
     * The labels show the total, loading and complete chapter counts reported by the chapter
     * adapter, or zeros if the adapter does not exist.
     */
    final void updateCounts() {
        if (textListAdapter == null) {
            totalCountText.setText("0");
            loadingCountText.setText("0");
            completeCountText.setText("0");
        } else {
            totalCountText.setText(String.valueOf(textListAdapter.getCount()));
            loadingCountText.setText(String.valueOf(textListAdapter.getLoadingCount()));
            completeCountText.setText(String.valueOf(textListAdapter.getCompeleteCount()));
        }
    }

    /**
     * Writes each detail field into its label; a null field shows its prefix followed by the empty
     * placeholder string instead.
     */
    final void bindComicInfo() {

        String clickString = getResources().getString(R.string.click_string);
        String themeString = getResources().getString(R.string.theme_string);
        String commentString = getResources().getString(R.string.comment_string);
        String statusString = getResources().getString(R.string.status_string);
        String timeString = getResources().getString(R.string.time_string);
        String readOrderString = getResources().getString(R.string.read_order_string);
        String emptyString = getResources().getString(R.string.empty_string);

        if (comicDetail.getName() != null) {
            nameText.setText(comicDetail.getName());
        }
        if (comicDetail.getAuthorName() != null) {
            String author = "[" + comicDetail.getAuthorName() + "]";
            authorText.setText(author);
        }
        // The result goes to ComicDetailCoverListener; loadCoverData's byte fetch uses the same
        // cover cache.
        if (comicDetail.getCover() != null) {
            ImageLoader coverLoader = new ImageLoader(this);
            coverLoader.setUrl(comicDetail.getCover());
            coverLoader.setCache(U17Comic.getCoverCache());
            coverLoader.setOnLoadCompleteListener(new ComicDetailCoverListener(this));
            coverLoader.start();
        }
        if (comicDetail.getDescription() != null) {

            descriptionText.setText(comicDetail.getDescription());
            int windowWidth = AppContextUtil.getMaxWindowDisplaySize(this).width;
            int paddingLeft = descriptionLayout.getPaddingLeft();
            int paddingRight = descriptionLayout.getPaddingRight();
            // The width is fixed to the window width minus the layout padding before measuring, so
            // the measured height reflects the wrapped text.
            descriptionText.setWidth(windowWidth - paddingLeft - paddingRight);
            descriptionHeight = (int) (AppContextUtil.getViewHeight(descriptionText) * Config
                    .getInstance().fontScale);
            descriptionExpanded = false;
            // Below 55 (scaled) the whole text fits, so the toggle image is hidden and the block
            // is sized to the text plus 25. Example: a measured 20 at fontScale 2 gives 40, so the
            // layout gets (40+25)/2 = 32.
            if (descriptionHeight < 55) {
                expandImage.setVisibility(View.GONE);
                descriptionLayout.getLayoutParams().height = (int) ((descriptionHeight + 25) / Config
                        .getInstance().fontScale);
                descriptionLayout.requestLayout();
            } else {
                // Longer text starts collapsed, with the toggle image shown.
                descriptionOverflow = true;
                expandImage.setVisibility(View.VISIBLE);
                adjustDescriptionLayout();
            }
        } else {
            descriptionText.setText(emptyString + "...");
        }
        if (comicDetail.getLastUpdateTime() != null) {
            // lastUpdateTime is in seconds; it is multiplied by 1000 into the milliseconds Date
            // expects, then formatted as yyyy-MM-dd in the default time zone.
            Date date = new Date(comicDetail.getLastUpdateTime().longValue() * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String tmp = sdf.format(date);
            updateTimeText.setText(timeString + tmp);
        } else {
            updateTimeText.setText(timeString + emptyString);
        }
        if (comicDetail.getReadOrder() != null) {
            String readOrder;
            // A read order of "1" picks one direction text, and any other non-null value picks the
            // other.
            if (comicDetail.getReadOrder().equals("1")) {
                readOrder = readOrderString + "从右到左";
            } else {
                readOrder = readOrderString + "从左到右";
            }
            readOrderText.setText(readOrder);
        } else {
            readOrderText.setText(readOrderString + emptyString);
        }
        if (comicDetail.getSeriesStatus() != null) {
            String status;
            // Series status "1" and "2" each have their own label, and any other non-null value
            // shows the third.
            if (comicDetail.getSeriesStatus().equals("1")) {
                status = "已完结";
            } else if (comicDetail.getSeriesStatus().equals("2")) {
                status = "暂停更新";
            } else {
                status = "连载中";
            }
            statusText.setText(statusString + status);
        } else {
            statusText.setText(statusString + emptyString);
        }
        if (comicDetail.getTheme() != null) {
            themeText.setText(themeString + comicDetail.getTheme());
        } else {
            themeText.setText(themeString + emptyString);
        }
        if (comicDetail.getTotalClick() != null) {
            clickCountText.setText(clickString + comicDetail.getTotalClick());
        } else {
            clickCountText.setText(clickString + emptyString);
        }
        if (comicDetail.getTotalTucao() != null) {
            tucaoCountText.setText(commentString + comicDetail.getTotalTucao());
        } else {
            tucaoCountText.setText(commentString + emptyString);
        }

        // Chapters go to the chapter adapter together with the detail; a null list leaves the
        // adapter's data as it was.
        if (comicDetail.getChapterList() != null) {
            textListAdapter.setData(comicDetail.getChapterList(), comicDetail);
        }

    }


    /**
     * Loading takes precedence over error, and with both false the bar is hidden; value is the
     * text shown in the bar.
     */
    final void showLoadStatus(boolean isLoading, boolean isError, String value) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressInfo(value);
        } else if (isError) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressLoadError(value);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Without a network connection no request is made and the bar shows the offline error.
     * Otherwise the JSON detail request runs on the shared pool, and ComicDetailLoadListener is
     * given the comic id along with the result.
     */
    final void loadComicDetail(Integer comicId) {
        if (AppContextUtil.isNetWorking(this)) {
            showLoadStatus(true, false, loadingMessage);
            String comicDetailURL = URL.getComicDetailURL(comicId);
            JsonLoader infoLoader = new JsonLoader(comicDetailURL, this);
            infoLoader.setOnLoadCompleteListener(new ComicDetailLoadListener(this, comicId));
            infoLoader.setOnLoadErrorListener(new ComicDetailLoadErrorListener(this));
            U17Comic.getJsonLoaderPool().execute(infoLoader);
        } else {
            showLoadStatus(false, true, "没有网络连接");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both adapters, recycles and drops the cover bitmap, and clears the cover bytes;
        // the null checks skip fields that were never assigned.
        if (textListAdapter != null) {
            textListAdapter.close();
        }
        if (loadListAdapter != null) {
            loadListAdapter.close();
        }
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        if (coverData != null) {
            coverData = null;
        }
    }


    /**
     * Download callbacks from the base class are forwarded by chapter id to the chapter adapter
     * after the base handling; the callbacks below follow the same pattern.
     */
    @Override
    protected void onLoadStart(int chapterId) {
        super.onLoadStart(chapterId);
        if (textListAdapter != null) {
            textListAdapter.onLoadStart(chapterId);
        }
    }

    @Override
    protected void onLoadProcess(int chapterId, int progress) {
        super.onLoadProcess(chapterId, progress);
        if (textListAdapter != null) {
            textListAdapter.onLoadProcess(chapterId, progress);
        }
    }

    @Override
    protected void onLoadPause(int chapterId) {
        super.onLoadPause(chapterId);
        if (textListAdapter != null) {
            textListAdapter.onLoadPause(chapterId);
        }
    }

    @Override
    protected void onLoadError(int chapterId, String error) {
        super.onLoadError(chapterId, error);
        if (textListAdapter != null) {
            textListAdapter.onLoadError(chapterId, error);
        }
    }

    @Override
    protected void onLoadCompelete(int chapterId) {
        super.onLoadCompelete(chapterId);
        if (textListAdapter != null) {
            textListAdapter.onLoadCompelete(chapterId);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }



}
