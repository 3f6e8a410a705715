/*
 * Runs a comic-chapter reader that shows one page image at a time with an overlay layer called
 * tucao. doCreate reads the comic, chapter and image ids plus the online and previous-chapter
 * flags from the intent, binds the views and calls loadComicDetail; initViews builds the chapter
 * list and then calls startLoadListDate, and the image list that comes back is installed by
 * loadListDateCom. Each load sets loading/loaded flags, and showLoadStatus reads them in a fixed
 * order to show progress or an error. The online flag picks network loaders or local file and
 * database loaders, and tucaoMode decides how the back key is handled.
 */
package com.u17.comic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.adapter.ReadChapterListAdapter;
import com.u17.comic.entity.ChapterEntity;
import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.model.Image;
import com.u17.comic.model.ReadLog;
import com.u17.comic.model.User;
import com.u17.comic.ui.CustomSeekBar;
import com.u17.comic.ui.ImageTouchContainer;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.QuadCurveMenu;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.IntentUtil;
import com.u17.comic.util.Size;
import com.u17.loader.ComicFileLoader;
import com.u17.loader.ImageLoader;
import com.u17.loader.JsonLoader;
import com.u17.loader.TucaoDatabaseLoader;

import java.util.ArrayList;

/**
 * The activity is its own click listener for the four menu rows handled in onClick; the other
 * controls get small listener objects that receive this activity in their constructor.
 */
public class ReadActivity extends BaseActivity implements View.OnClickListener  {

	/**
	 * Static, so it is shared by every instance of this activity; onDestroy clears it only when it
	 * still belongs to the instance being destroyed.
	 */
	public static QuadCurveMenu mQuadCurveMenu;
	/**
	 * Progress texts passed to showLoadStatus by loadComicDetail and startLoadListDate, chosen by
	 * whether the load is online or local.
	 */
	static String comicDetailLoadingMsg = "正在下载漫画信息";
	static String localComicLoadingMsg = "正在加载漫画信息";
	static String chapterDownloadingMsg = "正在下载图片信息";
	static String imageLoadingMsg = "正在加载图片信息";
	private static final String logTag = ReadActivity.class.getName();
	/**
	 * Static and 1-based: initViews sets it to the matching chapter's position counting from 1,
	 * and it keeps -1 or an earlier activity's value when no chapter matches.
	 */
	static int currentChapterIndex = -1;
	/**
	 * Format with two slots, chapter name and "page/total", loaded from a string resource in
	 * doCreate and used by refreshStatusBar.
	 */
	static String titleFormat = "";
	View helpView;
	ViewGroup tucaoContainer;
	TextView tucaoCountView;
	View refreshView;
	View chapterListToggleView;
	/**
	 * Mirrors the visibility of chapterInfoPanel and chapterPanel; it must change together with
	 * those views, because onKeyDown and onKeyUp use it to decide whether back closes the panel.
	 */
	boolean chapterPanelVisible;
	boolean chapterListVisible;
	/**
	 * Pixel width computed from the longest chapter name in initViews, before it is clamped to the
	 * screen width.
	 */
	int chapterListWidth;
	int selectedChapterListIndex;
	StatusBarRefreshRunnable statusBarRefreshRunnable;
	private TextView batteryPercentView;
	private ImageView batteryIcon;
	ImageView netStateIcon;
	/**
	 * Comes from the "imageId" extra; the default -1 means no target page, so loadListDateCom
	 * opens the first or last page instead.
	 */
	private int initialImageId;
	int comicId;
	int chapterId;
	View tucaoControllerView;
	ImageView tucaoPageUpButton;
	ImageView tucaoPageDownButton;
	ImageView tucaoLoopButton;
	private RelativeLayout backMenuLayout;
	private RelativeLayout orientationMenuLayout;
	private RelativeLayout lightMenuLayout;
	private RelativeLayout helpMenuLayout;
	ImageView tucaoInputButton;
	ImageView tucaoSwitchButton;
	EditText tucaoEditText;
	ViewGroup tucaoEditContainer;
	View tucaoSubmitView;
	View tucaoCancelView;
	View tucaoHintView;
	private View lightPanelView;
	private View lightSwitchView;
	private View lightSliderView;
	private ImageView lightIcon;
	private SeekBar lightSeekBar;
	TextView lightValueView;
	String pendingTucaoText;
	RelativeLayout chapterPanel;
	private CustomSeekBar pageSeekBar;
	ImageTouchContainer imageContainer;
	ReadImageAdapter imageAdapter;
	//text
	TextView titleView;
	//msg & data
	Chapter currentChapter;
	String localStoragePath;
	ComicDetail comicDetail;
	ViewGroup chapterInfoPanel;
	TextView breadcrumbView;
	private LinearLayout bottomPanel;
	TextView authorView;
	ViewGroup chapterListContainer;
	ListView chapterListView;
	ReadChapterListAdapter chapterListAdapter;
	private MyProgressBar progressBar;
	/**
	 * isLoadingTucao and lastLoadOk drive showProgressInfo and the last two cases of
	 * showLoadStatus.
	 */
	boolean isLoadingTucao = false;
	boolean lastLoadOk = true;
	private boolean hasPendingTask = false;
	/**
	 * Set when back leaves update mode 5, and cleared when refreshTucao starts a request.
	 */
	boolean tucaoUpdateNeeded = false;
	ReadMessageHandler messageHandler = new ReadMessageHandler(this);
	/**
	 * -1 means no battery broadcast has been received yet; updateBatteryLevel hides the battery
	 * views for that value.
	 */
	double batteryLevel = -1.0D;
	private boolean isPrevChapter = false;
	boolean tucaoLoopRunning = true;
	boolean tucaoLoopWasOn = true;
	/**
	 * 0 is normal reading and 6 is set by the brightness menu; onKeyDown gives modes 1 to 6 their
	 * own back-key handling, and onKeyUp toggles the chapter panel only in mode 0.
	 */
	int tucaoMode = 0;
	/**
	 * Window brightness captured in doCreate before this activity changes it, restored whenever
	 * automatic brightness is on; it stays -1 if the window attributes were null.
	 */
	private float originalBrightness = -1.0F;
	boolean isDestroyed = false;
	/**
	 * From the "online" extra, default true; false switches to local file loading, the local tucao
	 * database and loader threads instead of JSON requests.
	 */
	boolean isOnline = true;
	/**
	 * Detail and image-list load state; showLoadStatus checks these pairs in order, so a detail
	 * failure is reported before anything about the image list.
	 */
	boolean isLoadingDetail = false;
	boolean detailLoaded = false;
	boolean isLoadingImageList = false;
	boolean imageListLoaded = false;
	//img
	Integer selectedImagePos = null;
	//view
	View contentView;
	/**
	 * 标识是否注册了广播
	 */
	private boolean isReceiverRegistered = false;

