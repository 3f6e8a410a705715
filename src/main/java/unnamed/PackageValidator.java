/*
 * Checks on downloaded package files: the extension, whether the path is a regular file, and a
 * CRC32 computed by streaming the file in 8 KB blocks.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

public class PackageValidator {

	public static boolean isApkPath(String path) {
		return path != null && path.toLowerCase().endsWith(".apk");
	}

	public static boolean exists(String path) {
		return path != null && new File(path).isFile();
	}

	/** CRC32 of the file, 0 when it cannot be read. */
	public static long crc32(String path) {
		CRC32 crc = new CRC32();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				crc.update(buffer, 0, n);
			}
			return crc.getValue();
		} catch (Exception e) {
			// A 0 from a read failure cannot be told apart from a file whose CRC32 really is 0.
			return 0L;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
