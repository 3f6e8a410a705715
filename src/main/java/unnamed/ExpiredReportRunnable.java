/*
 * Only while the device is connected over Wi-Fi, flags each task in the application-wide download
 * list whose status is 3 for retry and moves it to status 5. Any other network state, or a null or
 * empty list, leaves every task untouched.
 */
package unnamed;

final class ExpiredReportRunnable
        implements Runnable
{

    final TaskScheduler scheduler;

    ExpiredReportRunnable(TaskScheduler taskscheduler)
    {
        scheduler = taskscheduler;
    }

    @Override
    public final void run()
    {
        if(NetworkState.isConnected())
        {
            if(!NetworkState.isWifi())
                return;
            DownloadTaskList downloadtasklist = AppContext.getInstance().taskList;
            // The expired count is checked first, so the full scan is skipped when no task could
            // match.
            if(downloadtasklist != null && downloadtasklist.size() != 0 && downloadtasklist.getExpiredCount() != 0)
            {
                // tasks in status 3 are moved to status 5 and marked for retry
                for(int i = 0; i < downloadtasklist.size(); i++)
                {
                    DownloadTask downloadtask = downloadtasklist.get(i);
                    if(downloadtask != null && downloadtask.status == 3)
                    {
                        downloadtask.retry = true;
                        downloadtask.status = 5;
                    }
                }

            }
        }
    }
}
