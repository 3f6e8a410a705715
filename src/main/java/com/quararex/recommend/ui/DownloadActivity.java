/*
 * Download manager screen over AppContext.taskList. Each action, whether a row tap, a context-menu
 * choice or the Wi-Fi toggle, changes a DownloadTask's numeric status or flags and then sends
 * handler message 0 so DownloadAdapterHandler redraws the list. onCreate binds the adapter,
 * chooses between the list layout and the empty layout, and posts DownloadProgressPoller after
 * 2000 ms. Download results arrive in onSuccess and onFailure for tasktype 0x68. A tap on status 0
 * calls pauseDownload, on 2 or 4 resumeDownload, on 1 opens the file, and on 3 resumes after
 * clearing wifiOnly when off Wi-Fi.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Map;

import unnamed.AppContext;
import unnamed.AppDatabase;
import unnamed.AppInfo;
import unnamed.Analytics;
import unnamed.ConfirmDialog;
import unnamed.DownloadAdapterHandler;
import unnamed.DownloadAllResumeDialogListener;
import unnamed.DownloadCloseListener;
import unnamed.DownloadListAdapter;
import unnamed.DownloadNotifier;
import unnamed.DownloadProgressPoller;
import unnamed.DownloadResumeDialogListener;
import unnamed.DownloadStopDialogListener;
import unnamed.DownloadTask;
import unnamed.DownloadTaskList;
import unnamed.DownloadTasks;
import unnamed.NetworkState;
import unnamed.PrefsUtil;
import unnamed.RecommendHelper;
import unnamed.RecommendPrefs;
import unnamed.ResultCallback;
import unnamed.TaskScheduler;
import unnamed.DownloadToggleListener;

/**
 * Download manager screen. It lists AppContext.taskList and changes each task's status through
 * taps or the context menu, then redraws the list with handler message 0.
 */
