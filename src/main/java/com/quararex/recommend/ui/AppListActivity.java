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

import unnamed.AppDao;
import unnamed.AppInfo;
import unnamed.AppList;
import unnamed.AppListAdapter;
import unnamed.AppListBackListener;
import unnamed.AppListRefreshListener;
import unnamed.AppListService;
import unnamed.AppUtil;
import unnamed.DataCenter;
import unnamed.DialogHelper;
import unnamed.DownloadTask;
import unnamed.DownloadTaskManager;
import unnamed.ErrorMessages;
import unnamed.InstallRecorder;
import unnamed.LoadTimeoutTask;
import unnamed.ShowDownloadsListener;
import unnamed.Stats;
import unnamed.StringUtil;
import unnamed.TaskListener;
import unnamed.UpdateAllListener;

/**
 * Screen for the recommended app list. It shows the cached or stored list first, then always asks
 * AppListService for a fresh load, whose results come back through onSuccess and onFailure.
 */
public class AppListActivity extends RecmdAppActivity implements
		AdapterView.OnItemClickListener, TaskListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while no list screen
	 * exists.
	 */
	private static AppListActivity instance = null;

	private DragRefreshListView listView = null;

	private AppList appList = null;
	private AppListAdapter adapter = null;

	private long loadStartTime = 0L;
	private boolean loadedFromCache = false;

	private WiFiReceiver wifiReceiver = null;

	private View loadingView;

	private Handler handler = new Handler();
	private Runnable timeoutTask = new LoadTimeoutTask(this);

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
		setContentView(AppUtil.getLayoutId(this, "sdw_recommend_list"));
		// Start point for the list_loadtime figure logged in refreshAppList.
		loadStartTime = System.currentTimeMillis();

		instance = this;

		Button back = (Button) findViewById(AppUtil.getViewId(this, "btn_back"));
		if (back != null) {
			back.setOnClickListener(new AppListBackListener(this));
		}

		Button download = (Button) findViewById(AppUtil.getViewId(this, "btn_download_list"));
		if (download != null) {
			download.setOnClickListener(new ShowDownloadsListener(this));
		}

		Button update = (Button) findViewById(AppUtil.getViewId(this, "btn_update_all"));
		if (update != null) {
			update.setOnClickListener(new UpdateAllListener(this));
		}

		loadingView = (View) findViewById(AppUtil.getViewId(this, "loading"));
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		adapter = new AppListAdapter(this, this);

		// 得到列表控件
		listView = (DragRefreshListView) findViewById(AppUtil.getViewId(this, "app_list"));
		if (listView != null) {

			LinearLayout mFooterView = (LinearLayout) LayoutInflater.from(this)
					.inflate(AppUtil.getLayoutId(this, "sdw_recommend_list_footer"), null);
			listView.addFooterView(mFooterView);
			listView.setListAdapter(adapter);
			listView.setOnItemClickListener(this);

			listView.setOnRefreshListener(new AppListRefreshListener(this));
		}

		// 设置超时任务
		handler.postDelayed(timeoutTask, 10000);

		// 注册安装广播
		PackageInfoReceiver.register(this, null);

		wifiReceiver = new WiFiReceiver();
		wifiReceiver.register(getApplicationContext());

		// 统计进入列表
		Stats.logEvent("into_listActivity");
		Stats.setSource("into_listActivity");

		Context context = DataCenter.getInstance().getContext();
		AppList cache = DataCenter.getInstance().cachedAppList;
		// A non-empty cache marks this start as cache-loaded, which stops refreshAppList from
		// logging load-time stats. refreshAppList still reads getAppList, not the cache field.
		if (cache != null && cache.size() > 0) {
			this.loadedFromCache = true;
			refreshAppList();
		} else {

			DataCenter.getInstance().initAppList();
			// 获得App列表数据
			appList = DataCenter.getInstance().getAppList();
			if (appList != null && appList.size() > 0) {
				refreshAppList();
			}
		}
		// Requested even when a list is already shown, so the screen is refreshed from the result.
		AppListService.loadAppList(context, this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume so the adapter matches what the data center holds now.
		AppList appListNow = DataCenter.getInstance().getAppList();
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
	 * Only a non-empty list hides the loading view and replaces the adapter data; null or empty
	 * leaves the screen as it is. Stats are logged on every call unless the start was
	 * cache-loaded.
	 */
	public void refreshAppList() {
		appList = DataCenter.getInstance().getAppList();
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
			// Measured from onCreate. For example, a start at 1000 ms and a refresh at 3500 ms
			// logs "2500".
			long elapsed = System.currentTimeMillis() - loadStartTime;
			Stats.logEventValue("list_loadtime", String.valueOf(elapsed));
			Stats.logEvent("open_listSuccess");
		}
	}

	@Override
	public void onFailure(Map data) {
		Integer tasktype = (Integer) data.get("tasktype");
		if (tasktype.intValue() == 0x66) {
			Integer errcode = (Integer) data.get("errcode");
			TextView tv = (TextView) findViewById(AppUtil.getViewId(this,
					"loadingTextView"));
			if (tv != null) {
				tv.setText(ErrorMessages.getMessage(errcode.intValue()));
			}

			listView.onRefreshComplete();
			String msg = ErrorMessages.getMessage(errcode.intValue());
			if (!StringUtil.isEmpty(msg)) {
				DialogHelper.showToast(this, msg);
			}

			// 统计列表打开失败方法
			Stats.logEvent("open_listFailed");
		} else if (tasktype.intValue() == 0x68) {
			Integer errcode = (Integer) data.get("errcode");
			// Error code 110 is handled like a finished download: the task is completed and set to
			// status 1, and the file at "path" is installed.
			if (errcode.intValue() == 110) {
				String appkey = (String) data.get("appkey");
				DownloadTask task = DataCenter.getInstance().getTask(appkey);
				if (task != null) {
					DownloadTaskManager.getInstance().completeTask(task);
					task.status = 1;
					AppInfo appInfo = DataCenter.getInstance().getApp(appkey);
					if (appInfo != null) {
						// State 3 becomes 1 and state 2 becomes 0; any other state is kept.
						if (appInfo.state == 3) {
							appInfo.state = 1;
						} else if (appInfo.state == 2) {
							appInfo.state = 0;
						}
					}
				}
				AppUtil.installApk(this, this, (String) data.get("path"), false);
				// Recorded even when no task exists for the key.
				InstallRecorder.record(appkey);
			} else {
				String appkey = (String) data.get("appkey");
				if (appkey != null) {
					AppInfo appInfo = DataCenter.getInstance().getAppList().findByKey(appkey);
					if (appInfo != null) {
						if (appInfo.name != null) {
							DialogHelper.showToast(
									this,
									appInfo.name + "下载失败:"
											+ ErrorMessages.getMessage(errcode.intValue()));
							// When the app's name is known, only the named toast is shown and the
							// task status is left unchanged.
							return;
						}
					}
				}
				DialogHelper.showToast(this, "下载失败，请稍后重试");
				String keyActivity = (String) data.get("appkey");
				DownloadTask task = DataCenter.getInstance().taskList.findByKey(keyActivity);
				if (task != null) {
					// Status 2 is the state the download screen offers to resume.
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
			listView.onRefreshComplete();
		} else if (tasktype.intValue() == 0x68) {
			String path = (String) data.get("path");
			if (!TextUtils.isEmpty(path)) {
				AppUtil.installApk(this, this, path, false);
			}
		} else if (tasktype.intValue() == 0x73) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of appList indices, so position 1 opens index 0.
		if (appList != null
				&& (position - 1) <= appList.size() - 1) {
			AppInfo info = appList.get(position - 1);
			if (info != null) {
				// The new flag is cleared both in memory and in the dao before the detail screen
				// opens.
				info.isNew = false;
				AppDao dao = DataCenter.getInstance().getDao();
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
