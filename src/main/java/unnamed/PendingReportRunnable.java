/*
 * Periodic check: when the network allows downloads, moves each task in status 2 to status 5 with
 * retry and notify set, refreshes the download notification, and re-posts the scheduler's periodic
 * task on its long handler. Every path re-posts it, so the check keeps recurring.
 */
package unnamed;

final class PendingReportRunnable
        implements Runnable
{

    final TaskScheduler scheduler;

    PendingReportRunnable(TaskScheduler taskscheduler)
    {
        scheduler = taskscheduler;
    }

    @Override
    public final void run()
    {
        if(!NetworkState.isConnected())
        {
            // 0x36ee80 is 3,600,000 ms, so when nothing can be done the next check is one hour
            // away.
            scheduler.longHandler.postDelayed(scheduler.periodicTask, 0x36ee80L);
        } 
        else
        {
            // On a non-Wi-Fi connection, tasks are left waiting only when the Wi-Fi-only download
            // preference is on.
            if(!NetworkState.isWifi() && RecommendPrefs.isWifiDownloadEnabled())
            {
                scheduler.longHandler.postDelayed(scheduler.periodicTask, 0x36ee80L);
                return;
            }
            DownloadTaskList downloadtasklist = AppContext.getInstance().taskList;
            if(downloadtasklist == null || downloadtasklist.size() == 0 || downloadtasklist.getPendingCount() == 0)
            {
                scheduler.longHandler.postDelayed(scheduler.periodicTask, 0x36ee80L);
                return;
            }
            // tasks in status 2 are moved to status 5 and marked for retry
            for(int i = 0; i < downloadtasklist.size(); i++)
            {
                DownloadTask downloadtask = downloadtasklist.get(i);
                if(downloadtask != null && downloadtask.status == 2)
                {
                    downloadtask.retry = true;
                    downloadtask.notify = true;
                    downloadtask.status = 5;
                }
            }

            DownloadNotifier.getInstance().update();
            // After requeuing tasks, the next check comes sooner, in 120000 ms (two minutes).
            scheduler.longHandler.postDelayed(scheduler.periodicTask, 120000L);
        }
    }
}
