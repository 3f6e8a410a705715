/*
 * Shows the text carried in each message's obj on the activity's progress bar; messages without
 * obj are ignored and what is never checked.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

final class ProgressMessageHandler extends Handler{

	final FirstActivity activity;
	
	
	ProgressMessageHandler(FirstActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void handleMessage(Message msg) {
		if (msg != null && msg.obj != null) {
			activity.progressBar.setProgressInfo(msg.obj.toString());
		}
	}

}
