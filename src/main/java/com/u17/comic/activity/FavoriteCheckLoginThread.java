package com.u17.comic.activity;

/**
 * Runs the login check off the UI thread: in "sdo" mode checkLogin waits for a message that the
 * UI thread must handle.
 */
final class FavoriteCheckLoginThread extends Thread {
    final FavoriteActivity activity;

    FavoriteCheckLoginThread(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.checkLogin();
    }
}
