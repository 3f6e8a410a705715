/*
 * Maps the web toolbar buttons to navigation on the fragment's webView: back, forward and reload,
 * plus a home button that clears the cache, history, view and login cookies and resets the loading
 * state.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.R;

final class WebNavigationClickListener implements android.view.View.OnClickListener {
    final UserInfoFragment fragment;

    WebNavigationClickListener(UserInfoFragment userinfofragment) {
        fragment = userinfofragment;
    }

    /**
     * The byte argument is ignored, and this constructor only delegates.
     */
    WebNavigationClickListener(UserInfoFragment userinfofragment, byte byte0) {
        this(userinfofragment);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButton_back: 
                // Back does nothing when there is no history to return to.
                if (fragment.webView.canGoBack()) {
                    fragment.webView.goBack();
                    return;
                }
                break;
            // The button with id imageButton_settings moves forward in the history.
            case R.id.imageButton_settings: 
                fragment.webView.goForward();
                return;
            case R.id.imageButton_refresh: 
                fragment.webView.reload();
                return;
            case R.id.imageButton_home: 
                // Passing true also deletes the cached files on disk, not only the in-memory
                // cache.
                fragment.webView.clearCache(true);
                fragment.webView.clearHistory();
                fragment.webView.clearView();
                fragment.clearLoginCookies();
                fragment.setLoadingState(false);
                return;
        }
    }
}
