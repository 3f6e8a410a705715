package unnamed;

import android.content.Context;

/**
 * Process-wide state of the recommend part: the host's ids, the app list and the download tasks
 * (both keyed by appid) and the database they are stored in.
 */
public class AppContext {
	private static AppContext instance = new AppContext();

	public Context context = null;
	public boolean running = false;
	public String appId = null;
	public String channelId = null;
	public String userId = "";
	public String phoneNumber = "";
	public String appSession = "";
	public String htmlVersion = "";
	public boolean html5Enabled = false;
	public StorageInfo storageInfo = null;
	public AppInfoList appList = new AppInfoList();
	public DownloadTaskList taskList = new DownloadTaskList();
	private AppDatabase database = null;

	public static AppContext getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}

	/** The host's user id (sdid); the app inventory is uploaded only for a known user. */
	public String getUserId() {
		return userId;
	}

	public AppDatabase getDatabase() {
		return database;
	}

	/** Loads the stored apps and tasks once; later calls only refresh. */
	public synchronized void init(Context ctx) {
		if (!running) {
			context = ctx.getApplicationContext();
			database = new AppDatabase(context);
			storageInfo = new StorageInfo();
			html5Enabled = "1".equals(RecommendPrefs.getHtml5Pref(context, "s_last_select"));
			appSession = RequestParams.buildSignature();
			taskList = database.getAllTasks();
			initAppList();
			running = true;
		}
		refresh();
	}

	public synchronized void reinit(Context ctx) {
		if (!running) {
			init(ctx);
		} else {
			context = ctx.getApplicationContext();
			refresh();
		}
	}

	public void initAppList() {
		if (database != null) {
			appList = database.getAllApps();
		}
	}

	/** Recomputes the install status of every listed app. */
	public void refresh() {
		if (context != null) {
			for (AppInfo app : appList.getList()) {
				app.updateStatus(context);
			}
		}
	}

	public AppInfoList getAppInfoList() {
		return appList;
	}

	public void setAppInfoList(AppInfoList list) {
		appList = list;
	}

	public AppInfo getAppInfo(String appId) {
		return appList.getApp(appId);
	}

	public AppInfo findApp(String packageName) {
		for (AppInfo app : appList.getList()) {
			if (app.packageName != null && app.packageName.equals(packageName)) {
				return app;
			}
		}
		return null;
	}

	/**
	 * Adds the app to the list. When the list already holds it, that entry takes the new values,
	 * so screens showing it see them.
	 */
	public void putApp(AppInfo app) {
		if (app == null) {
			return;
		}
		AppInfo old = appList.getApp(app.appId);
		if (old == null) {
			appList.addApp(app);
			return;
		}
		old.name = app.name;
		old.description = app.description;
		old.author = app.author;
		old.sortNo = app.sortNo;
		old.iconPath = app.iconPath;
		old.downloadUrl = app.downloadUrl;
		old.packageName = app.packageName;
		old.versionCode = app.versionCode;
		old.picturePath = app.picturePath;
		old.downloadCount = app.downloadCount;
		old.sizeText = app.sizeText;
		old.versionName = app.versionName;
		old.language = app.language;
		old.createTime = app.createTime;
		old.summaryOnly = app.summaryOnly;
	}

	public DownloadTask getDownloadTask(String appKey) {
		return taskList.findByKey(appKey);
	}
}
