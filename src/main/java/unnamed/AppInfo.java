package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * A recommended app (row of r_appinfo). status: 0 update downloaded, 1 downloaded, 2 update
 * available, 3 not installed, 4 installed.
 */
public class AppInfo {
	public String appId;
	public String name;
	public String description;
	public String author;
	public int sortNo;
	public String iconPath;
	public String downloadUrl;
	public String packageName;
	public int versionCode;
	/** Screenshot paths separated by ";". */
	public String picturePath;
	public int downloadCount;
	public String sizeText;
	public String versionName;
	public String language;
	public long createTime;
	/** True while only the list summary is known, so the detail must be loaded. */
	public boolean summaryOnly;
	public boolean fromServer;
	public boolean isNew;
	public int status = 3;
	/** 3 silent download, 2 silent update. */
	public int silentMode;
	public String recommendId;
	public Bitmap iconData;
	/** Screen to tell about downloads started for this app. */
	public WeakReference<ResultCallback> listenerRef;

	public void updateStatus(Context context) {
		status = TaskScheduler.getAppStatus(context, packageName, versionCode);
	}

	public void addListener(ResultCallback listener) {
		listenerRef = new WeakReference<ResultCallback>(listener);
	}
}
