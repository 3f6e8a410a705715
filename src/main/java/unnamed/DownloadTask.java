package unnamed;

import java.lang.ref.WeakReference;

/**
 * A download (row of r_downloaded). status: 0 downloading, 1 done, 2 failed, 3 waiting for WiFi,
 * 4 paused, 5 queued to start.
 */
public class DownloadTask {
	/** Row id, also the notification id. */
	public int id;
	/** The appid of the app. */
	public String appKey;
	public String name;
	public String packageName;
	public int versionCode;
	public String url;
	public String savePath;
	public String fileName;
	public String filePath;
	public long totalSize;
	public long downloadedSize;
	public long createTime;
	public int status = 5;
	public boolean wifiOnly;
	/** True continues from the downloaded size, false restarts. */
	public boolean showTimes = true;
	public boolean retry;
	public boolean notify = true;
	public boolean silent;
	public int downloadId;
	/** CRC32 of the finished file. */
	public long crc32;
	public WeakReference<ResultCallback> listenerRef;
}
