/*
 * Shows the detail page for one app named by the "appid" extra, taking its AppInfo from the
 * in-memory AppContext or, failing that, from the database. A summary-only record triggers a
 * detail request and a loading panel until onSuccess with task type 103 binds the fields; any
 * other record is bound at once. The activity is also the ResultCallback for downloads: type 104
 * opens the path or prompts for it, and failures change task and app status and show dialogs. A
 * static instance points at the live activity between onCreate and onDestroy.
 */
package com.quararex.recommend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;
import java.util.Map;

import unnamed.AppContext;
import unnamed.AppDatabase;
import unnamed.AppDetailCloseListener;
import unnamed.AppDetailGalleryAdapter;
import unnamed.AppDetailTask;
import unnamed.AppInfo;
import unnamed.Analytics;
import unnamed.BitmapCache;
import unnamed.ConfirmDialog;
import unnamed.DateUtils;
import unnamed.RequestTaskExecutor;
import unnamed.DownloadNotifier;
import unnamed.DownloadTask;
import unnamed.RecommendHelper;
import unnamed.RequestParams;
import unnamed.ResultCallback;
import unnamed.StatReporter;
import unnamed.StoragePaths;

public class AppDetailActivity extends RecmdAppActivity implements ResultCallback{

	private String appId;
	private AppInfo appInfo;
	/**
	 * Cleared in onDestroy only if it still points at this activity, so an older instance being
	 * destroyed does not wipe a newer one.
	 */
	private static AppDetailActivity instance = null;

