/*
 * Synchronized list of AppInfo: every method locks the instance, and getList hands out a snapshot.
 * get returns null outside the range. getApp returns the first app whose appid matches, since
 * addApp does not reject duplicates.
 */
package unnamed;

import java.util.ArrayList;

public class AppInfoList {
	private final ArrayList<AppInfo> list = new ArrayList<AppInfo>();

	public synchronized void addApp(AppInfo app) {
		list.add(app);
	}

	public synchronized int size() {
		return list.size();
	}

	public synchronized AppInfo get(int index) {
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	/** A copy, so callers may iterate while the list changes. */
	public synchronized ArrayList<AppInfo> getList() {
		return new ArrayList<AppInfo>(list);
	}

	/** The app with this appid. */
	public synchronized AppInfo getApp(String appId) {
		for (AppInfo app : list) {
			if (app.appId != null && app.appId.equals(appId)) {
				return app;
			}
		}
		return null;
	}

	public synchronized void remove(AppInfo app) {
		list.remove(app);
	}
}
