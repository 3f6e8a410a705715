package com.u17.comic.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the dialogs that draw their own title and buttons from a layout: the window has no
 * title bar.
 */
public class DialogBase extends Dialog {

	public DialogBase(Context context) {
		super(context);
	}

	public DialogBase(Context context, int theme) {
		super(context, theme);
	}

	public DialogBase(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Subclasses call this before setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
