/*
 * Dialog button handler that confirms the pending JsResult, so the page's waiting dialog call
 * returns as accepted.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {
	final AppHtmlChromeClient owner;
	final JsResult result;

	JsResultConfirmListener(AppHtmlChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
