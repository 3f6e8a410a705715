/*
 * Shows UI feedback: a long toast, a path-choosing dialog that reports through
 * ChooseCompleteListener, and a font-size dialog whose positive button calls the given listener.
 */
package com.u17.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.u17.comic.ui.FontSizeDialog;
import com.u17.comic.ui.PathChooseDialog;
import com.u17.comic.ui.PathChooseDialog.ChooseCompleteListener;

public class UIHelper {
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_LONG).show();
	}

	public static void showFilePathDialog(Activity context,
			PathChooseDialog.ChooseCompleteListener listener) {
		PathChooseDialog dialog = new PathChooseDialog(context, listener);
		dialog.show();
	}

	public static void showTuCaoFontDialog(Activity context,
			DialogInterface.OnClickListener listener) {
		// Each call builds and shows a new dialog; nothing here keeps it for reuse.
		FontSizeDialog dialog = new FontSizeDialog(context);
		dialog.setPositiveButtonListener(listener);
		dialog.show();
	}
}
