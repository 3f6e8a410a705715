/*
 * Loads one bitmap off the UI thread and hands it to a callback. doInBackground fetches the image,
 * using path and key for storage when external storage is mounted, and keeps a soft reference in
 * BitmapCache.cache under key. onPostExecute then passes the result to the listener on the UI
 * thread and clears the key from BitmapCache.loading.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.lang.ref.SoftReference;

final class BitmapLoadTask extends AsyncTask {
   final Context context;
   final String url;
   final String path;
   final String key;
   final BitmapCallback listener;

   BitmapLoadTask(Context context, String url, String path, String key, BitmapCallback callback) {
      super();
      this.context = context;
      this.url = url;
      this.path = path;
      this.key = key;
      listener = callback;
   }

   @Override
   protected final Object doInBackground(Object[] os) {
     Bitmap bitmap;
     // "mounted" is the value of Environment.MEDIA_MOUNTED; without mounted storage only the url
     // is used to load.
     if (Environment.getExternalStorageState().equals("mounted")) {
         bitmap = BitmapCache.loadAndStore(url, path, key);
     } else {
         bitmap = BitmapCache.load(url);
     }
     // A null result is not put in the cache.
     if(bitmap != null) {
        BitmapCache.cache.put(key, new SoftReference<Bitmap>(bitmap));
     }
       return bitmap;
   }

   @Override
   protected final void onPostExecute(Object bitmap1) {
      Bitmap bitmap = (Bitmap)bitmap1;
      if(listener != null) {
         BitmapCallback listener1 = listener;
         String url1 = url;
         listener1.onBitmapLoaded(bitmap);
      }
      // This runs even when the listener or the bitmap is null, so the key is always cleared once
      // the task finishes.
      BitmapCache.loading.remove(key);
   }
}
