/*
 * Drives the recommendation feature's background work. A singleton posts a quick check after 400
 * ms and a periodic task after two minutes on its handlers, while static checks gate each network
 * request (app list, app-name list, notifications, action log, app-info upload) on a stored
 * timestamp and return whether a request was made. It also derives each listed app's install state
 * from PackageManager and any verified download, reports install, update and uninstall changes,
 * and pushes state into the open web page through JavaScript. Fetched app lists are saved to the
 * database and kept in AppContext.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.webkit.WebView;

import com.quararex.recommend.ui.AppHtmlActivity;
import com.quararex.recommend.ui.DownloadActivity;

import java.util.ArrayList;

/**
 * Schedules the periodic recommendation tasks and tracks the install state of listed apps.
 *
 * Install status codes: 0 update downloaded, 1 downloaded but not installed,
 * 2 update available, 3 not installed, 4 installed.
 */
public class TaskScheduler {

	/**
	 * Created eagerly at class load, so both Handlers bind to the Looper of that thread; a thread
	 * without a Looper would make the constructor throw.
	 */
	private static TaskScheduler instance = new TaskScheduler();

	Handler shortHandler = new Handler();

	Handler longHandler = new Handler();

	DownloadManager settings = DownloadManager.getInstance();

	Runnable quickCheckTask = new LocationPollTask(this);

	Runnable periodicTask = new PendingReportRunnable(this);
	
	private Runnable dailyTask = new ExpiredReportRunnable(this);

	private TaskScheduler() {
	}

	public static TaskScheduler getInstance() {
		return instance;
	}

	
	/**
	 * AppContext is initialised before posting so the tasks find a context when they run. Calling
	 * this twice queues each runnable twice.
	 */
	public void startTasks(Context context) {
		AppContext.getInstance().init(context);
		shortHandler.postDelayed(quickCheckTask, 400L);
		longHandler.postDelayed(periodicTask, 120000L);
	}

	/**
	 * Same scheduling as startTasks, but after reinitialising the existing AppContext.
	 */
	public void resumeTasks(Context context) {
		AppContext.getInstance().reinit(context);
		shortHandler.postDelayed(quickCheckTask, 400L);
		longHandler.postDelayed(periodicTask, 120000L);
	}

	
	public void schedulePeriodic() {
		longHandler.postDelayed(periodicTask, 120000L);
	}
	
	public void scheduleAll() {
		// The daily task runs 20 s from now on the short handler, and the periodic task is queued
		// two minutes out.
		shortHandler.postDelayed(dailyTask, 20000L);
		schedulePeriodic();
	}
	

	/**
	 * Acts only while the app is running and the web page's activity and WebView exist; otherwise
	 * the update is dropped.
	 */
	public static void notifyAppStatus(String packagename, int status)
	{
		//if app is running
		if ( AppContext.getInstance().running )
		{
			if ( AppHtmlActivity.getInstance() != null )
			{
				WebView view = AppHtmlActivity.getInstance().getWebView();
				if ( view != null )
				{
					// escape the name so it cannot break out of the JavaScript string literal
					String safeName = packagename == null ? null : packagename.replace("\\", "\\\\").replace("'", "\\'");
					String script = new StringBuilder("javascript:WebJS.setAppStatus('").append(safeName).append("',").append(status).append(")").toString();
					view.loadUrl(script);
				}
			}
		}
	}
	
