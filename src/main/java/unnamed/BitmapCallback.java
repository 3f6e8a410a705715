/*
 * Implementations receive one Bitmap through onBitmapLoaded.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap);
}
