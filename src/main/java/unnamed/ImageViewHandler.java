/*
 * Takes messages carrying a Bitmap in obj and sets that bitmap on the held ImageView on the
 * handler's thread. Messages without a bitmap are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageViewHandler extends Handler {
   final ImageView imageView;

   ImageViewHandler(ImageView view) {
     super();
      imageView = view;
   }

   @Override
   public final void handleMessage(Message message) {
      Bitmap bitmap = (Bitmap)message.obj;
      if(bitmap != null) {
         imageView.setImageBitmap(bitmap);
         super.handleMessage(message);
      }
   }
}