	/**
	 * Refreshes the app's status, then maps it to the page's code: 4 gives 0, 2 gives 2, 1 or 0
	 * give 3, and any other value, such as 3, gives 1.
	 */
	public static void handleAppStatus(AppInfo appinfo) {

		if (appinfo != null) {

			Context context = AppContext.getInstance().getContext();
			if (context != null) {

				appinfo.updateStatus(context);
				if (appinfo.status == 4) {
					notifyAppStatus(appinfo.packageName, 0);
				} else if (appinfo.status == 2) {
					notifyAppStatus(appinfo.packageName, 2);
				} else if (appinfo.status == 1 || appinfo.status == 0) {
					notifyAppStatus(appinfo.packageName, 3);
				} else {
					notifyAppStatus(appinfo.packageName, 1);
				}
			}
		}
	}
	
	
	/**
	 * Compares each app's fresh getAppStatus result with the status last stored on it to spot
	 * changes: now 3 while stored 4 or 2 is an uninstall, now 4 while stored 1 is an install, and
	 * now 4 while stored 2 or 0 is an update install. Each change is sent to Analytics, the page
	 * and a ReportDownloadTask; an install also drops its download task.
	 */
	public void checkInstalledApps() {
		Context context = AppContext.getInstance().getContext();
		if (context != null) {
			AppInfoList appinfolist = AppContext.getInstance().getAppInfoList();
			if (appinfolist != null) {
				boolean installed = false;
				for (AppInfo appinfo : (ArrayList<AppInfo>) appinfolist.getList()) {
					if (appinfo != null) {

						// Reset for each app so one app's install does not trigger cleanup for the
						// next.
						installed = false;
						int returncode = getAppStatus(context, appinfo.packageName,
								appinfo.versionCode);

						// The task and bundle are built for every app but submitted only when a
						// change is found.
						ReportDownloadTask rdTask = new ReportDownloadTask(
								context, null);

						Bundle bRdTask = RequestParams.buildRecommendBundle(
								appinfo, true);

						if (returncode == 3 
								&& (appinfo.status == 4 || appinfo.status == 2 )) {
							//卸载本地应用
							Analytics.onEvent("uninstall_success", appinfo.appId);
							TaskScheduler.handleAppStatus(appinfo);
							if (bRdTask != null) {
								bRdTask.putString("status", "uninstall");
								RequestTaskExecutor.submit(rdTask, bRdTask, false);
							}
						} else if ( (returncode == 4 && (appinfo.status == 1)) ) {
							
							Analytics.onEvent("install_success", appinfo.appId);
							TaskScheduler.handleAppStatus(appinfo);

							if (bRdTask != null) {
								bRdTask.putString("status", "install");
								RequestTaskExecutor.submit(rdTask, bRdTask, false);
							}
							installed = true;
						} else if ( (returncode == 4 && (appinfo.status == 2 || appinfo.status == 0)) ) {
							Analytics.onEvent("install_success", appinfo.appId);
							TaskScheduler.handleAppStatus(appinfo);
							if (bRdTask != null) {
								bRdTask.putString("status", "update_install");
								RequestTaskExecutor.submit(rdTask, bRdTask, false);
							}
							installed = true;
						}

						if (installed) {
							DownloadTaskList tasklist = AppContext.getInstance().taskList;
							DownloadTask task = tasklist.findByKey(appinfo.appId);
							if (task != null) 
							{
								DownloadNotifier.getInstance().cancel(task.id);
								// With the download screen open it removes the entry itself;
								// otherwise the list entry and database row are deleted here.
								if (DownloadActivity.getInstance() != null)
								{
									DownloadActivity.getInstance().removeApp(appinfo.appId);
								}
								else
								{
									tasklist.removeByKey(appinfo.appId);
									AppContext ctl = AppContext.getInstance();
									AppDatabase db = ctl.getDatabase();
									db.deleteTask(appinfo.appId);
								}
							}
						}
						
						// Refreshes the stored status so the next pass compares against the
						// current state and does not report the same change again.
						appinfo.updateStatus(context);
					}
				}
			}
		}
	}
	
