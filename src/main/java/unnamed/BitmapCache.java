package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Images of the recommend screens, kept in memory and as files named by the url's hash.
 */
public class BitmapCache {
	static Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	static Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

	/** Shows the image in the view, loading it in the background when it is not in memory. */
	public static void load(Context context, ImageView view, String url, String dir) {
		String key = UrlHasher.hash(url);
		SoftReference<Bitmap> ref = cache.get(key);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else if (loading.add(key)) {
			new BitmapLoadTask(context, url, dir, key,
					new HandlerBitmapCallback(view, new ImageViewHandler(view))).execute();
		}
	}

	/** The image from the file dir/key, fetched and stored there first when missing. */
	static Bitmap loadAndStore(String url, String dir, String key) {
		File file = new File(dir, key);
		if (!file.isFile()) {
			new File(dir).mkdirs();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new URL(url).openStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				closeQuietly(out);
				closeQuietly(in);
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	static Bitmap load(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
