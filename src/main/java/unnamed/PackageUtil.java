/*
 * Package file helpers: checking that a downloaded APK is readable, launching the system
 * installer, and reading an installed app's version code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.zip.ZipFile;

public class PackageUtil {

	/** True when the file is a readable package archive with a manifest. */
	public static boolean isApkComplete(String path) {
		ZipFile zip = null;
		try {
			// A download cut short lacks the zip's central directory at the end, so opening it
			// throws and false is returned.
			zip = new ZipFile(path);
			return zip.getEntry("AndroidManifest.xml") != null;
		} catch (Exception e) {
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void install(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "install failed: " + e);
		}
	}

	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			// Returns 0 when the package is not installed or the lookup fails.
			return 0;
		}
	}
}
