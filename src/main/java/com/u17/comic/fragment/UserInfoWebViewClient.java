/*
 * Tracks page loads for the fragment with a counter in fragment.pageState. Each page start raises
 * the counter and shows the progress dialog unless isBusy is set. Each finish lowers the counter
 * and dismisses the dialog when it reaches zero. Clicked links load in the same web view. An error
 * sets isBusy so that the next start shows no dialog, and on API levels below 14 it also adjusts
 * the counter.
 */
package com.u17.comic.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UserInfoWebViewClient extends WebViewClient {
    final UserInfoFragment fragment;

    UserInfoWebViewClient(UserInfoFragment userinfofragment) {
        super();
        fragment = userinfofragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Loading the URL here and returning true keeps navigation inside this WebView instead of
        // passing it to another app.
        webview.loadUrl(s);
        return true;
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        // A negative count, such as -1 after an extra finish, is reset to 0 first, so each start
        // leaves the count at 1 or more.
        if (fragment.pageState < 0) {
            fragment.pageState = 0;
        }
        fragment.pageState = 1 + fragment.pageState;
        if (!fragment.isBusy && fragment.actionListener != null) {
            fragment.actionListener.onProgressDialogShow("\u52A0\u8F7D\u4E2D", "\u6B63\u5728\u8BF7\u6C42\u9875\u9762");
        }
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        // Example: a start takes the count from 0 to 1 and a finish takes it back to 0, which
        // dismisses the dialog; a redirect start in between takes it to 2, so dismissal waits for
        // both finishes.
        fragment.pageState = -1 + fragment.pageState;
        if (fragment.isBusy) {
            // Clearing isBusy on any finish lets the next page start show the dialog again.
            fragment.isBusy = false;
        }
        super.onPageFinished(webview, s);
        if (fragment.pageState == 0 && fragment.actionListener != null) {
            fragment.actionListener.onProgressDialogDismiss();
        }
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        fragment.isBusy = true;
        // Build.VERSION.SDK is the API level as a string. Below 14, a count of 0 becomes 2 here
        // and then drops to 1 in the next check, while a count of 3 just drops to 2.
        if (Integer.parseInt(Build.VERSION.SDK) < 14 && fragment.pageState == 0) {
            fragment.pageState = 2;
        }
        if (Integer.parseInt(Build.VERSION.SDK) < 14 && fragment.pageState > 0) {
            UserInfoFragment userinfofragment = fragment;
            userinfofragment.pageState = -1 + userinfofragment.pageState;
        }
        Log.i((new StringBuilder(String.valueOf(UserInfoFragment.logTag))).append("==webview --onreceivedError").toString(), (new StringBuilder("errorcode:")).append(i).append(" description:").append(s).toString());
        super.onReceivedError(webview, i, s, s1);
    }
}
