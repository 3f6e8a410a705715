/*
 * Dismisses the host's progress dialog as soon as the web view reports more than 20 percent
 * progress, if an action listener is attached.
 */
package com.u17.comic.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class UserInfoWebChromeClient extends WebChromeClient {
    final UserInfoFragment fragment;

    UserInfoWebChromeClient(UserInfoFragment userinfofragment) {
        super();
        fragment = userinfofragment;
    }

    @Override
    public final void onProgressChanged(WebView webview, int i) {
        super.onProgressChanged(webview, i);
        // Progress runs from 0 to 100, so the dialog is dismissed at 21 even though the page is
        // still loading.
        if (i > 20 && fragment.actionListener != null) {
            fragment.actionListener.onProgressDialogDismiss();
        }
    }
}
