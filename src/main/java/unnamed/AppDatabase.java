/*
 * Stores recommended apps and download tasks in two tables through RecommendDbHelper, getting the
 * writable database on every call. Each public method is synchronized on the instance, so its
 * reads and writes never interleave. Each one catches any exception, logs it and returns what it
 * had so far: an empty or partial list, null, or no change. Rows map to AppInfo and DownloadTask
 * field by field, and both save paths update by key first and insert only when no row matched.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * r_appinfo and r_downloaded of sn_rmd.db.
 */
public class AppDatabase {
	private final RecommendDbHelper helper;

	public AppDatabase(Context context) {
		helper = new RecommendDbHelper(context);
	}

	public void close() {
		helper.close();
	}

	/**
	 * Called per operation rather than cached; SQLiteOpenHelper hands back the same open database
	 * until close releases it.
	 */
	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	public synchronized AppInfoList getAllApps() {
		AppInfoList apps = new AppInfoList();
		try {
			// Sorted by ascending sortno. If a later row fails to map, the rows already added are
			// still returned.
			Cursor c = db().query("r_appinfo", null, null, null, null, null, "sortno");
			while (c.moveToNext()) {
				apps.addApp(readApp(c));
			}
			c.close();
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "read apps: " + e);
		}
		return apps;
	}

	public synchronized AppInfo getAppInfo(String appId) {
		AppInfo app = null;
		try {
			Cursor c = db().query("r_appinfo", null, "appid=?", new String[] { appId }, null, null, null);
			if (c.moveToFirst()) {
				app = readApp(c);
			}
			c.close();
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "read app: " + e);
		}
		return app;
	}

	/**
	 * Every column is looked up by name; a column missing from the table gives index -1, the read
	 * throws, and the caller catches it.
	 */
	private static AppInfo readApp(Cursor c) {
		AppInfo app = new AppInfo();
		app.appId = c.getString(c.getColumnIndex("appid"));
		// Flags are stored as integers and only 1 reads as true, so 0, 2 or a null column all read
		// as false.
		app.summaryOnly = c.getInt(c.getColumnIndex("isbrief")) == 1;
		app.isNew = c.getInt(c.getColumnIndex("isnew")) == 1;
		app.name = c.getString(c.getColumnIndex("name"));
		app.description = c.getString(c.getColumnIndex("desc"));
		app.author = c.getString(c.getColumnIndex("author"));
		app.sortNo = c.getInt(c.getColumnIndex("sortno"));
		app.packageName = c.getString(c.getColumnIndex("pkgname"));
		app.versionCode = c.getInt(c.getColumnIndex("pkgversioncode"));
		app.iconPath = c.getString(c.getColumnIndex("iconurl"));
		app.downloadUrl = c.getString(c.getColumnIndex("downurl"));
		app.sizeText = c.getString(c.getColumnIndex("size"));
		app.language = c.getString(c.getColumnIndex("language"));
		app.createTime = c.getLong(c.getColumnIndex("createtime"));
		app.picturePath = c.getString(c.getColumnIndex("screenshoturl"));
		app.downloadCount = c.getInt(c.getColumnIndex("downnum"));
		app.versionName = c.getString(c.getColumnIndex("pkgversionname"));
		return app;
	}

	/** Inserts the app, or replaces its row. */
	public synchronized void saveAppInfo(AppInfo app) {
		ContentValues v = new ContentValues();
		v.put("appid", app.appId);
		v.put("isbrief", app.summaryOnly ? 1 : 0);
		v.put("isnew", app.isNew ? 1 : 0);
		v.put("name", app.name);
		v.put("desc", app.description);
		v.put("author", app.author);
		v.put("sortno", app.sortNo);
		v.put("pkgname", app.packageName);
		// The version code is written as a string here, while readApp reads it back with getInt.
		v.put("pkgversioncode", String.valueOf(app.versionCode));
		v.put("iconurl", app.iconPath);
		v.put("downurl", app.downloadUrl);
		v.put("size", app.sizeText);
		v.put("language", app.language);
		v.put("createtime", app.createTime);
		v.put("screenshoturl", app.picturePath);
		v.put("downnum", app.downloadCount);
		v.put("pkgversionname", app.versionName);
		try {
			SQLiteDatabase db = db();
			// Update-then-insert keyed by appid: update returns the number of rows changed, and
			// only 0 leads to an insert, so writes through here keep one row per appid.
			if (db.update("r_appinfo", v, "appid=?", new String[] { app.appId }) == 0) {
				db.insert("r_appinfo", null, v);
			}
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "save app: " + e);
		}
	}

	public synchronized void deleteById(String appId) {
		try {
			db().delete("r_appinfo", "appid=?", new String[] { appId });
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "delete app: " + e);
		}
	}

	/** The appids of all stored apps. */
	public synchronized ArrayList<String> getInstalledAppIds() {
		ArrayList<String> ids = new ArrayList<String>();
		try {
			Cursor c = db().query("r_appinfo", new String[] { "appid" }, null, null, null, null, null);
			while (c.moveToNext()) {
				ids.add(c.getString(0));
			}
			c.close();
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "read appids: " + e);
		}
		return ids;
	}

	public synchronized void updateNewFlag(String appId, boolean isNew) {
		ContentValues v = new ContentValues();
		v.put("isnew", isNew ? 1 : 0);
		try {
			db().update("r_appinfo", v, "appid=?", new String[] { appId });
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "update app: " + e);
		}
	}

	public synchronized DownloadTaskList getAllTasks() {
		DownloadTaskList tasks = new DownloadTaskList();
		try {
			Cursor c = db().query("r_downloaded", null, null, null, null, null, "id");
			while (c.moveToNext()) {
				DownloadTask t = new DownloadTask();
				t.id = c.getInt(c.getColumnIndex("id"));
				t.crc32 = c.getLong(c.getColumnIndex("cookie"));
				t.appKey = c.getString(c.getColumnIndex("appkey"));
				t.packageName = c.getString(c.getColumnIndex("pkgname"));
				t.versionCode = c.getInt(c.getColumnIndex("pkgversion"));
				t.name = c.getString(c.getColumnIndex("apptitle"));
				t.fileName = c.getString(c.getColumnIndex("filename"));
				t.totalSize = c.getLong(c.getColumnIndex("filesize"));
				t.downloadedSize = c.getLong(c.getColumnIndex("downloadedsize"));
				t.createTime = c.getLong(c.getColumnIndex("downloaddate"));
				t.url = c.getString(c.getColumnIndex("fileurl"));
				t.filePath = c.getString(c.getColumnIndex("filepath"));
				t.savePath = t.filePath;
				t.status = c.getInt(c.getColumnIndex("status"));
				t.wifiOnly = c.getInt(c.getColumnIndex("wifidownload")) == 1;
				// a download that was running when the process ended is paused now
				if (t.status == 0) {
					t.status = 4;
				}
				tasks.add(t);
			}
			c.close();
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "read tasks: " + e);
		}
		return tasks;
	}

	/** Inserts the task, or updates its row; a new row gives the task its id. */
	public synchronized void updateTask(DownloadTask t) {
		ContentValues v = new ContentValues();
		v.put("cookie", t.crc32);
		v.put("appkey", t.appKey);
		v.put("pkgname", t.packageName);
		v.put("pkgversion", t.versionCode);
		// A null title is stored as an empty string, so this method never writes null into the
		// title column.
		v.put("apptitle", t.name == null ? "" : t.name);
		v.put("filename", t.fileName);
		v.put("filesize", t.totalSize);
		v.put("downloadedsize", t.downloadedSize);
		v.put("downloaddate", t.createTime);
		v.put("fileurl", t.url);
		v.put("filepath", t.filePath);
		v.put("status", t.status);
		v.put("wifidownload", t.wifiOnly ? 1 : 0);
		try {
			SQLiteDatabase db = db();
			// Tasks are matched by appkey, not by id, so an existing row keeps its id and the
			// task's id field is ignored on update.
			if (db.update("r_downloaded", v, "appkey=?", new String[] { t.appKey }) == 0) {
				// On insert, a nonzero id is written explicitly, while 0 lets SQLite assign the
				// next rowid; insert returns that rowid, which becomes the task's id. When insert
				// fails it returns -1, and that value is stored as the id.
				if (t.id != 0) {
					v.put("id", t.id);
				}
				t.id = (int) db.insert("r_downloaded", null, v);
			}
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "save task: " + e);
		}
	}

	/**
	 * Touches only downloadedsize, leaving status and every other column as it was; no row for the
	 * key means nothing changes.
	 */
	public synchronized void updateProgress(String appKey, long downloadedSize) {
		ContentValues v = new ContentValues();
		v.put("downloadedsize", downloadedSize);
		try {
			db().update("r_downloaded", v, "appkey=?", new String[] { appKey });
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "save progress: " + e);
		}
	}

	/** Stores the finished state with the CRC32 of the file. */
	public synchronized void markCompleted(DownloadTask t) {
		// The checksum is taken before the row is written, so the stored cookie matches the file
		// as it is now. updateTask re-enters the same monitor, which Java's reentrant locks allow.
		t.crc32 = PackageValidator.crc32(t.filePath);
		updateTask(t);
	}

	public synchronized void deleteTask(String appKey) {
		try {
			db().delete("r_downloaded", "appkey=?", new String[] { appKey });
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "delete task: " + e);
		}
	}
}
