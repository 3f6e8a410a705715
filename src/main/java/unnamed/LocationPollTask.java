package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Quick check run shortly after start: queues the action-log upload, the app inventory upload,
 * the notice check and the app-list check (DelayedTaskHandler messages 0 to 3), then compares the
 * install state of the listed apps.
 */
final class LocationPollTask implements Runnable {
	final TaskScheduler scheduler;

	LocationPollTask(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {
		Context context = AppContext.getInstance().getContext();
		if (context != null) {
			Handler handler = new DelayedTaskHandler();
			for (int i = 0; i < 4; i++) {
				handler.sendMessage(handler.obtainMessage(i, context));
			}
			scheduler.checkInstalledApps();
		}
	}
}