public class DownloadActivity extends RecmdAppActivity implements
		AdapterView.OnItemClickListener, ResultCallback {

	/**
	 * Set in onCreate; onDestroy clears it only while it still points at this activity, so a newer
	 * instance is kept.
	 */
	private static DownloadActivity instance = null;
	private ListView downloadList = null;
	private DownloadListAdapter adapter = null;

	/**
	 * Message 0, sent by requestRefresh and after every status change, is handled by
	 * DownloadAdapterHandler.
	 */
	public Handler handler = new DownloadAdapterHandler(this);

	public static DownloadListAdapter getAdapter(DownloadActivity instance) {
		return instance.adapter;
	}

	public static DownloadActivity getInstance() {
		return instance;
	}

	/**
	 * Switches between the list layout and the no-record layout, and does nothing if either layout
	 * is missing.
	 */
	private void setListVisible(boolean visible) {
		LinearLayout content = (LinearLayout) findViewById(RecommendHelper.getViewId(
				this, "layout_listview"));
		LinearLayout noRecord = (LinearLayout) findViewById(RecommendHelper.getViewId(
				this, "layout_norecord"));
		if (null != content && null != noRecord) {
			if (visible) {
				content.setVisibility(View.VISIBLE);
				noRecord.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.GONE);
				noRecord.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Posted once in onCreate, 2000 ms after start.
	 */
	private Runnable refreshTask = new DownloadProgressPoller(this);

	/**
	 * Lets other classes ask for a redraw through message 0, the same message sent after each
	 * status change here.
	 */
	public void requestRefresh() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RecommendHelper.getLayoutId(this, "sdw_recommend_download_list"));
		instance = this;

		// Writes the stored Wi-Fi preference back with its current value and sets the matching
		// icon, before the list lookup, so the icon is set even when the list view is missing.
		setWifiDownloadEnabled(RecommendPrefs.isWifiDownloadEnabled());

		downloadList = (ListView) findViewById(RecommendHelper.getViewId(this,
				"download_list"));
		// Without a list view only the empty layout is shown; no adapter, listeners, back button
		// or poller are set up.
		if (null == downloadList) {
			this.setListVisible(false);
		} else {
			DownloadTaskList taskList = AppContext.getInstance().taskList;

			adapter = new DownloadListAdapter(this);
			adapter.setTaskList(taskList);
			downloadList.setAdapter(adapter);
			downloadList.setOnItemClickListener(this);
			registerForContextMenu(downloadList);

			// A null or empty task list shows the empty layout.
			if (null != taskList && taskList.size() != 0) {
				this.setListVisible(true);
			} else {
				this.setListVisible(false);
			}

			Button mback = (Button) findViewById(RecommendHelper.getViewId(this, "back"));
			if (mback != null) {
				mback.setOnClickListener(new DownloadCloseListener(this));
			}

			ImageView imgWifi = (ImageView) findViewById(RecommendHelper.getViewId(this,
					"image_wifi_status"));
			if (imgWifi != null) {
				imgWifi.setOnClickListener(new DownloadToggleListener(this));
			}

			handler.postDelayed(refreshTask, 2000);
			Analytics.onEvent("into_downloadActivity");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		// A menuInfo that is not an adapter menu info produces no menu.
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		ListAdapter adapter = downloadList.getAdapter();

		// menu item ids are handled in onContextItemSelected
		DownloadTask task = (DownloadTask) adapter.getItem(info.position);
		// Items depend on status: 0 gives ids 2 and 4; 2 or 4 give 3, 5 and 4, plus 8 when off
		// Wi-Fi; 1 gives 6 and 4; 3 gives 7 and 4; 5 gives 2 and 4, plus 8 when off Wi-Fi. Any
		// other status gets an empty menu.
		if (null != task) {
			if (0 == task.status) {
				menu.add(0, 2, 0, "暂停下载");
				menu.add(0, 4, 0, "删除该软件");
			} else if (2 == task.status
					|| 4 == task.status) {
				menu.add(0, 3, 0, "继续下载");
				if (!NetworkState.isWifi()) {
					menu.add(0, 8, 0, "WIFI下载");
				}
				menu.add(0, 5, 0, "重新下载");
				menu.add(0, 4, 0, "删除该软件");
			} else if (task.status == 1) {
				menu.add(0, 6, 0, "安装软件");
				menu.add(0, 4, 0, "删除该软件");
			} else if (task.status == 3) {
				menu.add(0, 7, 0, "立即下载");
				menu.add(0, 4, 0, "删除该软件");
			} else if (task.status == 5) {
				menu.add(0, 2, 0, "取消下载");
				if (!NetworkState.isWifi()) {
					menu.add(0, 8, 0, "WIFI下载");
				}
				menu.add(0, 4, 0, "删除该软件");
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The task is looked up through adapter.getTask by the row id, not the position.
		long index = info.id;
		DownloadTask task = adapter.getTask((int) index);
		if (null == task) {
			return false;
		}

		switch (item.getItemId()) {
		case 3:
			resumeDownload(task);
			break;
		case 2:
			pauseDownload(task);
			break;
		case 4:
			deleteApp(task);
			break;
		case 5:
			Analytics.setSource("download_from_manager");
			// Id 5 resets downloadedSize to 0 and calls confirmDownload with showTimes false; ids
			// 3 and 7 go through resumeDownload, which passes true.
			task.downloadedSize = 0;
			confirmDownload(task, false);
			break;
		case 6:
			if (null != task.filePath) {
				RecommendHelper.openOrDownload(this, this, task.filePath);
			}
			break;
		case 7:
			resumeDownload(task);
			break;
		case 8:
			if (null != task) {
				// Id 8 marks any task with non-zero status as wifi-only, sets status 3 and updates
				// its notification.
				if (task.status != 0) {
					task.wifiOnly = true;
					task.status = 3;
					DownloadNotifier.getInstance().update(task);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Off Wi-Fi with the Wi-Fi-only preference on, nothing starts here; a dialog is shown with
	 * DownloadStopDialogListener. For any status other than 3 it also gets an extra "WIFI下载"
	 * button bound to DownloadResumeDialogListener. Otherwise the task takes the given showTimes,
	 * moves to status 5 and the list is redrawn.
	 */
	private void confirmDownload(DownloadTask task, boolean showTimes) {
		if (!NetworkState.isWifi() && RecommendPrefs.isWifiDownloadEnabled()) {
			DownloadStopDialogListener listener = new DownloadStopDialogListener(this, task);
			DownloadResumeDialogListener sureListerner = new DownloadResumeDialogListener(this, task);

			if (task.status == 3) {
				new ConfirmDialog(this).showDialog("提示", "当前网络不是WIFI，确定要下载吗?",
						listener, null, null);
			} else {
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setExtraButtonText("WIFI下载");
				dialog.showDialog("提示", "当前网络不是WIFI，确定要下载吗?", listener,
						null, sureListerner);
			}
		} else {
			task.showTimes = showTimes;
			task.status = 5;
			handler.sendEmptyMessage(0);
		}
	}

	private void resumeDownload(DownloadTask task) {
		Analytics.setSource("download_from_manager");
		confirmDownload(task, true);
	}

	private void pauseDownload(DownloadTask task) {

		if (null != task) {
			// Only status 5 becomes 4; any other status is kept, but DownloadTasks.cancelDownload runs
			// either way.
			if (task.status == 5) {
				task.status = 4;
			}
			DownloadTasks.cancelDownload(task);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Resolves the task by app key; an unknown key gives null, which deleteApp ignores.
	 */
	public void removeApp(String appKey) {
		DownloadTask task = AppContext.getInstance().getDownloadTask(appKey);

		deleteApp(task);
	}

	/**
	 * Cancels the task first, then deletes its file and drops it from the in-memory list and the
	 * database. It recomputes the app's status, passes it to TaskScheduler and cancels the task's
	 * notification. The empty layout appears once the adapter has no rows. The notifier is stopped
	 * when no waiting or running tasks remain.
	 */
	public void deleteApp(DownloadTask task) {
		if (null != task) {
			pauseDownload(task);
			File file = new File(task.filePath);
			// File.delete reports failure by returning false, so deleteOnExit is reached only if
			// delete throws.
			try {
				file.delete();
			} catch (Exception e) {
				file.deleteOnExit();
			}
			DownloadTaskList taskList = AppContext.getInstance().taskList;
			taskList.removeByKey(task.appKey);
			AppDatabase dao = AppContext.getInstance().getDatabase();
			if (null != dao) {
				dao.deleteTask(task.appKey);
			}
			AppInfo app = AppContext.getInstance().getAppInfo(task.appKey);
			if (null != app) {
				app.updateStatus(getApplicationContext());
				TaskScheduler.handleAppStatus(app);
			}

			DownloadNotifier.getInstance().cancel(task.id);
			if (adapter.getCount() == 0) {
				this.setListVisible(false);
			}

			if (taskList.countWaiting() == 0 && taskList.countRunning() == 0) {
				DownloadNotifier.getInstance().stop();
			}
			this.handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onFailure(Map data) {
		Integer tasktype = (Integer) data.get("tasktype");
		if (tasktype.intValue() == 0x68) {
			Integer errcode = (Integer) data.get("errcode");
			// Error 110 leaves the task as it is. Any other error sets the task's status to 0x02
			// and redraws, and a null app key does nothing.
			if (errcode.intValue() != 110) {
				String keyActivity = (String) data.get("appkey");
				if (keyActivity != null) {
					DownloadTask task = AppContext.getInstance().taskList.findByKey(keyActivity);
					if (task != null) {
						task.status = 0x02;
					}
					handler.sendEmptyMessage(0);
				}
			}
		}
	}

	@Override
	public void onSuccess(Map data) {
		Integer tasktype = (Integer) data.get("tasktype");
		if (tasktype.intValue() == 0x68) {
			String path = (String) data.get("path");
			// Null, empty or whitespace-only paths are ignored.
			if (path != null && !path.trim().equalsIgnoreCase("")) {
				RecommendHelper.openOrDownloadWithPrompt(this, this, path, false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns early for a missing or empty adapter and for positions past its last row.
		if (adapter == null || adapter.getCount() == 0
				|| position > adapter.getCount() - 1) {
			return;
		}
		DownloadTask task = (DownloadTask) adapter.getTask(position);
		if (null != task) {
			if (task.status == 0) {
				pauseDownload(task);
			} else if (task.status == 4
					|| task.status == 2) {
				resumeDownload(task);
			} else if (task.status == 1) {
				RecommendHelper.openOrDownload(this, this, task.filePath);
			} else if (task.status == 3) {
				if (!NetworkState.isWifi()) {
					task.wifiOnly = false;
				}
				resumeDownload(task);
			}
		}
	}

	/**
	 * Stores 1 or 0 under "b_wifi_download" in "recommend_settings_prefs" and swaps the icon, but
	 * only when the icon view exists; the write also needs a non-null AppContext context.
	 */
	private void setWifiDownloadEnabled(boolean enabled) {
		ImageView imgWifi = (ImageView) findViewById(RecommendHelper.getViewId(
				this.getApplicationContext(), "image_wifi_status"));
		if (imgWifi != null) {
			Context context = AppContext.getInstance().context;
			if (context != null)
				PrefsUtil.put(context, "recommend_settings_prefs",
						"b_wifi_download", (enabled ? 1 : 0));

			if (!enabled) {
				imgWifi.setImageResource(RecommendHelper.getDrawableId(this
						.getApplicationContext(), "sdw_wifi_off"));
			} else {
				imgWifi.setImageResource(RecommendHelper.getDrawableId(this
						.getApplicationContext(), "sdw_wifi_on"));
			}
		}
	}

	public void toggleWifiOnly() {
		// The preference is flipped and the new mode announced, then re-read. Only if it is now
		// on, tasks exist and the network is not Wi-Fi is the user asked, through
		// DownloadAllResumeDialogListener, to switch tasks to Wi-Fi mode. Example: on becomes off,
		// the all-networks message shows, and the re-read false skips the second dialog.
		boolean currenst = RecommendPrefs.isWifiDownloadEnabled();
		setWifiDownloadEnabled(!currenst);
		if (currenst) {
			ConfirmDialog.show(this.getApplicationContext(), "所有网络环境下均下载");
		} else {
			ConfirmDialog.show(this.getApplicationContext(), "仅使用WiFi的时候下载");
		}

		currenst = RecommendPrefs.isWifiDownloadEnabled();
		DownloadTaskList list = AppContext.getInstance().taskList;
		if (list.size() != 0 && currenst && !NetworkState.isWifi()) {
			DownloadAllResumeDialogListener listener = new DownloadAllResumeDialogListener(this);
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.show("提示", "正在下载的任务是否需要设置为WIFI下载？", listener);
		}
	}
}