	/**
	 * Registered in onResume and unregistered in onPause, guarded by isReceiverRegistered.
	 */
	private BroadcastReceiver batteryReceiver = new ReadBatteryReceiver(this);
	/**
	 * Set in onDestroy so that an image list arriving after destruction is not attached to the
	 * closed image container.
	 */
	private boolean isDestroyedBeforeData = false;

	/**
	 * 隐藏菜单面板和章节列表
	 */
	final void hideMenuPanels() {
		// Unlike toggleChapterPanel, this only hides the panels and does not make bottomPanel
		// visible again.
		if (chapterPanelVisible) {
			chapterPanelVisible = false;
			chapterInfoPanel.setVisibility(View.INVISIBLE);
			chapterPanel.setVisibility(View.INVISIBLE);
		}
		if (chapterListVisible) {
			chapterListVisible = false;
			chapterListContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 登录状态下添加阅读记录
	 */
	final void addReadLog(int comicId, int imageId, int chapterId, int imagePosition) {
		// Nothing is recorded without a logged-in user; note that the ReadLog constructor takes
		// chapterId before imageId, the reverse of this method's parameter order.
		if (U17Comic.user != null) {
			IntentUtil.addComicReadLog(this, new ReadLog(comicId, chapterId, imageId, imagePosition));
		}
	}

	/**
	 * 更新图片的吐槽
	 */
	final void refreshTucao(Image image) {
		String tucaoURL = URL.getTucaoURL(null, null, true, 200, image.getImageId());
		// Without a network the request is skipped, and lastLoadOk = false makes the progress bar
		// show an error instead of a spinner.
		if (!AppContextUtil.isNetWorking(this)) {
			isLoadingTucao = false;
			lastLoadOk = false;
			showLoadStatus("没有连接网络");
			return;
		}
		JsonLoader loader = new JsonLoader(tucaoURL, this);
		// Clears the pending-update flag set by back in mode 5, because this request is that
		// update.
		tucaoUpdateNeeded = false;
		isLoadingTucao = true;
		// isLoadingTucao was just set to true, so showProgressInfo takes its progress branch.
		showProgressInfo("正在更新吐槽");
		loader.setOnLoadCompleteListener(new TucaoLoadCompleteListener(this, image));
		loader.setOnLoadErrorListener(new ImageTucaoLoadErrorListener(this));
		// Runs on the file loader pool; onDestroy clears only the JSON loader pool, so this
		// request is not removed there.
		U17Comic.getFileLoaderPool().execute(loader);
	}

	/**
	 * 打开指定章节，已下载的章节离线阅读
	 * @return 是否已处理
	 */
	final boolean openChapter(Chapter chapter, boolean toPrevChapter) {
		if (chapter != null) {
			ChapterEntity downloadedChapter = null;
			// Linear scan of every download task; the first task whose chapter id matches is used.
			for (ComicLoadTask task : ComicLoadTaskManager.getInstance().getAllComTasks()) {
				if (task.getChapterId().equals(chapter.getChapterId())) {
					downloadedChapter = task.getChapter();
					break;
				}
			}
			//下载完成的章节
			if (downloadedChapter != null && downloadedChapter.getLoadState().intValue() == 3) {
				// Relaunches the reader for a fully downloaded chapter with false as the last flag
				// and finishes this instance; no network or access check is made.
				IntentUtil.startReadActivity(this, comicDetail, chapter, null, Boolean.valueOf(toPrevChapter),
						Boolean.valueOf(false));
				finish();
				return true;
			}
			// A chapter that is not downloaded needs a network; without one the method shows a
			// toast and returns false.
			if (AppContextUtil.isNetWorking(this)) {
				// Access checks run only when is_view is 0; any other value opens the chapter
				// directly.
				if (chapter.getIs_view().intValue() == 0) {
					// is_vip is a numeric string; Integer.parseInt throws NumberFormatException if
					// it is not one.
					int chapterType = AppContextUtil.getChapterType(Integer.parseInt(comicDetail.getIs_vip()), chapter);
					User user = U17Comic.user;
					// Type 1 asks an anonymous reader to log in, type 1 with a non-VIP user shows
					// a waiting message, and type 2 is refused for everyone; each case returns
					// true because a message was shown.
					if (user == null && chapterType == 1) {
						AppContextUtil.loginRemind(this, "登陆", "如果你是VIP,请先登录,再进行操作");
						return true;
					}
					if (user != null && !user.isVip() && chapterType == 1) {
						displayToast("本章节七天后才能阅读，成为示例漫画VIP会员可以立即阅读。");
						return true;
					}
					if (chapterType == 2) {
						displayToast("本章节是付费章节，需在示例漫画网站付费购买后才能阅读。");
						return true;
					}
				}
				// Same relaunch as the downloaded case but with true as the last flag.
				IntentUtil.startReadActivity(this, comicDetail, chapter, null, Boolean.valueOf(toPrevChapter),
						Boolean.valueOf(true));
				finish();
				return true;
			}
			displayToast("您现在没有联网，并且《" + chapter.getName() + "》没有下载，暂时不能阅读");
		}
		return false;
	}

	/**
	 * 刷新电量、网络状态和标题
	 */
	final void refreshStatusBar(int position) {
		// Reuses the last value from the battery receiver, so before any broadcast the battery
		// views stay hidden.
		updateBatteryLevel(batteryLevel);
		netStateIcon.setImageDrawable(AppContextUtil.getFitableDrawableForNetState(this));
		if (currentChapter != null && !TextUtils.isEmpty(currentChapter.getName())) {
			// The page is shown 1-based: position 4 of a 20-image chapter shows "5/20".
			String title = String.format(titleFormat, currentChapter.getName(), (position + 1) + "/" + imageAdapter.getCount());
			titleView.setText(title);
		}
	}

	/**
	 * The icon shows the action a tap would take: pause while the loop runs, play while it is
	 * stopped.
	 */
	final void setTucaoLoopRunning(boolean enabled) {
		tucaoLoopRunning = enabled;
		if (tucaoLoopRunning) {
			tucaoLoopButton.setImageResource(R.drawable.pause);
		}
		else {
			tucaoLoopButton.setImageResource(R.drawable.play);
		}
	}

	final void updateTucaoCount(int position) {
		if (imageAdapter != null) {
			// position must be a valid adapter index; the cast assumes the adapter holds Image
			// items.
			int totalTucao = ((Image) imageAdapter.getItem(position)).getTotalTucao();
			tucaoCountView.setText(String.valueOf(totalTucao));
		}
	}

	/**
	 * 漫画信息加载完成后初始化控件
	 */
	final void initViews() {
		//查找当前章节
		if (comicDetail != null) {
			// index is increased before the comparison, so a match on the first chapter stores 1.
			int index = 0;
			for (Chapter chapter : comicDetail.getChapterList()) {
				index++;
				if (chapter.getChapterId() != null && chapter.getChapterId().equals(chapterId)) {
					currentChapter = chapter;
					currentChapterIndex = index;
					break;
				}
			}
		}
		chapterInfoPanel = (ViewGroup) findViewById(R.id.comic_title_bar);
		breadcrumbView = (TextView) findViewById(R.id.comic_detail_title);
		authorView = (TextView) findViewById(R.id.comic_author);
		refreshView = findViewById(R.id.fresh);
		chapterListToggleView = findViewById(R.id.menu);
		refreshView.setOnClickListener(new RefreshClickListener(this));
		chapterListToggleView.setOnClickListener(new ToggleViewClickListener(this));
		chapterPanelVisible = false;
		chapterListContainer = (ViewGroup) findViewById(R.id.list_container);
		chapterListView = (ListView) findViewById(R.id.comic_chapter_list);
		//根据最长的章节名计算章节列表宽度
		int unitWidth = AppContextUtil.dip2px(this, 16.0F);
		int halfUnitWidth = unitWidth / 2;
		int maxItemWidth = 0;
		int position = 0;
		for (Chapter chapter : comicDetail.getChapterList()) {
			//双字节字符个数
			int wideChars = (chapter.getName().getBytes().length - chapter.getName().length()) / 2;
			// With a 32 px unit, that 3-char name and a total of 20 gives (3-2)*32/2 + 2*32 + 2*16
			// = 16 + 64 + 32 = 112.
			int itemWidth = (chapter.getName().length() - wideChars) * unitWidth / 2 + wideChars * unitWidth
					+ chapter.getImageTotal().toString().length() * halfUnitWidth;
			if (itemWidth > maxItemWidth) {
				maxItemWidth = itemWidth;
			}
			// Matching is by name, so if two chapters share a name the later one is selected.
			if (currentChapter != null && chapter.getName().equals(currentChapter.getName())) {
				selectedChapterListIndex = position;
			}
			position++;
		}
		if (currentChapter == null) {
			selectedChapterListIndex = 0;
		}
		// Five units of padding are added to the widest item, e.g. 5*32 + 112 = 272 px.
		chapterListWidth = unitWidth * 5 + maxItemWidth;
		Size screenSize = AppContextUtil.getScreenSize(this);
		// Clamped to the screen width; the height is always 40% of the screen height.
		chapterListContainer.getLayoutParams().width = chapterListWidth < screenSize.width ? chapterListWidth : screenSize.width;
		chapterListContainer.getLayoutParams().height = (int) (screenSize.height * 0.4F);
		chapterListAdapter = new ReadChapterListAdapter(this);
		chapterListVisible = false;
		chapterListView.setAdapter(chapterListAdapter);
		chapterListAdapter.setSelectedChapter(selectedChapterListIndex);
		chapterListView.setOnItemClickListener(new ChapterItemClickListener(this));
		if (comicDetail != null) {
			chapterListAdapter.setData(comicDetail.getChapterList(), Integer.parseInt(comicDetail.getIs_vip()));
			// Scrolls so the selected row sits two rows below the top where possible: index 7
			// scrolls to 5, and index 1 clamps to 0.
			int selection = selectedChapterListIndex - 2;
			chapterListView.setSelection(selection < 0 ? 0 : selection);
		}
		// Online reading loads pages over the network and tucao with JsonLoader; offline reading
		// uses local files and the database opened in doCreate.
		if (isOnline) {
			imageAdapter = new ReadImageAdapter(this, this, imageContainer, ImageLoader.class);
			imageContainer.initTucaoAdapter(JsonLoader.class, comicId, chapterId);
		}
		else {
			imageAdapter = new ReadImageAdapter(this, this, imageContainer, ComicFileLoader.class);
			imageContainer.initTucaoAdapter(TucaoDatabaseLoader.class, comicId, chapterId);
		}
		imageContainer.setReadModelParams(isOnline);
		// If no chapter matched chapterId, a placeholder Chapter carrying only the id lets the
		// image list load anyway.
		if (currentChapter == null) {
			currentChapter = new Chapter();
		}
		if (currentChapter.getChapterId() == null) {
			currentChapter.setChapterId(chapterId);
		}
		// Starts the image-list load whose result ends up in loadListDateCom.
		startLoadListDate(currentChapter.getChapterId());
		imageContainer.setOnImageDisplayListner(new ImageDisplayListener(this));
		imageContainer.setOnItemSelectedListner(new ImageItemSelectedListener(this));
		imageContainer.setOnSingleTapListner(new ReadSingleTapListener(this));
		imageContainer.setOnOutImageEdgeListner(new ChapterEdgeListener(this));
		imageContainer.setOnOutTucaoEdgeListner(new TucaoEdgeListener(this));
		imageContainer.setOnTucaoProcessErrorListner(new TucaoProcessErrorListener(this));
		imageContainer.setOnEnterTucaoModelListner(new TucaoEnterModelListener(this));
		imageContainer.setOnExitTucaoModelListner(new TucaoExitModelListener(this));
		tucaoPageUpButton = (ImageView) findViewById(R.id.pageUp);
		tucaoPageDownButton = (ImageView) findViewById(R.id.pageDown);
		tucaoLoopButton = (ImageView) findViewById(R.id.loopControl);
		tucaoControllerView = findViewById(R.id.tucaoController);
		tucaoInputButton = (ImageView) findViewById(R.id.tucaoInput);
		tucaoSwitchButton = (ImageView) findViewById(R.id.tucaoSwitcher);
		tucaoSwitchButton.setOnClickListener(new TucaoToggleClickListener(this));
		tucaoPageDownButton.setOnClickListener(new TucaoPageDownClickListener(this));
		tucaoPageUpButton.setOnClickListener(new TucaoPageUpClickListener(this));
		tucaoLoopButton.setOnClickListener(new TucaoLoopToggleListener(this));
		tucaoInputButton.setOnClickListener(new TucaoPostClickListener(this));
		tucaoContainer = (ViewGroup) findViewById(R.id.tucaoTotalContainer);
		tucaoCountView = (TextView) findViewById(R.id.tucaoTotal);
		tucaoContainer.setOnClickListener(new TucaoControllerToggleListener(this));
		tucaoEditText = (EditText) findViewById(R.id.tucaoContent);
		tucaoEditContainer = (ViewGroup) findViewById(R.id.tucaoInputConainer);
		tucaoSubmitView = findViewById(R.id.tucaoInputConfirm);
		tucaoCancelView = findViewById(R.id.tucaoInputCanncel);
		tucaoHintView = findViewById(R.id.tucaoInputTip);
		tucaoSubmitView.setOnClickListener(new SendTucaoClickListener(this));
		tucaoCancelView.setOnClickListener(new TucaoHideClickListener(this));
	}

	/**
	 * 初始化设置
	 */
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		ULog.d("ReadActivity onCreate");
		setContentView(R.layout.read_layout);
		Intent localIntent = getIntent();
		// getExtras() must be non-null; every extra except comicId and chapterId has a default.
		isPrevChapter = localIntent.getExtras().getBoolean("isPrevChapter", false);
		isOnline = localIntent.getExtras().getBoolean("online", true);
		initialImageId = localIntent.getExtras().getInt("imageId",-1);
		comicId = localIntent.getExtras().getInt("comicId");
		chapterId = localIntent.getExtras().getInt("chapterId");
		contentView = findViewById(R.id.read_layout);
		//获取本地数据库
		if(!isOnline) {
			// The per-chapter tucao database is keyed by the chapter id string and released with
			// the same key in onDestroy.
			U17Comic.getManager(this).initPartDataBaseHelper(String.valueOf(chapterId), TucaoEntity.class);
		}
		mQuadCurveMenu = new QuadCurveMenu(ReadActivity.this , null, 120);

		//获取ImageView控件
		imageContainer = (ImageTouchContainer) findViewById(R.id.image_container);
		//控件初始化
		progressBar = (MyProgressBar) findViewById(R.id.bottom_progress_panel);
		progressBar.setOnClickListener(new BottomActionClickListener(this));
		helpView = findViewById(R.id.help_panel);
		// Hidden until the help menu row is tapped.
		helpView.setVisibility(View.GONE);
		helpView.setOnClickListener(new ReadHelpDismissListener(this));

		chapterPanel = (RelativeLayout) findViewById(R.id.chapterlist_panel);
		pageSeekBar = (CustomSeekBar) findViewById(R.id.page_seek_panel);
		backMenuLayout = (RelativeLayout)findViewById(R.id.back_menu_relativelayout);
		orientationMenuLayout = (RelativeLayout)findViewById(R.id.orientation_menu_relativelayout);
		lightMenuLayout = (RelativeLayout)findViewById(R.id.light_menu_relativelayout);
		helpMenuLayout = (RelativeLayout)findViewById(R.id.help_menu_relativelayout);

		backMenuLayout.setOnClickListener(this);
		orientationMenuLayout.setOnClickListener(this);
		lightMenuLayout.setOnClickListener(this);
		helpMenuLayout.setOnClickListener(this);

		bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);

		batteryPercentView = (TextView) findViewById(R.id.batteryPercent);
		batteryIcon = (ImageView) findViewById(R.id.battery_image);
		netStateIcon = (ImageView) findViewById(R.id.network_image);
		titleView = (TextView) findViewById(R.id.bottom_chapter_name);
		// Must be set before refreshStatusBar formats a title.
		ReadActivity.titleFormat = getString(R.string.readTitleFormat);
		statusBarRefreshRunnable = new StatusBarRefreshRunnable(this);
		// Starts the detail load early; orientation and brightness are applied while it runs.
		loadComicDetail();
		//设置屏幕方向标签文字
		//如果当前是竖屏，则设置为“横屏阅读”
		if (Config.getInstance().screenOrientation.equals("portrait")) {
			((TextView)(findViewById(R.id.orientation_textview))).setText("横屏阅读");
		}
		else {
			((TextView)(findViewById(R.id.orientation_textview))).setText("竖屏阅读");
		}
		//设置屏幕方向
		setScreenOrientation(Config.getInstance().screenOrientation);
		// Read after the orientation request but before setBrightness, so it holds the window's
		// own value.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (lp!=null){
			 originalBrightness = lp.screenBrightness;//Here is your entire screen's current brightness
		 }
		//设置亮度
		if(!Config.getInstance().isLightAuto) {
			setBrightness(Config.getInstance().comicReadLight / 100.0f);
		}

