/*
 * Refreshes the reader's status bar for the current page, then reposts the activity's own runnable
 * for 60000 ms later, so it repeats every minute until removed from the handler.
 */
package com.u17.comic.activity;

final class StatusBarRefreshRunnable implements Runnable {
    final ReadActivity activity;

    StatusBarRefreshRunnable(ReadActivity readactivity) {
        this.activity=readactivity;
    }


	@Override
	public final void run()
	{

		activity.refreshStatusBar(activity. imageContainer.getSelectPos());
		activity. messageHandler.postDelayed(activity.statusBarRefreshRunnable, 60000);
	}

}
