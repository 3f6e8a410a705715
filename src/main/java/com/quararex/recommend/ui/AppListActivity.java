/*
 * Shows the recommended app list held by AppContext and reacts to list-load and download results.
 * onCreate shows the loading view, wires the three buttons and pull-to-refresh, posts a 10000 ms
 * AppListLoadTask and registers the package and Wi-Fi receivers. It then fills the adapter through
 * refreshAppList from whatever list AppContext already holds, before calling
 * TaskScheduler.forceAppList. Results arrive in onSuccess and onFailure, which branch on the
 * "tasktype" entry: 0x66 refreshes or reports the list load, 0x68 opens a file or changes download
 * state, and 0x73 only redraws. The static instance is set in onCreate and cleared in onDestroy.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.recommend.listview.DragRefreshListView;
import com.quararex.recommend.receiver.PackageInfoReceiver;
import com.quararex.recommend.receiver.WiFiReceiver;

import java.util.Map;

import unnamed.AppContext;
import unnamed.AppDatabase;
import unnamed.AppInfo;
import unnamed.AppInfoList;
import unnamed.AppListAdapter;
import unnamed.AppListCloseListener;
import unnamed.AppListDownloadListener;
import unnamed.AppListLoadTask;
import unnamed.AppListRefreshCallback;
import unnamed.AppListRefreshListener;
import unnamed.Analytics;
import unnamed.ConfirmDialog;
import unnamed.DownloadNotifier;
import unnamed.DownloadTask;
import unnamed.ErrorCodes;
import unnamed.RecommendHelper;
import unnamed.ResultCallback;
import unnamed.StatReporter;
import unnamed.StringUtil;
import unnamed.TaskScheduler;

/**
 * Screen for the recommended app list. It shows the cached or stored list first, then always asks
 * TaskScheduler.forceAppList for a fresh load, whose results come back through onSuccess and onFailure.
 */
