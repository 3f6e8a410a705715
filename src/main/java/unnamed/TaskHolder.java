/*
 * Pairs a download handle with its request extras; a new holder starts active, with code 0.
 */
package unnamed;

import android.os.Bundle;

public class TaskHolder {
   public int code;
   public DownloadHandle task;
   public Bundle extras;
   public boolean active;

   public TaskHolder(DownloadHandle task, Bundle extras) {
      this.task = task;
      this.extras = extras;
      this.active = true;
   }
}
