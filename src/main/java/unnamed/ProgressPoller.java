/*
 * Background thread that refreshes the owner task's download notification about once a second. It
 * stops when the task is finished, its shared percent exceeds 100, or the thread is interrupted
 * during its sleep.
 */
package unnamed;

final class ProgressPoller extends Thread
{
	 final AppDownloadTask owner;
	
	ProgressPoller(AppDownloadTask appDownloadTask)
    {
        super();
        owner = appDownloadTask;
    }

    @Override
	public final void run()
    {
        int i = owner.progressPercent.get();
        do
        {
            if(i > 100 || owner.finished)
                return;
            if(owner.downloadInfo != null)
                DownloadNotifier.getInstance().update(owner.downloadInfo);
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception)
            {
                return;
            }
            i = owner.progressPercent.get();
        } while(true);
    }
}