public class AppListActivity extends RecmdAppActivity implements
		AdapterView.OnItemClickListener, ResultCallback {

	/**
	 * Set in onCreate and nulled in onDestroy, so getInstance returns null when no list screen is
	 * alive.
	 */
	private static AppListActivity instance = null;

	private DragRefreshListView listView = null;

	private AppInfoList appList = null;
	private AppListAdapter adapter = null;

	/**
	 * loadStartTime is read by refreshAppList to report load time; loadedFromCache, once true,
	 * suppresses that report for the life of this screen.
	 */
	private long loadStartTime = 0L;
	private boolean loadedFromCache = false;

	private WiFiReceiver wifiReceiver = null;

	private View loadingView;

	private Handler handler = new Handler();
	/**
	 * Posted with a 10000 ms delay in onCreate and given this activity.
	 */
	private Runnable timeoutTask = new AppListLoadTask(this);

	/**
	 * Static accessor that lets helper classes reach the private list view.
	 */
	public static DragRefreshListView getListView(AppListActivity mainActivity) {
		return mainActivity.listView;
	}

	public static AppListActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RecommendHelper.getLayoutId(this, "sdw_recommend_list"));
		loadStartTime = System.currentTimeMillis();

		instance = this;

		Button back = (Button) findViewById(RecommendHelper.getViewId(this, "btn_back"));
		if (back != null) {
			back.setOnClickListener(new AppListCloseListener(this));
		}

		Button download = (Button) findViewById(RecommendHelper.getViewId(this, "btn_download_list"));
		if (download != null) {
			download.setOnClickListener(new AppListDownloadListener(this));
		}

		Button update = (Button) findViewById(RecommendHelper.getViewId(this, "btn_update_all"));
		if (update != null) {
			update.setOnClickListener(new AppListRefreshListener(this));
		}

		loadingView = findViewById(RecommendHelper.getViewId(this, "loading"));
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		adapter = new AppListAdapter(this, this);

		// 得到列表控件
		listView = (DragRefreshListView) findViewById(RecommendHelper.getViewId(this, "app_list"));
		if (listView != null) {

			LinearLayout mFooterView = (LinearLayout) LayoutInflater.from(this)
					.inflate(RecommendHelper.getLayoutId(this, "sdw_recommend_list_footer"), null);
			listView.addFooterView(mFooterView);
			listView.setListAdapter(adapter);
			listView.setOnItemClickListener(this);

			listView.setOnRefreshListener(new AppListRefreshCallback(this));
		}

		// 设置超时任务
		handler.postDelayed(timeoutTask, 10000);

		// 注册安装广播
		PackageInfoReceiver.register(this, null);

		wifiReceiver = new WiFiReceiver();
		wifiReceiver.register(getApplicationContext());

		// 统计进入列表
		Analytics.onEvent("into_listActivity");
		Analytics.setSource("into_listActivity");

		Context context = AppContext.getInstance().getContext();
		AppInfoList cache = AppContext.getInstance().appList;
		if (cache != null && cache.size() > 0) {
			// Cache hit: refreshAppList reads getAppInfoList itself and skips the load-time events
			// because loadedFromCache is now true.
			this.loadedFromCache = true;
			refreshAppList();
		} else {

			// No cached list: initAppList runs first so getAppInfoList can return stored entries;
			// an empty result leaves the loading view up until a 0x66 success.
			AppContext.getInstance().initAppList();
			// 获得App列表数据
			appList = AppContext.getInstance().getAppInfoList();
			if (appList != null && appList.size() > 0) {
				refreshAppList();
			}
		}
		// Runs in both branches, so a fresh load follows even when entries are already displayed.
		TaskScheduler.forceAppList(context, this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is re-read on every resume so that changes made while the screen was hidden are
		// drawn.
		AppInfoList appListNow = AppContext.getInstance().getAppInfoList();
		adapter.setAppList(appListNow);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;
		// 取消注册监听
		PackageInfoReceiver.unregister(this, null);

		wifiReceiver.unregister(getApplicationContext());
	}

	/**
	 * Hides the loading view and shows the list only when AppContext has at least one entry; a
	 * null or empty list leaves both views unchanged. The load-time events fire on every call
	 * unless the list came from cache, so a later refresh success also reports time since
	 * onCreate. Example: onCreate at 1000 ms and success at 3500 ms send "list_loadtime" with
	 * "2500".
	 */
	public void refreshAppList() {
		appList = AppContext.getInstance().getAppInfoList();
		if (appList != null && appList.size() > 0) {

			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}

			adapter.setAppList(appList);
		}

		if (!loadedFromCache) {
			long elapsed = System.currentTimeMillis() - loadStartTime;
			Analytics.onEvent("list_loadtime", String.valueOf(elapsed));
			Analytics.onEvent("open_listSuccess");
		}
	}

	@Override
	public void onFailure(Map data) {
		// RecmdAppActivity.onResult calls this only when "tasktype" is present.
		Integer tasktype = (Integer) data.get("tasktype");
		if (tasktype.intValue() == 0x66) {
			Integer errcode = (Integer) data.get("errcode");
			TextView tv = (TextView) findViewById(RecommendHelper.getViewId(this,
					"loadingTextView"));
			if (tv != null) {
				// The same error text goes into the loading label and, when non-empty, into a
				// dialog.
				tv.setText(ErrorCodes.getMessage(errcode.intValue()));
			}

			listView.onRefreshComplete();
			String msg = ErrorCodes.getMessage(errcode.intValue());
			if (!StringUtil.isEmpty(msg)) {
				ConfirmDialog.show(this, msg);
			}

			// 统计列表打开失败方法
			Analytics.onEvent("open_listFailed");
		} else if (tasktype.intValue() == 0x68) {
			Integer errcode = (Integer) data.get("errcode");
			// For errcode 110 the task's notification is cancelled and its status set to 1. The
			// app's status moves from 3 to 1 or from 2 to 0, and other values are kept. The file
			// at "path" is then offered, and a direct install is reported.
			if (errcode.intValue() == 110) {
				String appkey = (String) data.get("appkey");
				DownloadTask task = AppContext.getInstance().getDownloadTask(appkey);
				if (task != null) {
					DownloadNotifier.getInstance().cancel(task);
					task.status = 1;
					AppInfo appInfo = AppContext.getInstance().getAppInfo(appkey);
					if (appInfo != null) {
						if (appInfo.status == 3) {
							appInfo.status = 1;
						} else if (appInfo.status == 2) {
							appInfo.status = 0;
						}
					}
				}
				RecommendHelper.openOrDownloadWithPrompt(this, this, (String) data.get("path"), false);
				StatReporter.reportInstallDirect(appkey);
			} else {
				String appkey = (String) data.get("appkey");
				if (appkey != null) {
					AppInfo appInfo = AppContext.getInstance().getAppInfo(appkey);
					if (appInfo != null) {
						if (appInfo.name != null) {
							ConfirmDialog.show(
									this,
									appInfo.name + "下载失败:"
											+ ErrorCodes.getMessage(errcode.intValue()));
							return;
						}
					}
				}
				ConfirmDialog.show(this, "下载失败，请稍后重试");
				String keyActivity = (String) data.get("appkey");
				DownloadTask task = AppContext.getInstance().taskList.findByKey(keyActivity);
				if (task != null) {
					task.status = 0x02;
				}
			}
		}
	}

	@Override
	public void onSuccess(Map data) {
		Integer tasktype = (Integer) data.get("tasktype");
		if (tasktype.intValue() == 0x66) {
			refreshAppList();
			// refreshAppList runs first, so the list already holds the new data when the refresh
			// header is reset.
			listView.onRefreshComplete();
		} else if (tasktype.intValue() == 0x68) {
			String path = (String) data.get("path");
			if (!TextUtils.isEmpty(path)) {
				RecommendHelper.openOrDownloadWithPrompt(this, this, path, false);
			}
		} else if (tasktype.intValue() == 0x73) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of appList indexes, so position 1 maps to index 0. The
		// upper bound rejects the footer row: with 5 apps the footer sits at position 6, and 6 - 1
		// > 4.
		if (appList != null
				&& (position - 1) <= appList.size() - 1) {
			AppInfo info = appList.get(position - 1);
			if (info != null) {
				// The new flag is cleared in memory and in the database before AppDetailActivity
				// opens with the app's id and name.
				info.isNew = false;
				AppDatabase dao = AppContext.getInstance().getDatabase();
				if (dao != null) {
					dao.updateNewFlag(info.appId, false);
				}

				Intent intent = new Intent(AppListActivity.this,
						AppDetailActivity.class);
				intent.putExtra("appid", info.appId);
				intent.putExtra("appname", info.name);
				this.startActivity(intent);
			}
		}
	}
}
