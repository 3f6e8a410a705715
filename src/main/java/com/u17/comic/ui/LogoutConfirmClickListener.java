/*
 * Logs the user out once the prompt is confirmed. It switches the top bar back to its guest view,
 * clears the in-memory user and the saved login key and site, and then notifies the top bar's
 * cancel listener if one is set.
 */
package com.u17.comic.ui;

import android.content.DialogInterface;
import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;

final class LogoutConfirmClickListener implements DialogInterface.OnClickListener {
	
	final TopBarClickListener parent;
	
	LogoutConfirmClickListener(final TopBarClickListener parent){
		this.parent = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		parent.topBar.guestLayout.setVisibility(View.VISIBLE);
		parent.topBar.userLayout.setVisibility(View.GONE);
		parent.topBar.nicknameText.setText("");
		U17Comic.user = null;
		Config.getInstance().loginKey = "";
		Config.getInstance().loginSite = "";
		Config.getInstance().saveConfig();
        if (parent.topBar.cancelListener != null) {
            parent.topBar.cancelListener.cancel();
        }
	}
}
