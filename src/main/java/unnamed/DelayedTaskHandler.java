/*
 * Runs one of four TaskScheduler checks, chosen by the message's what code, with the Context
 * carried in msg.obj and no callback passed.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class DelayedTaskHandler extends Handler
{
	/**
	 * Handle a task message.
	 * @param msg	Task message
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		Context context = (Context)msg.obj;
		// A message without a Context is dropped entirely, including the super call; unknown what
		// codes still reach super.
		if (context != null)
		{
			switch (msg.what)
			{
			case 3:
				TaskScheduler.checkAppList(context, null);
				break;
			case 2:
				TaskScheduler.checkNotify(context, null);
				break;
			case 1:
				TaskScheduler.uploadAppInfo(context, null);
				break;
			case 0:
				TaskScheduler.uploadActionLog(context, null);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
