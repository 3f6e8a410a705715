/*
 * Each getter builds a new StatFs on the external storage root, and if that fails the size reads
 * 0. getFreeSize counts only the bytes available to the app.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes of the external storage in bytes.
 */
public class StorageInfo {

	private StatFs stat() {
		try {
			return new StatFs(Environment.getExternalStorageDirectory().getPath());
		} catch (Exception e) {
			return null;
		}
	}

	public long getTotalSize() {
		StatFs fs = stat();
		return fs == null ? 0L : fs.getTotalBytes();
	}

	public long getFreeSize() {
		StatFs fs = stat();
		return fs == null ? 0L : fs.getAvailableBytes();
	}
}
