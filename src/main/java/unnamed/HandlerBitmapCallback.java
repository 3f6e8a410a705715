/*
 * Passes a loaded bitmap to a Handler. Each non-null bitmap is sent as a message with what 0 and
 * the bitmap in obj, and the handler applies it on its own thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class HandlerBitmapCallback implements BitmapCallback {
   final ImageView imageView;
   final Handler handler;

   HandlerBitmapCallback(ImageView view, Handler handler) {
     super();
      imageView = view;
      this.handler = handler;
   }

   @Override
   public final void onBitmapLoaded(Bitmap bitmap) {
      if(imageView != null && bitmap != null) {
         Message message = new Message();
         message.what = 0;
         message.obj = bitmap;
         handler.sendMessage(message);
      }
   }
}