	public static AppDetailActivity getInstance(){
		return instance;
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RecommendHelper.getLayoutId(this, "sdw_recommend_soft_detail"));
		AppDetailActivity.instance = this;
		Intent intent = this.getIntent();
		// Without extras there is no app id, so the activity closes at once.
		if (intent == null || intent.getExtras() == null) {
			finish();
		} else {
			this.appId = this.getIntent().getStringExtra("appid");
			AppInfo info;
			info = AppContext.getInstance().getAppInfo(this.appId);
			// On a cache miss the database record is put into AppContext and read back through it;
			// if there is no database, info stays null and the activity finishes below.
			if(info == null){
				AppDatabase ad = AppContext.getInstance().getDatabase();
				if(ad!=null){
					AppInfo dbInfo = ad.getAppInfo(this.appId);
					AppContext.getInstance().putApp(dbInfo);
					info = AppContext.getInstance().getAppInfo(this.appId);
				}
			}
			this.appInfo = info;
			if (this.appInfo == null) {
				finish();
			} else {
				String appname = this.getIntent().getStringExtra("appname");
				
				if (appname != null) {
					TextView titleNameView = (TextView) findViewById(RecommendHelper.getViewId(this, "titleNameView"));
					if (titleNameView != null) {
						titleNameView.setText(appname);
					}
				}

				Button backBtn = (Button) findViewById(RecommendHelper.getViewId(this, "back"));
				if (backBtn != null) {
					backBtn.setOnClickListener(new AppDetailCloseListener(this));
				}

				// A summary-only record is not bound yet. A detail task is submitted with the app
				// id as "dappid", the loading panel is shown, and startTime is stamped for the
				// load-time event that onSuccess sends.
				if(!appInfo.summaryOnly){
					bindAppInfo(appInfo);
				}else{
					startTime = System.currentTimeMillis();
					showLoading(true);
					AppDetailTask task = new AppDetailTask(this.getApplicationContext(), this);
					Bundle params = RequestParams.buildCommonBundle();
					params.putString("dappid", appInfo.appId);
					RequestTaskExecutor.submit(task, params, false);
				}
				
				if(appInfo!=null){
					Analytics.onEvent("into_whichDetail",appInfo.appId);
					Analytics.onEvent("into_detailActivity|"+appInfo.appId);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance == this){
			instance = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the button shows any status change made while another screen was
		// in front.
		refreshDownloadButton();
	}

	/**
	 * Switches between the loading panel and the detail scroll view. Both views are used without
	 * null checks, so the layout must contain loading_layout and detail_layout.
	 */
	private void showLoading(boolean isShow){
		LinearLayout loadLayout = (LinearLayout) this.findViewById(RecommendHelper.getViewId(this
				.getApplicationContext(), "loading_layout"));
		ScrollView detailLayout = (ScrollView) this.findViewById(RecommendHelper.getViewId(this
				.getApplicationContext(), "detail_layout"));
		
		if (isShow) {
			loadLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			TextView loadingTV = (TextView) this.findViewById(RecommendHelper.getViewId(
					this.getApplicationContext(), "loadingTextView"));
			if (loadingTV != null) {
				loadingTV.setText("正在加载详情...");
			}
		} else {
			loadLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);

		}

	}
	
	private void bindAppInfo(final AppInfo appInfo) {
		if (appInfo != null) {
			TextView appNameTV = (TextView) this.findViewById(RecommendHelper.getViewId(this, "appNameTextView"));
			if (appNameTV != null) {
				appNameTV.setText(appInfo.name);
			}

			TextView appauthorTV = (TextView) this.findViewById(RecommendHelper.getViewId(this, "appauthorTextView"));
			if (appauthorTV != null) {
				appauthorTV.setText(appInfo.author);
			}

			TextView appDownNumTV = (TextView) this.findViewById(RecommendHelper.getViewId(this,
					"appDownNumTextView"));
			if (appDownNumTV != null) {
				appDownNumTV.setText("下载数量:" + appInfo.downloadCount);
			}

			TextView appDescTV = (TextView) this.findViewById(RecommendHelper.getViewId(this, "appDescTextView"));
			if (appDescTV != null) {
				// Carriage returns and newlines are removed, so a multi-line description shows as
				// one run of text; description must be non-null here.
				appDescTV.setText(appInfo.description.replaceAll("\r", "").replaceAll("\n", ""));
			}

			TextView appCreateTimeTV = (TextView) this.findViewById(RecommendHelper.getViewId(this,
					"appCreateTimeTextView"));
			if (appCreateTimeTV != null) {
				Date date = DateUtils.toDate(appInfo.createTime);
				String formatDate = DateUtils.formatDate(date, "yyyy年MM月dd日 HH点");
				appCreateTimeTV.setText(formatDate);
			}

			TextView appVersionTV = (TextView) this.findViewById(RecommendHelper.getViewId(this, "appVersionTextView"));
			if (appVersionTV != null) {
				appVersionTV.setText(appInfo.versionName);
			}

			TextView appSizeTV = (TextView) this.findViewById(RecommendHelper.getViewId(this, "appSizeTextView"));
			if (appSizeTV != null) {
				appSizeTV.setText(appInfo.sizeText);
			}

			TextView appLanguageTV = (TextView) this.findViewById(RecommendHelper.getViewId(this,
					"appLanguageTextView"));
			if (appLanguageTV != null) {
				appLanguageTV.setText(appInfo.language);
			}

			ImageView appIconImage = (ImageView) this.findViewById(RecommendHelper.getViewId(this, "appIconImageView"));
			// The placeholder background is set only when there is no icon data, and the icon is
			// still loaded from iconPath into the same view afterwards.
			if (appInfo.iconData == null && appIconImage != null) {
				appIconImage.setBackgroundResource(RecommendHelper.getDrawableId(this, "sdw_recommend_icon_backimg"));
			}
			if(appIconImage != null){
				BitmapCache.load(this.getApplicationContext(), appIconImage, "http://res.example"
						+ appInfo.iconPath, StoragePaths.getImagePath());
			}
			
			this.refreshDownloadButton();
			
			//bind gallery images   
			Gallery gallery = (Gallery) findViewById(RecommendHelper.getViewId(this, "gallery"));
			if(gallery != null && appInfo.picturePath != null){
				// picturePath holds image paths separated by semicolons. Selecting length/2 starts
				// the gallery near the middle: 5 images select index 2, and 4 images also select
				// index 2.
				String[] images = appInfo.picturePath.split(";");
				gallery.setAdapter(new AppDetailGalleryAdapter(AppDetailActivity.this, this, images));
				gallery.setSelection(images.length/2);
			}
		}
	}
	
	public void refreshDownloadButton(){
		if(appInfo!=null){
			// Adds this activity as a listener on the AppInfo on every call, then has
			// RecommendHelper redraw the download button from appInfo's current state.
			appInfo.addListener(this);
			//refresh download button
			Button downloadButton = (Button) this.findViewById(RecommendHelper.getViewId(this,
					"downloadButton"));
			RecommendHelper.updateButton(this, this, downloadButton,this.appInfo,false);
		}
	}
	
	/**
	 * Time the detail request was submitted; onSuccess subtracts it from the current time to
	 * report the load time in milliseconds.
	 */
	private long startTime = 0L;
	
	@Override
	public void onSuccess(Map result) {
		Integer tag = (Integer) result.get("tasktype");
		//---------------------detail task start----------------------------
		if (tag.intValue() == 103) {
			// The page is bound again from this.appInfo, not from the result map, and only then
			// does the loading panel give way to the details.
			this.bindAppInfo(this.appInfo);
			this.showLoading(false);
			
			long time = System.currentTimeMillis() - startTime;
			Analytics.onEvent("detail_loadtime", String.valueOf(time));
		}
		//---------------------detail task end----------------------------
		
		//---------------------download task start----------------------------
		else if (tag.intValue() == 104) {

			String path = (String) result.get("path");
			// A blank or whitespace-only path is only logged; any other path is opened, or a
			// download prompt is shown.
			if(path == null || path.trim().equalsIgnoreCase("")){
				Log.d("Rmd1.0.6h", "invalid download path");
			}else{
				RecommendHelper.openOrDownloadWithPrompt(this, this, path, false);
			}
		}
		//---------------------download task end----------------------------
	}
	
	@Override
	public void onFailure(Map result) {
		Integer tag = (Integer) result.get("tasktype");
		//---------------------download task start----------------------------
		if(tag.intValue() == 104){
			Integer errCode = (Integer)result.get("errcode");
			// For code 110 the stored download task is cancelled in the notifier and set to status
			// 1. The app's status steps back from 3 to 1 or from 2 to 0 and the button is redrawn,
			// and the result's path still goes to openOrDownloadWithPrompt before the direct
			// install is reported.
			if (errCode.intValue() == 110) {
				String appKey = (String) result.get("appkey");
				DownloadTask t = AppContext.getInstance().getDownloadTask(appKey);
				if(t != null){
					DownloadNotifier.getInstance().cancel(t);
					t.status = 1;
					if(this.appInfo!=null){
						if(this.appInfo.status == 3){
							this.appInfo.status = 1;
						}else if(this.appInfo.status == 2){
							this.appInfo.status = 0;
						}
						this.refreshDownloadButton();
					}
				}
				RecommendHelper.openOrDownloadWithPrompt(this, this, (String) result.get("path"),false);
				StatReporter.reportInstallDirect(appKey);
			}else {
				String appKey = (String) result.get("appkey");
				// If the app's name is known, the dialog names it and the method returns, so the
				// task status is set to 2 only when no named app was found.
				if (appKey != null) {
					AppInfo appInfo = AppContext.getInstance().getAppInfo(appKey);
					if (appInfo != null && appInfo.name != null) {
						String msg = appInfo.name + "下载失败，请稍后重试";
						ConfirmDialog.show(this, msg);
						return;
					}
				}
				ConfirmDialog.show(this, "下载失败，请稍后重试");
				String appKey1 = (String) result.get("appkey");
				DownloadTask task = AppContext.getInstance().getDownloadTask(appKey1);
				if(task != null){
					task.status = 2;
				}
			}
		}
		//---------------------download task end----------------------------
	}
}
