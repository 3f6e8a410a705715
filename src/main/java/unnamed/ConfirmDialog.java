/*
 * The static show displays a short toast, and the instance methods show an alert dialog bound to
 * the activity. showDialog always adds OK and Cancel, falling back to NoOpDialogListener when no
 * cancel listener is given. It adds a neutral button only for a non-null extra listener, labelled
 * with the text from setExtraButtonText, which must therefore be called first.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and the confirm dialogs of the recommend screens.
 */
public class ConfirmDialog {
	private final Activity activity;
	private String extraButtonText = null;

	public ConfirmDialog(Activity activity) {
		this.activity = activity;
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void setExtraButtonText(String text) {
		this.extraButtonText = text;
	}

	public void show(String title, String message, DialogInterface.OnClickListener ok) {
		showDialog(title, message, ok, null, null);
	}

	public void showDialog(String title, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener extra) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", ok);
		builder.setNegativeButton("取消", cancel != null ? cancel : new NoOpDialogListener(this));
		if (extra != null) {
			builder.setNeutralButton(extraButtonText, extra);
		}
		builder.show();
	}
}
