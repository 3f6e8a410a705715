/*
 * Dialog click handler that cancels the dialog and opens PassportSndaActivity from the context
 * captured at construction.
 */
package com.u17.comic.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.u17.comic.activity.PassportSndaActivity;

final class StartPassportSndaListener implements
		DialogInterface.OnClickListener {

	/**
	 * The dialog provides no context to start an activity from, so this one is kept.
	 */
	final Context context;

	StartPassportSndaListener(Context context) {
		super();
		this.context = context;
	}

	public final void onClick(DialogInterface arg0, int arg1) {

		arg0.cancel();
		Intent intent = new Intent();
		intent.setClass(context, PassportSndaActivity.class);
		context.startActivity(intent);
	}
}
