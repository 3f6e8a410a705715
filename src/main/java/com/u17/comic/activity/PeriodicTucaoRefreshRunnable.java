package com.u17.comic.activity;

final class PeriodicTucaoRefreshRunnable implements Runnable {
    final ReadActivity activity;

    PeriodicTucaoRefreshRunnable(ReadActivity readactivity) {
        this.activity=readactivity;
    }


	@Override
	public final void run()
	{

		activity.refreshStatusBar(activity. imageContainer.getSelectPos());
		activity. handler3.postDelayed(activity.batteryRunnable, 60000);
	}

}
