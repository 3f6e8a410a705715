package com.feedback;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain stand-in for the feedback SDK: there is no feedback server here, so opening the feedback
 * screen says so and no reply ever comes.
 */
public class UMFeedbackService
{
	public static void enableNewReplyNotification(Context context, NotificationType type)
	{
	}

	public static void openUmengFeedbackSDK(Context context)
	{
		Toast.makeText(context, "反馈服务不可用", Toast.LENGTH_SHORT).show();
	}
}
