/*
 * Settings screen where each row has its own click listener class, built with this activity so it
 * can reach the package-visible fields and methods here. doCreate inflates the layout, copies the
 * current values from the Config singleton into the switch images, attaches the row listeners and
 * reads the live Wi-Fi state. All on/off images go through the static setSwitchImage. Wi-Fi
 * switching, cache clearing, tucao font size and download path are handled by the dialogs and
 * listener objects started from the methods below.
 */
package com.u17.comic.activity;

import com.u17.comic.R;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.cache.Cache;
import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.ui.U17CustomDialog;
import com.u17.util.UIHelper;

/***
 * 设置页，每个设置项目均是一个View，点击后直接进行相应操作或弹出对话框。
 */
public class SettingActivity extends RootActivity {
	private TextView brightnessText;
	private ImageView brightnessSwitch;

	private View tucaoFontItem;
	private View downloadPathItem;
	private boolean wifiChanging = false;

	TextView storagePathText;
	private View clearCacheItem;
	/**
	 * The Wi-Fi state as shown on the switch; toggleWifi flips it as soon as the request is made,
	 * before the radio reports back.
	 */
	boolean wifiOn = false;
	private View tucaoSettingItem;
	private View brightnessItem;

	private View updateRemindItem;
	private View audioScrollItem;
	private View orientationItem;
	private View wifiItem;
	/**
	 * Window brightness captured in doCreate.
	 */
	private float originalBrightness;
	
	
	ImageView updateRemindSwitch;
	ImageView audioScrollSwitch;
	private ImageView orientationSwitch;
	ImageView tucaoSwitch;
	ImageView wifiSwitch;
	
	/**
	 * Handler built with this activity; toggleWifi sends it message 0 after Wi-Fi is turned off.
	 */
	Handler wifiHandler =new EnableViewHandler(this);