	/**
	 * True only when a download task exists for the package with the same version code, its file
	 * exists, and the file's CRC32 equals the recorded value; a CRC of 0 never counts as valid.
	 */
	public static boolean isDownloadedAndValid(String packagename, int versioncode) {
		boolean toReturn = false;
		DownloadTask oldTask = AppContext.getInstance().taskList.getByPackageName(
				packagename);
		if (oldTask != null) {
			if (oldTask.versionCode == versioncode) {
				long crc32 = oldTask.crc32;
				String filename = oldTask.filePath;
				if (PackageValidator.exists(filename)) {
					long i = PackageValidator.crc32(filename);
					if (i == crc32 && i != 0) {
						toReturn = true;
					} else {
						Log.d("Rmd1.0.6h", "not equal");
					}
				}
			}
		}
		return toReturn;
	}
	
	
	/**
	 * Starts at 3 and stays so for a null context or PackageManager. Not installed gives 1 with a
	 * valid download, else 3. Installed gives 4 when versionCode is not above the installed one;
	 * otherwise 0 with a valid download, else 2. Example: installed 5, offered 7, verified file
	 * present gives 0.
	 */
	public static int getAppStatus(Context ctx, String packagename,
			int versionCode) {
		int result = 3;
		if (ctx != null) {
			PackageManager localPackageManager = ctx
					.getPackageManager();
			if (localPackageManager != null) {
				PackageInfo packageinfo = null;
				try{
					packageinfo = localPackageManager
							.getPackageInfo(packagename, 0);
				} catch ( PackageManager.NameNotFoundException e ) {
					// When no valid download exists, packageinfo stays null and the branch below
					// repeats the check and yields 3.
					if ( isDownloadedAndValid(packagename, versionCode) ) {
						result = 1;
						return result;
					}
				}
				if (packageinfo != null) {
					if (versionCode > packageinfo.versionCode) {

						if (isDownloadedAndValid(
								packagename, versionCode))
							result = 0;
						else
							result = 2;
					} else {

						result = 4;
					}

				} else {
					
					if (isDownloadedAndValid(
							packagename, versionCode))
						result = 1;
					else
						result = 3;
				}
			
			}
		}
		
		return result;
	}
	
	
	
	
	public static boolean checkAppNameList(Context context, ResultCallback callback) {
		// 604800000 ms is seven days; a request goes out once at least that much time has passed
		// since the stored time, and a clock set before that time gives a negative gap and no
		// request.
		final long checkPeriod = 604800000L;
		boolean result = false;
		long checkTime = RecommendPrefs.getTimestamp(context, "l_time_getappname");
		long timeDiff = System.currentTimeMillis() - checkTime;
		if (timeDiff >= checkPeriod) {
			Log.d("Rmd1.0.6h", "AppNameList is outofdate , Distance is " + timeDiff);
			Bundle bundle = RequestParams.buildCommonBundle();

			AppNameListTask appNameTask = new AppNameListTask(context, callback);
			RequestTaskExecutor.submit(appNameTask, bundle, true);
			result = true;
		} else {
			Log.d("Rmd1.0.6h", "AppNameList is not outofdate, Distance is " + timeDiff);	
			result = false;
		}
		return result;

	}
	
	
	/**
	 * Requests the list when 86400000 ms (one day) has passed since the last update, or sooner
	 * when the in-memory list is null or empty. Returns true only when a request was submitted,
	 * and false for a null context.
	 */
	public static boolean checkAppList(Context ctx, ResultCallback callback) {
		
		final long lAppListUpdatePeriod = 86400000L;

		boolean result = false;
		if (ctx != null) {
			final long lastUpdateTime = RecommendPrefs.getAppListTime(ctx);
			final long distance = System.currentTimeMillis()
					- lastUpdateTime;
			if (distance >= lAppListUpdatePeriod) {
				Log.d("Rmd1.0.6h", "AppList is outofdate , Distance is " + distance);
				
				Analytics.onEvent("into_listActivity");
				Analytics.onEvent("into_listActivity");

				Bundle bundle = RequestParams.buildPackageBundle(ctx);
				
				AppListTask appListTask = new AppListTask(ctx, callback);
				RequestTaskExecutor.submit(appListTask, bundle, true);
				result = true;
				
			} else {
				AppInfoList appinfolist = AppContext.getInstance().getAppInfoList();
				if ( appinfolist == null || appinfolist.size() == 0 ) {
					Log.d("Rmd1.0.6h", "AppList is null , force to request " + distance);
					
					Analytics.onEvent("into_listActivity");
					Analytics.onEvent("into_listActivity");

					Bundle bundle = RequestParams.buildPackageBundle(ctx);

					AppListTask appListTask = new AppListTask(ctx, callback);
					RequestTaskExecutor.submit(appListTask, bundle, true);
					result = true;
					
				} else {
					Log.d("Rmd1.0.6h", "AppList is not outofdate, Distance is " + distance);	
					result = false;
				}
			}
		} 
		return result;
	}
	
