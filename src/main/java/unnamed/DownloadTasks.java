/*
 * Starts and cancels app downloads described by a DownloadTask record. startDownload builds a
 * visible or silent download task bound to the app and points it at the record's url and save
 * directory. It then submits the task as new or restarts an existing download id through
 * RequestTaskExecutor, and writes the id and status back into the record. cancelDownload cancels
 * the running handle if there is one and deletes the app's task from the database.
 */
package unnamed;

import android.util.Log;

import java.io.File;

public class DownloadTasks {
   public static void startDownload(DownloadTask task, ResultCallback listener, boolean resume, boolean silent) {
      if(task != null) {
         String url = task.url;
         Log.d("Rmd1.0.6h", "Download URL:" + url);
         AppDownloadTask downloadTask = null;
         if(!silent) {
            downloadTask = new AppDownloadTask(AppContext.getInstance().getContext(), listener);
         }
         else {
            downloadTask = new SilentDownloadTask(AppContext.getInstance().getContext(), listener);
         }

         downloadTask.bindApp(task.appKey, task.packageName);
         downloadTask.setUrl(url);
         // A savePath containing ".apk" is treated as a file path and its parent directory is
         // used, e.g. "/x/app.apk" gives "/x".
         if(task.savePath.lastIndexOf(".apk") == -1) {
            downloadTask.setSaveDir(task.savePath);
         }
         else {
            downloadTask.setSaveDir(new File(task.savePath).getParent());
         }

         downloadTask.setFileInfo(task.packageName, task.fileName);
         if(resume) {
            // An id of 0 means nothing was submitted before, so a new download is submitted even
            // though resume was asked for.
            if(task.downloadId == 0) {
               task.downloadId = RequestTaskExecutor.submit(downloadTask, null, false);
            }
            else {
               if(silent) {
                  task.silent = true;
                  task.status = 3;
               }

               RequestTaskExecutor.restartTask(task.downloadId, downloadTask, null, false);
            }
         }
         else {
            // Without resume the task is told not to continue a partial file, and the record
            // always gets a fresh id.
            downloadTask.setResume(false);
            task.downloadId = RequestTaskExecutor.submit(downloadTask, null, false);
         }

         // Status ends as 0 on every path, including after the silent-restart branch above.
         task.status = 0;
      }
   }

   public static void cancelDownload(DownloadTask task) {
      if(task != null) {
         DownloadHandle handle = RequestTaskExecutor.getInstance().getHandle(task.downloadId);
         if(handle != null) {
            handle.cancel();
            task.status = 4;
         }

         // The database entry is deleted even when no running handle was found.
         AppDatabase database = AppContext.getInstance().getDatabase();
         if(database != null) {
            database.deleteTask(task.appKey);
         }
      }
   }
}
