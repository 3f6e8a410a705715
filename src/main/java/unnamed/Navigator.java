/*
 * Opens a URL in whatever activity handles ACTION_VIEW. A null activity or URL does nothing, and a
 * missing handler is only logged.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Navigator {

	public static void open(Activity activity, String url) {
		if (activity != null && url != null) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Log.d("Rmd1.0.6h", "no activity for " + url);
			}
		}
	}
}
