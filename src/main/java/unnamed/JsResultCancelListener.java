/*
 * Dialog button handler that cancels the pending JsResult, so the page's waiting dialog call
 * returns as dismissed.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultCancelListener implements DialogInterface.OnClickListener {
	final AppHtmlChromeClient owner;
	final JsResult result;

	JsResultCancelListener(AppHtmlChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