	/**
	 * Skips every time check and returns true.
	 */
	public static boolean forceAppList(Context context, ResultCallback callback) {
		Bundle bundle = RequestParams.buildPackageBundle(context);
		AppListTask appListTask = new AppListTask(context, callback);
		RequestTaskExecutor.submit(appListTask, bundle, true);
		Analytics.onEvent("into_listActivity");
		Analytics.onEvent("into_listActivity");
		return true;
	}
	
	
	public static boolean uploadActionLog(Context context, ResultCallback callback) {
		boolean toReturn = false;
		if (context != null) {
			long timestamp = RecommendPrefs.getUploadLogTime(context);
			final long distance = System.currentTimeMillis() - timestamp;
			// Six hours is 21600000 ms. When due, true is returned even if no payload could be
			// built and nothing is sent.
			if (distance >= 6L * 60L * 60L * 1000L) {
				Log.d("Rmd1.0.6h", "ActionLog is outofdate , Distance is " + distance);
				UploadLogTask uploadLogTask = new UploadLogTask(context, callback);
				byte[] data = uploadLogTask.buildEncryptedPayload();
				if (data != null) {
					uploadLogTask.setData(data);
					RequestTaskExecutor.submit(uploadLogTask, null, true);
					toReturn = true;
				} else {
					Log.d("Rmd1.0.6h", "UploadActionLogTask data is null");
					toReturn = true;
				}

			} else {
				Log.d("Rmd1.0.6h", "ActionLog is not outofdate, Distance is " + distance);	
				toReturn = false;
			}
		}
		return toReturn;
	}

	
	
	public static boolean uploadAppInfo(Context context,
			ResultCallback callback) {
		
		if (context == null ) {
			return false;
		}
		
		boolean toReturn = false;
		long timestamp = 0;
		String filename = "tj.rc";
		// The last upload time is read as text from tj.rc; a null or empty result leaves the
		// timestamp at 0.
		String result = RecommendHelper.readFileContent(filename);
		if ( result != null && (result.length() > 0) ) {
			timestamp = Long.valueOf(result);
			Log.d("Rmd1.0.6h", "last upload app info time: " + timestamp);
		} else {
			Log.d("Rmd1.0.6h", "last upload app info time: 0");
		}
		long CURRENT_TIME = System.currentTimeMillis();
		
		
		Time current = new Time();
		current.set(CURRENT_TIME);
		
		int current_year = current.year;
		int current_week = current.getWeekNumber();
		
		Time lastupdate = new Time();
		lastupdate.set(timestamp);
		int year = lastupdate.year;
		int week = lastupdate.getWeekNumber();

		// uploaded at most once per calendar week
		toReturn = year == current_year && week == current_week;
		
		
		if (!toReturn) {
			Log.d("Rmd1.0.6h", "AppInfo is outofdate , begin to upload");

			UploadAppInfoTask uploadTask = new UploadAppInfoTask(context,
					callback);

			byte[] data = uploadTask.buildUploadBody();

			if (data != null) {

				uploadTask.setData(data);
				RequestTaskExecutor
						.submit(uploadTask, null, true);

			} else {
				Log.d("Rmd1.0.6h", "UploadAppInfoTask data is null");

			}
			
			// Reports true whenever an upload was due, even when no body was built and nothing was
			// submitted.
			toReturn = true;

		} else {
			toReturn = false;
		}
		
		
		return toReturn;

	}
	
	
	
	
	public static boolean checkNotify(Context context, ResultCallback callback) {
		
		boolean toReturn = false;

		if (context == null) {
			return toReturn;
		}
		
		final long lNotifyPeriod = 6L * 60L * 60L * 1000L;
		long lTimeStamp = 0L;
		lTimeStamp = RecommendPrefs.getTimestamp(context, "l_timestamp_notify");
		
		String filename = "nt.rc";
		String result = RecommendHelper.readFileContent(filename);
		long timestamp = 0;
		// Non-numeric file content is ignored and counts as 0.
		if ( !TextUtils.isEmpty(result) ) {
			if ( StringUtil.isNumeric(result) ) {
				timestamp = Long.parseLong(result);
			}
		}
		// The larger of the preference and file timestamps is written back to both so they agree:
		// preference 100 and file 250 both become 250, and 250 is sent as the request timestamp.
		lTimeStamp = Math.max(lTimeStamp, timestamp);
		RecommendPrefs.setNotifyTime(context, lTimeStamp);
		RecommendHelper.writeFileContent(String.valueOf(lTimeStamp), filename);
		
		long checkTime = RecommendPrefs.getTimestamp(context, "l_time_notifyad");
		long timeDiff = System.currentTimeMillis() - checkTime;
		// Checks more than six hours since the last notify check; both branches return true, so
		// only a null context gives false.
		if (timeDiff > lNotifyPeriod) {

			Log.d("Rmd1.0.6h", "begin to check notify, distance is " + timeDiff);

			NotifyInfoTask notifyTask = new NotifyInfoTask(context, callback);
			Bundle bundle = RequestParams.buildCommonBundle();
			
			bundle.putString("v",
					"6.0");
			bundle.putString("timestamp", String.valueOf(lTimeStamp));
			
			RequestTaskExecutor.submit(notifyTask, bundle, true);
			
			toReturn = true;

		} else {
			Log.d("Rmd1.0.6h", "notify is not outofdate, distance is " + timeDiff);
			toReturn = true;
		}
		return toReturn;

	}
	
	
	