		lightPanelView = findViewById(R.id.light_panel);
		lightSwitchView = findViewById(R.id.light_autg_panel);
		lightSliderView = findViewById(R.id.light_slider_panel);
		lightIcon = (ImageView) findViewById(R.id.autolight_icon);
		lightSeekBar = (SeekBar)findViewById(R.id.light_seekbar);
		lightValueView = (TextView)findViewById(R.id.light_result);
		// Stored brightness runs 1 to 100 and progress 0 to 99, hence the -1: brightness 50 is
		// progress 49 and window brightness 0.5.
		lightSeekBar.setMax(99);
		lightSeekBar.setProgress(Config.getInstance().comicReadLight -1);
		refreshBrightness();
		lightSwitchView.setOnClickListener(new LightAutoToggleListener(this));
		lightSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
		//标识未注册广播
		isReceiverRegistered  = false;
	}

	final void refreshBrightness() {
		// The brightness panel is visible only in mode 6, but the window brightness below is
		// applied in every mode.
		if(tucaoMode !=6) {
			lightPanelView.setVisibility(View.GONE);
		}
		else {
			lightPanelView.setVisibility(View.VISIBLE);
			if(Config.getInstance().isLightAuto) {
				lightIcon.setImageResource(R.drawable.misc_auto_light);
				lightSliderView.setVisibility(View.GONE);
			}
			else {
				lightIcon.setImageResource(R.drawable.misc_light);
				lightSliderView.setVisibility(View.VISIBLE);
				this.lightValueView.setText(String.valueOf(Config.getInstance().comicReadLight));
			}
		}
		if(Config.getInstance().isLightAuto) {
			// Automatic mode restores the captured value; a captured -1 hands brightness back to
			// the system default.
			setBrightness(this.originalBrightness);
		}
		else {
			setBrightness(Config.getInstance().comicReadLight /100.0f);
		}
	}

	/**
	 * Three outcomes: a local thread when offline, an error without a network, or a JSON request
	 * for the comic detail.
	 */
	final void loadComicDetail() {
		if(!isOnline) {
			isLoadingDetail = true;
			detailLoaded = false;
			showLoadStatus(localComicLoadingMsg);
			new ComicDetailLoadThread(this).start();
		}
		else if(!AppContextUtil.isNetWorking(this)) {
			// Not loading and not loaded makes showLoadStatus take its error branch with the
			// no-network text.
			isLoadingDetail = false;
			detailLoaded = false;
			showLoadStatus("没有连接网络");
		}
		else {
			isLoadingDetail = true;
			detailLoaded = false;
			showLoadStatus(comicDetailLoadingMsg);
			String url = URL.getComicDetailURL(comicId);
			JsonLoader loader = new JsonLoader(url, this);
			loader.setOnLoadCompleteListener( new ComicDetailLoadCompleteListener(this));
			loader.setOnLoadErrorListener(new ComicDetailLoadErrorListener2(this));
			U17Comic.getJsonLoaderPool().execute(loader);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//Key BACK
		if((keyCode == 4) && (event.getRepeatCount() == 0)) {
			//tucaoPostMode
			if(tucaoMode == 1) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// In mode 1, back only turns off the tucao shadow when the keyboard is not
				// watching the edit text, and otherwise only hides the keyboard.
				if(!inputMethodManager.isWatchingCursor(tucaoEditText)) {
					this.imageContainer.setTucaoShadow(false);
					return true;
				}
				hideKeyboard();
				return true;
			}
			//TucaoMode
			else if(tucaoMode == 2) {
				this.imageContainer.setTucaoShadow(false);
				this.imageContainer.stopCatchSingleTouchEvent();
				return true;
			}
			//tucaoPublic
			else if(tucaoMode == 3 ) {
				this.imageContainer.publicTucaoComplete();
				return true;
			}
			//tucaoEdit
			else if(tucaoMode == 4 ) {
				this.imageContainer.editTucaoComplete();
				contentView.postInvalidate();
				return true;
			}
			//tucaoupdate
			else if(tucaoMode == 5 ) {
				this.imageContainer.setTucaoUpdate(false);
				// Leaving update mode marks tucao as needing a refresh, which refreshTucao clears.
				tucaoUpdateNeeded = true;
				return true;
			}
			//light
			else if(tucaoMode == 6) {
				exitTucaoMode();
				return true;
			}
			//ChapterList
			else if(chapterPanelVisible) {
				toggleChapterPanel();
				return true;
			}

		}
		//Key MENU
		if(keyCode == 82)  {
			if(tucaoMode != 0)
				return true;
			if(comicDetail == null)
				return true;
		}
		// 25 is volume down (next page) and 24 is volume up (previous page); when the setting is
		// on the key is consumed even if the page cannot change, so the volume does not change
		// either.
		if(keyCode == 25) {
			if(Config.getInstance().isAudioScrollComic) {
				if(this.imageContainer.canChangePage()) {
					this.imageContainer.changeToNextPage();
				}
				return true;
			}
		}
		else if(keyCode == 24) {
			if(Config.getInstance().isAudioScrollComic) {
				if(this.imageContainer.canChangePage()) {
					this.imageContainer.changeToPrePage();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if(getCurrentFocus()!= null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
	}

	/**
	 * 设置显示亮度
	 * @param brightness
	 */
	public void setBrightness(float brightness) {
		// Values 0 to 1 set the window brightness, and -1 hands control back to the system
		// setting.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (lp!=null){
			lp.screenBrightness = brightness;//Here is your entire screen's new brightness
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * A running tucao load shows progress, an earlier failure shows an error, and otherwise the
	 * bar is hidden.
	 */
	void showProgressInfo(String info) {
		if (isLoadingTucao) {
			progressBar.setProgressInfo(info);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (!lastLoadOk) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressLoadError(info);
		}
		else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	/**
	 * 设置屏幕方向
	 * 用于第一次设置默认值或者点击菜单栏切换
	 * @param orientation 屏幕方向
	 */
	private void setScreenOrientation(String orientation) {
		//如果是横屏
		if (orientation.equals("landspace")) {
			//根据当前屏幕方向确定
			if (this.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (imageContainer != null) {
					imageContainer.reLayoutImageView(2);
					contentView.postInvalidate();
					chapterPanel.postInvalidate();
				}
				ULog.i(ReadActivity.logTag + "  setOrientation", "当前本来是竖屏，切换成横屏");
			}
			else {
				ULog.i(ReadActivity.logTag + "  setOrientation", "当前就是横屏，无须翻转");
			}
		}
		//如果是竖屏
		else {
			if (this.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (imageContainer != null) {
					imageContainer.reLayoutImageView(1);
					contentView.postInvalidate();
					chapterPanel.postInvalidate();
				}
				ULog.i(ReadActivity.logTag + "  setOrientation", "当前本来是横屏，切换成竖屏");
			}
			else {
				ULog.i(ReadActivity.logTag + "  setOrientation", "当前就是竖屏，无须翻转");
			}
		}
		//保存设置
		Config.getInstance().saveConfig();
	}

	final void showLoadStatus(String info) {
		// Checks run in load order: detail loading, detail failed, list loading, list failed,
		// tucao loading, last load failed, else hidden; a detail failure therefore wins over
		// everything below it.
		if(isLoadingDetail) {
			if(isOnline) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressInfo(info);
			}
			else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressInfo(info);
			}
		}
		else if(!detailLoaded){
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressLoadError(info);
		}
		else if(isLoadingImageList) {
			if(isOnline) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressInfo(info);
			}
			else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressInfo(info);
			}
		}
		else if (!imageListLoaded) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressLoadError(info);
		}
		else if (isLoadingTucao) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgressInfo(info);
		}
		else {
			if(!lastLoadOk) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressLoadError(info);
			}
			else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Leaving mode 6 goes through refreshBrightness, which hides the brightness panel and
	 * reapplies the stored or original brightness.
	 */
	final void exitTucaoMode() {
		tucaoMode = 0;
		refreshBrightness();
		imageContainer.stopCatchSingleTouchEvent();
	}

	void updatePageIndicator(int i) {
		// Shows the page 1-based: index 0 of 12 shows "1/12", while the seek bar keeps the 0-based
		// index.
		pageSeekBar.setMessage(Html.fromHtml("<font color='#29f01a'>" + (i + 1) + "</font>/<font color='#ffffff'>" + imageAdapter.getCount() + "</font>"));
		pageSeekBar.setProgress(i);
	}

	final void toggleChapterPanel() {
		// Does nothing to the panels until all three views exist; the list is still closed below.
		if (chapterInfoPanel != null && chapterPanel != null && bottomPanel != null) {
			if (chapterPanelVisible) {
				chapterPanelVisible = false;
				chapterInfoPanel.setVisibility(View.INVISIBLE);
				chapterPanel.setVisibility(View.INVISIBLE);
				bottomPanel.setVisibility(View.VISIBLE);
			}
			else {
				chapterPanelVisible = true;
				chapterInfoPanel.setVisibility(View.VISIBLE);
				updatePageIndicator(imageContainer.getSelectPos());
				chapterPanel.setVisibility(View.VISIBLE);
				bottomPanel.setVisibility(View.INVISIBLE);
			}
		}
		// Opening or closing the panel always closes the chapter list.
		if (chapterListContainer != null && chapterListVisible) {
			chapterListVisible = false;
			chapterListContainer.setVisibility(View.INVISIBLE);
		}
	}

	void updateBatteryLevel(double level) {
        if (level == -1.0D) {
            batteryIcon.setVisibility(View.GONE);
            batteryPercentView.setVisibility(View.GONE);
        }
        else {
            batteryIcon.setVisibility(View.VISIBLE);
            batteryIcon.setImageDrawable(AppContextUtil.getFitableDrawbleForBattery(this, level));
            batteryPercentView.setVisibility(View.VISIBLE);
            // The level is truncated, so 87.6 shows "87%".
            batteryPercentView.setText((int)level + "%");
        }
    }

	public void loadListDateCom(ArrayList<Image> paramArrayList){

		// The adapter gets the data before the destroyed check below; only the container is
		// protected.
		this.imageAdapter.setData(paramArrayList);
		if(!isOnline) {
			this.imageAdapter.setLocalComicFileRootDir(localStoragePath);
		}
		ULog.d(logTag,"即将开始阅读，本地存储位置是:" + localStoragePath);

		//防止onDestroy在loadDate过程中调用
		if(this.imageContainer == null || isDestroyedBeforeData) {
			ULog.d(logTag, "onDestroy Run before data handled");
			return;
		}
		this.imageContainer.setAdapter(this.imageAdapter);
		// Without a target image, a previous-chapter jump opens on the last page and otherwise on
		// the first.
		if (initialImageId < 0) {
			//如果为上一话，一开始显示最后一页
			if(isPrevChapter){
				this.imageContainer.setSelectionImage(imageAdapter.getCount() - 1);
			}else {
				this.imageContainer.setSelectionImage(0);
			}
		}
		else {
			// loadItem maps the image id to a position; an unknown id falls back to page 0.
			Integer selectedImage = this.imageAdapter.loadItem(initialImageId);
			if (selectedImage == null)
				selectedImage = 0;
			this.imageContainer.setSelectionImage(selectedImage);
		}
		int paramArrayListSize = this.imageAdapter.getCount();
		// An empty list leaves the seek bar without a range or listener.
		if (paramArrayListSize != 0) {
			int presentIndex = 1 + this.imageContainer.getSelectPos();
			// Max is count-1 so progress matches the 0-based page: 20 pages give 0 to 19, with the
			// label 1-based.
			this.pageSeekBar.setMax(paramArrayListSize - 1);
			this.pageSeekBar.setMessage(Html.fromHtml("<font color='#29f01a'>" + presentIndex + "</font>/<font color='#ffffff'>" + paramArrayListSize + "</font>"));
			this.pageSeekBar.setProgress(presentIndex - 1);
			this.pageSeekBar.setCustomSeekBarChangeListener(new ImageSeekBarListener(this));
		}
		displayToast(comicDetail.getName() + " " + currentChapter.getName() );
		// Builds "comic > chapter " and "[author]" texts; each part is left out when its name is
		// null.
		if(this.comicDetail != null && this.currentChapter != null) {
			StringBuilder lSB = new StringBuilder();
			if(comicDetail.getName() != null) {
				lSB.append(comicDetail.getName()).append(" > ");
			}

			lSB.append(currentChapter.getName()).append(" ");
			this.breadcrumbView.setText(lSB.toString());
			lSB = new StringBuilder();
			if(comicDetail.getAuthorName() != null) {
				lSB.append("[作者 ").append(comicDetail.getAuthorName()).append("]");
			}

			this.authorView.setText(lSB.toString());
		}
		this.imageContainer.setTucaoVisible(Config.getInstance().isTucaoVisible);
		this.imageContainer.setTucaoVisible(Config.getInstance().isTucaoVisible);
	}


	/**
	 * The same three outcomes as loadComicDetail, but for the page list: a local thread, a
	 * no-network error, or a JSON request.
	 */
	public void startLoadListDate(int chapterId){
		//判断是否是离线阅读
		if(!isOnline) {
			isLoadingImageList = true;
			imageListLoaded = false;
			showLoadStatus(ReadActivity.imageLoadingMsg);
			new ChapterImageLoadThread(this).start();
		}
		else if(!AppContextUtil.isNetWorking(this)) {
			isLoadingImageList = false;
			imageListLoaded = false;
			showLoadStatus("没有连接网络");
		}
		else {
			isLoadingImageList = true;
			imageListLoaded = false;
			showLoadStatus(ReadActivity.imageLoadingMsg);
			String url = URL.getChpterImageListURL(chapterId);
			JsonLoader loader = new JsonLoader(url, this);
			loader.setOnLoadCompleteListener(new ChapterImageLoadCompleteListener(this));
			loader.setOnLoadErrorListener(new ChapterImageLoadErrorListener(this));
			U17Comic.getJsonLoaderPool().execute(loader);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Lets the image container release what it can under memory pressure.
		this.imageContainer.trim();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// The flag is set before registration so onPause knows to unregister.
		isReceiverRegistered  = true;
		registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		// The first status refresh runs one minute after resuming; onPause removes it.
		messageHandler.postDelayed(statusBarRefreshRunnable, 60000L);
	}

	@Override
	protected void onPause(){
		super.onPause();
		messageHandler.removeCallbacks(statusBarRefreshRunnable);
		if(isReceiverRegistered){
			unregisterReceiver(batteryReceiver);
			isReceiverRegistered = false;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		//关闭本地数据库
		if(!isOnline) {
			// Closes the tucao database opened in doCreate for offline reading.
			U17Comic.getManager(this).releasePartDataBaseHelper(String.valueOf(chapterId), TucaoEntity.class);
		}
		//如果现在是登录状态的话，读漫画成功后，刷新一次阅读记录
		if (U17Comic.user != null) {
			IntentUtil.updateComicReadlog(this);
		}
		// Drops queued JSON requests so no detail or page-list result is started after
		// destruction.
		U17Comic.getJsonLoaderPool().clear();
		if(imageContainer != null){
			imageContainer.close();
		}
		ULog.d(logTag, "~~~~~~~~~~~~onDestroy");
		// A newer reader may have replaced the static menu already; only this instance's menu is
		// cleared.
		if (mQuadCurveMenu != null && mQuadCurveMenu.getContext() == this) {
			mQuadCurveMenu = null;
		}
		isDestroyedBeforeData = true;
		isDestroyed = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_menu_relativelayout:
				ULog.d(logTag, "MENU BACK CLICK");
				this.finish();
				break;
			case R.id.orientation_menu_relativelayout:
				// Switches to the orientation opposite the current one, and the label then names
				// the way back.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					((TextView)(findViewById(R.id.orientation_textview))).setText("竖屏阅读");
					Config.getInstance().screenOrientation = "landspace";
				} else {
					((TextView)(findViewById(R.id.orientation_textview))).setText("横屏阅读");
					Config.getInstance().screenOrientation = "portrait";
				}
				setScreenOrientation(Config.getInstance().screenOrientation);
				break;
			case R.id.light_menu_relativelayout:
				// Mode 6 shows the brightness panel and sends single taps to the image container
				// until exitTucaoMode.
				tucaoMode = 6;
				refreshBrightness();
				imageContainer.catchSingleTouchEvent();
				break;
			case R.id.help_menu_relativelayout:
				ULog.d(logTag, "MENU HELP CLICK");
				if(helpView != null){
					// The help panel hides itself through its own click listener set in doCreate.
					helpView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {
		ULog.d("keycode up= " + keyCode);
		boolean retValue = true;
		// The menu panel opens on key release, after onKeyDown has decided the press; in any tucao
		// mode the release is consumed without toggling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (tucaoMode == 0) {
				toggleChapterPanel();
			}
		}
		//菜单显示时返回键已在onKeyDown中处理
		else if (keyCode == KeyEvent.KEYCODE_BACK && chapterPanelVisible) {

		}
		else {
			retValue = super.onKeyUp(keyCode, event);
		}
		return retValue;
	}

}
