/*
 * Loader callbacks for a captcha image shown in UserInfoActivity. On success the loaded image goes
 * into the given ImageView, and on failure the activity shows a toast asking the user to retry.
 */
package com.u17.comic.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

final class CaptchaImageLoadListener
  implements OnLoadCompleteListener, OnLoadErrorListener
{
  ImageView imageView;

  public CaptchaImageLoadListener(UserInfoActivity activity, ImageView imageView)
  {
    this.activity = activity;
    this.imageView = imageView;
  }

  @Override
  public void onLoadError(LoaderTask loaderTask, int errorCode, String message)
  {
    this.activity.displayToast("验证码下载错误，请重试");
  }

  @Override
  public void onLoadComplete(LoaderTask loaderTask)
  {
    // The cast requires the loader task to produce a Bitmap.
    Bitmap bitmap = (Bitmap)loaderTask.getObject();
    this.imageView.setImageBitmap(bitmap);
  }

  final UserInfoActivity activity;
}
