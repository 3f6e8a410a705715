/*
 * Turns tucao error codes from the image container into toasts; codes other than the four listed
 * are ignored.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.ImageTouchContainer.OnTucaoProcessErrorListner;

final class TucaoProcessErrorListener implements OnTucaoProcessErrorListner
{

	TucaoProcessErrorListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onTucaoProcessError(int errorCode)
	{
		switch(errorCode)
		{
		case 65536:
			activity.displayToast("\u7F51\u7EDC\u4E0D\u7ED9\u529B,\u5410\u69FD\u4E0B\u8F7D\u5931\u8D25");
			break;
		case 131072:
			activity.displayToast("\u7F51\u7EDC\u4E0D\u7ED9\u529B\uFF0C\u5410\u69FD\u53D1\u5E03\u5931\u8D25\u4E86!");
			// Only for 131072, and only while tucaoMode is 2, the container is also told to catch
			// single touch events.
			if(activity.tucaoMode == 2)
				activity.imageContainer.catchSingleTouchEvent();
			break;
		case 196608:
			activity.displayToast("\u7F51\u7EDC\u4E0D\u7ED9\u529B\uFF0C\u8BF7\u91CD\u65B0\u786E\u5B9A!");
			break;
		case 262144:
			activity.displayToast("\u7F51\u7EDC\u4E0D\u7ED9\u529B\uFF0C\u8BF7\u91CD\u65B0\u5220\u9664!");
			break;
		default:
			break;
		}
	}

	final ReadActivity activity;
}
