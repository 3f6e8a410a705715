/*
 * Shows the recommendation list as a web page in a WebView built in code, gives the page's
 * JavaScript an AppSDK object, and uses a shared Handler for loading, timeout and back navigation.
 * onCreate shows loading text, loads the home page with the AppContext session after '#', starts a
 * 25-second timeout task, wires the buttons, registers the WiFi and package receivers and starts
 * the TaskScheduler checks and uploads. onPageReady marks the page ready, sends message 3 and
 * cancels the timeout, and onDestroy tears down the WebView and both receivers.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.recommend.js.AppSDK;
import com.quararex.recommend.receiver.PackageInfoReceiver;
import com.quararex.recommend.receiver.WiFiReceiver;

import java.util.Map;

import unnamed.AppContext;
import unnamed.AppHtmlBackListener;
import unnamed.AppHtmlChromeClient;
import unnamed.AppHtmlDownloadListener;
import unnamed.AppHtmlHandler;
import unnamed.AppHtmlRefreshListener;
import unnamed.AppHtmlTimeoutTask;
import unnamed.AppHtmlWebViewClient;
import unnamed.AppInfo;
import unnamed.ConfirmDialog;
import unnamed.DownloadNotifier;
import unnamed.DownloadTask;
import unnamed.ErrorCodes;
import unnamed.RecommendHelper;
import unnamed.ResultCallback;
import unnamed.StatReporter;
import unnamed.TaskScheduler;

public class AppHtmlActivity extends RecmdAppActivity implements ResultCallback{

	private String homeUrl = "http://h5.example/2000/index.html";
	private LinearLayout webContainer = null;  //webview容器，方便摧毁时clear
	public WebView webView = null;
	
	/**
	 * Static pointer to the live activity, set in onCreate and cleared unconditionally in
	 * onDestroy.
	 */
	private static AppHtmlActivity instance = null;
	private Handler handler = new AppHtmlHandler(this);
	/**
	 * Once true, the back key goes to the page's WebJS.back() instead of closing the activity.
	 */
	public boolean pageReady = false;
	private AppHtmlTimeoutTask timeoutTask = null;
	
	private WiFiReceiver wifiReceiver = null;
	
	/**
	 * Hides the loading panel and shows the web layout, the reverse of showLoading; a missing view
	 * is skipped.
	 */
	public static void showWebView(AppHtmlActivity activity){
		LinearLayout ll = (LinearLayout) activity.findViewById(RecommendHelper.getViewId(activity, "layout_loading"));
		LinearLayout lw = (LinearLayout) activity.findViewById(RecommendHelper.getViewId(activity, "layout_webview"));				
		if(ll != null){
			ll.setVisibility(View.GONE);
		}
		if(lw != null){
			lw.setVisibility(View.VISIBLE);
		}
	}
	
	public static void showLoadingText(AppHtmlActivity activity, String text){
		activity.showLoading(text);
	}
	
	public static Handler getHandler(AppHtmlActivity activity){
		return activity.handler;
	}
	
	public static AppHtmlTimeoutTask getTimeoutTask(AppHtmlActivity activity){
		return activity.timeoutTask;
	}
	
	public static AppHtmlActivity getInstance(){
		return AppHtmlActivity.instance;
	}
	
	public WebView getWebView(){
		return this.webView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RecommendHelper.getLayoutId(this, "sdw_recommend_html_list"));
		AppHtmlActivity.instance = this;
		this.showLoading("正在加载推荐列表，请稍候");		
		
		this.webContainer = (LinearLayout) this.findViewById(RecommendHelper.getViewId(
				this, "layout_webview"));
		
		if (this.webContainer != null) {
			/*----- webview setting begin ------*/
			this.webView = new WebView(this.getApplicationContext());
			this.webContainer.addView(this.webView,new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,  //width
					ViewGroup.LayoutParams.FILL_PARENT)); //height
			
			// 获取webview的配置类
			WebSettings webSettings = this.webView.getSettings();

			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			
			// 应用缓存方式支持
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(this.getApplicationContext().getDir("cache",Context.MODE_PRIVATE).getPath());
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 8MB
			
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setVerticalScrollBarEnabled(false);
			
			this.webView.setWebViewClient(new AppHtmlWebViewClient(this));
			this.webView.setWebChromeClient(new AppHtmlChromeClient(this));
			// The page calls native code through the name AppSDK, which needs the JavaScript
			// setting enabled above.
			this.webView.addJavascriptInterface(new AppSDK(this), "AppSDK");
		
			
			// The session goes in the URL fragment with a trailing semicolon; a session "s1" gives
			// homeUrl#s1;.
			String url = homeUrl+"#"+AppContext.getInstance().appSession+";";
			this.webView.loadUrl(url);
			
			/*----- webview setting end ------*/
			
			this.timeoutTask = new AppHtmlTimeoutTask(this);
			// If onPageReady has not run within 25000 ms, the timeout task runs on the handler;
			// onPageReady and onDestroy both remove it.
			this.handler.postDelayed(timeoutTask, 25000);
			
			//====================button start====================================
			Button quitBtn = (Button) this.findViewById(RecommendHelper.getViewId(this, "back"));
			if(quitBtn != null){
				quitBtn.setOnClickListener(new AppHtmlBackListener(this));
			}
			
			Button btnDownlist = (Button) this.findViewById(RecommendHelper.getViewId(this, "btn_download_list"));
			if(btnDownlist!=null){
				btnDownlist.setOnClickListener(new AppHtmlDownloadListener(this));
			}
			
			Button btnUpdate = (Button) this.findViewById(RecommendHelper.getViewId(this, "btn_update_all"));
			if(btnUpdate!=null){
				btnUpdate.setOnClickListener(new AppHtmlRefreshListener(this));
			}
			
			AppContext.getInstance().refresh();
			//====================button end ====================================
		}
		
		this.wifiReceiver = new WiFiReceiver();//注册wifi变化Receiver
		this.wifiReceiver.register(this.getApplicationContext());
		
		Context ctx = AppContext.getInstance().getContext();
		TaskScheduler.checkAppNameList(ctx, this);
		TaskScheduler.uploadActionLog(ctx, this);
		TaskScheduler.uploadAppInfo(ctx, this);
		TaskScheduler.checkNotify(ctx, this);
		
		//注册package监听
		PackageInfoReceiver.register(this, null);
		
		// When the web container exists, AppContext.refresh has already run once above, so it runs
		// twice in that case.
		AppContext.getInstance().refresh();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		AppHtmlActivity.instance = null;
		
		//remove callback
		this.handler.removeCallbacks(timeoutTask);
		
		// The WebView is removed from its container before it is cleared, freed and destroyed, and
		// the field is set to null afterwards.
		this.webContainer.removeAllViews();
		if(this.webView != null){
			this.webView.clearCache(false);
			this.webView.freeMemory();
			this.webView.destroy();
			this.webView = null;
		}
		System.gc();
		
		// Removes the shared PackageInfoReceiver that register(this, null) added in onCreate; a
		// receiver that is not registered is ignored there.
		PackageInfoReceiver.unregister(this, null);
		
		this.wifiReceiver.unregister(this.getApplicationContext());
	}
	
	/**
	 * Any anim value other than 1 finishes the activity; for 1 nothing happens here.
	 */
	public void onJsClose(int anim) {
		if (anim != 1) {
			// 直接摧毁Activity
			this.finish();
		}
		
	}
	
	public void loadJsVersion(){
		this.webView.loadUrl("javascript:WebJS.getJsVersion()");
	}
	
	public void onPageReady(){
		this.pageReady = true;
		
		this.handler.sendEmptyMessage(3);
		
		//remove callback
		this.handler.removeCallbacks(timeoutTask);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the activity only before the page is ready; after that the page handles it
		// through WebJS.back(). The key is consumed either way, and other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(pageReady){
				this.webView.loadUrl("javascript:WebJS.back()");
			}else{
				this.finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void showLoading(String text){
		LinearLayout loadLayout = (LinearLayout) this.findViewById(RecommendHelper.getViewId(this, "layout_loading"));
		LinearLayout webLayout = (LinearLayout) this.findViewById(RecommendHelper.getViewId(this, "layout_webview"));
		
		if(loadLayout!=null){
			loadLayout.setVisibility(View.VISIBLE);
		}
		
		if(webLayout!=null){
			webLayout.setVisibility(View.GONE);
		}
		
		TextView loadingTV = (TextView) this.findViewById(RecommendHelper.getViewId(
				this, "loadingTextView"));
		if (loadingTV != null) {
			loadingTV.setText(text);
		}
	}
	
	@Override
	public void onFailure(Map result){
		Integer tag = (Integer) result.get("tasktype");
		//---------------------download task start----------------------------
		if(tag.intValue() == 104){
			Integer errCode = (Integer)result.get("errcode");
			// Handles code 110 like the detail screen, except the app record is looked up by the
			// result's appkey and no button is redrawn.
			if (errCode.intValue() == 110) {
				String appKey = (String) result.get("appkey");
				DownloadTask t = AppContext.getInstance().getDownloadTask(appKey);
				if(t != null){
					DownloadNotifier.getInstance().cancel(t);
					t.status = 1;
					AppInfo info = AppContext.getInstance().getAppInfo(appKey);
					if(info != null){
						if(info.status == 3){
							info.status = 1;
						}else if(info.status == 2){
							info.status = 0;
						}
					}
				}
				RecommendHelper.openOrDownloadWithPrompt(this, this, (String) result.get("path"), false);
				StatReporter.reportInstallDirect(appKey);
			}else if(errCode.intValue() == 205){
				ConfirmDialog.show(this, "WiFi联网后该应用将自动下载");
			}else{
				String appKey = (String) result.get("appkey");
				if (appKey != null) {
					AppInfo appInfo = AppContext.getInstance().getAppInfo(appKey);
					if (appInfo != null && appInfo.name != null) {
						// The message adds the ErrorCodes text for the code; returning here leaves
						// the task status unchanged.
						String msg = appInfo.name + "下载失败:" + ErrorCodes.getMessage(errCode.intValue());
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
	
	@Override
	public void onSuccess(Map result) {
		Integer tag = (Integer) result.get("tasktype");
		//---------------------download task start----------------------------
		if (tag.intValue() == 104) {
			// Only download results are handled on success; other task types are ignored.
			String path = (String) result.get("path");
			if(path == null || path.trim().equalsIgnoreCase("")){
				Log.d("Rmd1.0.6h", "invalid download path");
			}else{
				RecommendHelper.openOrDownloadWithPrompt(this, this, path, false);
			}
		}
		//---------------------download task end----------------------------
	}
}