	public static void saveAppList(final Context context, final AppInfoList newAppInfoList ) {
		// save the applist to database and memory
		if (context != null && newAppInfoList != null && newAppInfoList.size()!=0) {
			Log.d("Rmd1.0.6h", "begin to saveAppList");
			final AppDatabase appDatabase = AppContext.getInstance().getDatabase();
			if (appDatabase != null) {
				ArrayList<String> oldInstalledPackage = appDatabase.getInstalledAppIds();
				if ( oldInstalledPackage != null && oldInstalledPackage.size() != 0 ) {
					// Rows for previously stored ids are deleted first, then every incoming app is
					// saved again.
					for ( int i = 0; i < oldInstalledPackage.size(); i ++ ) {
						appDatabase.deleteById( oldInstalledPackage.get(i) );
					}
					
					for ( int i = 0; i < newAppInfoList.size(); i ++ ) {
						AppInfo localAppInfo = newAppInfoList.get(i);
						if ( localAppInfo != null ) {
							// new if not seen before and created within the last 14 days
							if (!oldInstalledPackage.contains(localAppInfo.appId) && Math.abs(System.currentTimeMillis() - localAppInfo.createTime) < 1209600000L) {
								localAppInfo.isNew = true;
							} else {
								localAppInfo.isNew = false;
							}
							appDatabase.saveAppInfo(localAppInfo);
							oldInstalledPackage.remove(localAppInfo.appId);
						}
					}
				} else {
					// With no previously stored ids nothing is marked new, and each app's status
					// is refreshed before it is saved.
					for ( int i = 0; i < newAppInfoList.size(); i ++ ) {
						AppInfo localAppInfo = newAppInfoList.get(i);
						if ( localAppInfo != null ) {
							localAppInfo.isNew = false;
							localAppInfo.updateStatus(context);
							appDatabase.saveAppInfo(localAppInfo);
						}
					}
				}
				
				// The in-memory list is replaced only when a database is available.
				AppContext.getInstance().setAppInfoList(newAppInfoList);
			}
		}
	}

	/**
	 * Deletes the app's row when a database exists, then removes it from the in-memory appList
	 * either way.
	 */
	public static void removeApp(AppInfo appinfo) {
		if (appinfo != null) {
			AppDatabase db = AppContext.getInstance().getDatabase();
			if (db != null) {
				db.deleteById(appinfo.appId);
			}
			AppContext.getInstance().appList.remove(appinfo);
		}
	}
	
}