	private boolean autoUpdateEnabled=false;
	/**
	 * Public and static, so the three tucao text sizes can be read without an instance.
	 */
	public static final float[] tucaoTextSizes = { 12.2f, 16.2f, 20.2f };

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting);
		// Read first, before any listener is attached, so it holds the window's brightness as the
		// screen opens.
		originalBrightness = getWindow().getAttributes().screenBrightness;
		updateRemindItem = findViewById(R.id.comic_update_container);
		audioScrollItem = findViewById(R.id.comic_scroll_container);
		orientationItem = findViewById(R.id.comic_read_container);
		tucaoSettingItem = findViewById(R.id.comic_tucao_container);
		brightnessItem = findViewById(R.id.light_seek_container);
		tucaoFontItem = findViewById(R.id.comic_tucao_size);
		wifiItem = findViewById(R.id.wifi);
		clearCacheItem = findViewById(R.id.cache_btn);
		downloadPathItem = findViewById(R.id.comic_save_path);
		updateRemindSwitch=(ImageView) findViewById(R.id.comic_update_selectd);
		audioScrollSwitch=(ImageView) findViewById(R.id.comic_scroll_selectd);
		orientationSwitch = (ImageView) findViewById(R.id.comic_read_selectd);
		tucaoSwitch=(ImageView) findViewById(R.id.comic_tucao_selectd);
		
		brightnessSwitch = (ImageView) findViewById(R.id.light_auto_selectd);
		brightnessText = (TextView) findViewById(R.id.light_num);
		
		wifiSwitch=(ImageView) findViewById(R.id.wifi_switch);
		storagePathText=(TextView) findViewById(R.id.comic_save_path_content);
		// The shown path is the external storage root followed directly by the configured
		// sub-path, with no separator added between them.
		storagePathText.setText(Environment.getExternalStorageDirectory()+Config.getInstance().comicImageFileRootDir);//root由config指定
		
		setSwitchImage(updateRemindSwitch, Config.getInstance().isComicUpdateRemind);
		setSwitchImage(audioScrollSwitch, Config.getInstance().isAudioScrollComic);
		// Config stores the orientation as a string, not a boolean, so refreshOrientationSwitch
		// derives the switch state from it.
		refreshOrientationSwitch();
		setSwitchImage(tucaoSwitch, Config.getInstance().isTucaoVisible);
		/************监听部分************/
		updateRemindItem.setOnClickListener(new UpdateRemindClickListener(this));
		audioScrollItem.setOnClickListener(new AudioScrollToggleListener(this));
		orientationItem.setOnClickListener(new OrientationToggleListener(this));
		tucaoSettingItem.setOnClickListener(new TucaoVisibleToggleListener(this));
		tucaoFontItem.setOnClickListener(new TucaoFontClickListener(this));
		wifiItem.setOnClickListener(new WifiToggleClickListener(this));
		clearCacheItem.setOnClickListener(new ClearCacheItemClickListener(this));
		downloadPathItem.setOnClickListener(new DownloadPathClickListener(this));
		
		// The Wi-Fi switch starts from the live radio state, not from Config.
		WifiManager wifiMgr=(WifiManager) this.getSystemService(WIFI_SERVICE);
		wifiOn=wifiMgr.getWifiState()==3;//根据3这个整数字面量可以表示“已经开启了”这个状态
		setSwitchImage(wifiSwitch, wifiOn);
	
	}

	/**
	 * 清空图片、封面和推荐三个缓存
	 */
	static void clearAllCaches() {
		// Each cache goes through clearCache, which skips a null cache, so one missing cache does
		// not stop the other two being cleared.
		clearCache(U17Comic.getImageCache());
		clearCache(U17Comic.getCoverCache());
		clearCache(U17Comic.getRecommendCache());
	}

	void showTucaoFontDialog() {
		UIHelper.showTuCaoFontDialog(this, new TucaoTextSizeListener(this));
	}

	/**
	 * 切换WIFI开关；打开时禁用开关图片，由后台线程等待连接
	 */
	void toggleWifi() {
		// Turning off: the switch image updates at once, the radio is asked to turn off and the
		// handler is messaged.
		if (wifiOn) {
			wifiOn = false;
			setSwitchImage(wifiSwitch, wifiOn);
			switchWifi(false);
			wifiHandler.sendEmptyMessage(0);
		} else {
			// Turning on: the switch is disabled and shows on before the radio has connected,
			// while WifiWaitThread waits in the background.
			switchWifi(true);
			wifiSwitch.setEnabled(false);
			wifiOn = true;
			setSwitchImage(wifiSwitch, wifiOn);
			Toast.makeText(this, "连接中,请稍等", Toast.LENGTH_LONG).show();
			new WifiWaitThread(this).start();
		}
	}

	void showClearCacheDialog() {
		U17CustomDialog.Builder builder = new U17CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定清空缓存吗？");
		// Only confirming runs ClearCacheClickListener; the dialog itself clears nothing.
		builder.setPositiveButton("确定", new ClearCacheClickListener(this));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.create().show();
	}

	void showFilePathDialog() {
		UIHelper.showFilePathDialog(this, new PathChooseListener(this));
	}

	/**
	 * Only confirms the change to the user; the stored path is not touched here.
	 */
	void showPathChangedDialog() {
		new U17CustomDialog.Builder(this).setTitle("提示")
				.setMessage("漫画下载存放位置变更成功!")
				.setPositiveButton("确定", new SettingDismissListener(this)).create().show();
	}

	/**
	 * Sends the on/off request through WifiManager; the radio changes state asynchronously after
	 * this returns.
	 */
	private void switchWifi(final boolean enabled) {
		WifiManager wifiMgr=(WifiManager) this.getSystemService(WIFI_SERVICE);
		wifiMgr.setWifiEnabled(enabled);
	}
	
	
	final void refreshOrientationSwitch() {
		// Any value other than exactly "portrait" turns the switch on: "landscape" gives on,
		// "portrait" gives off, and a null value throws.
		boolean landscape = !Config.getInstance().screenOrientation.equals("portrait");
		setSwitchImage(orientationSwitch, landscape);
	}
	
	/**
	 * Maps the boolean to the selected or unselected big icon; view must be non-null.
	 */
	static void setSwitchImage(ImageView view,boolean on) {
		if (on) {
			view.setImageResource(R.drawable.ic_big_selected);
		} else {
			view.setImageResource(R.drawable.ic_big_unselect);
		}
	}
	private static void clearCache(Cache cache) {
		if (cache != null) {
			cache.clear(true);
		}
	}
	
}
