/*
 * Reports download and update events to Analytics for a package. The download or update event name
 * is chosen from the app's current status in AppContext's app list. Success and failure are also
 * recorded in "recommend_stat_prefs" under a key built from the current hour, the event kind and
 * the recommendation id, with 1 for success and 0 for failure. Packages missing from the app list,
 * and statuses other than those checked, report nothing.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class StatReporter {
   /**
    * Status 1 maps to download and status 0 to update; each sends one event with the package name
    * and one without.
    */
   public static void reportInstallDirect(String packageName) {
      if(packageName != null) {
         AppInfo appInfo = AppContext.getInstance().appList.getApp(packageName);
         if(appInfo != null) {
            if(appInfo.status == 1) {
               Analytics.onEvent("download_install_direct", packageName);
               Analytics.onEvent("download_install_direct");
            }
            else if(appInfo.status == 0) {
               Analytics.onEvent("update_install_direct", packageName);
               Analytics.onEvent("update_install_direct");
            }
         }
      }
   }

   /**
    * A click on status 3 or 2 is logged per package. A positive downloadedSize also sends a
    * continue event for the download or update.
    */
   public static void reportClick(String packageName, long downloadedSize) {
      if(packageName != null) {
         AppInfo appInfo = AppContext.getInstance().appList.getApp(packageName);
         if(appInfo != null) {
            if(appInfo.status == 3) {
               Analytics.onEvent("click_download", packageName);
            }
            else if(appInfo.status == 2) {
               Analytics.onEvent("click_update", packageName);
            }

            if(downloadedSize > 0) {
               if(appInfo.status == 3) {
                  Analytics.onEvent("download_continue");
               }
               else if(appInfo.status == 2) {
                  Analytics.onEvent("update_continue");
               }
            }
         }
      }
   }

   public static void reportSuccess(String packageName) {
      if(packageName != null) {
         AppInfo appInfo = AppContext.getInstance().appList.getApp(packageName);
         if(appInfo != null && AppContext.getInstance().context != null) {
            Context context = AppContext.getInstance().context;
            // Keys group results by hour in the default time zone, in the form
            // "<yyyy-MM-dd-HH>|download_app_success-<recommendId>".
            String hourPrefix = new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + "|";
            if(appInfo.status == 3) {
               Analytics.onEvent("download_success", packageName);
               PrefsUtil.put(context, "recommend_stat_prefs", hourPrefix + "download_app_success-" + appInfo.recommendId, Integer.valueOf(1));
            }
            else if(appInfo.status == 2) {
               Analytics.onEvent("update_success", packageName);
               PrefsUtil.put(context, "recommend_stat_prefs", hourPrefix + "update_app_success-" + appInfo.recommendId, Integer.valueOf(1));
            }
         }
      }
   }

   /**
    * Maps an error code to a reason event, with the download_ or update_ prefix chosen by
    * isDownload. 103 and 105 count as no network; 104, 109 and 203 as no space; 2 as cancelled;
    * 107 as no file; 202 as server error. Any other code sends no reason event.
    */
   private static void reportFailureReason(boolean isDownload, int errorCode) {
      if(isDownload) {
         if(errorCode == 103 || errorCode == 105) {
            Analytics.onEvent("download_failed_no_network");
         }
         else if((errorCode == 109 || (errorCode == 104)) || errorCode == 203) {
            Analytics.onEvent("download_failed_no_space");
         }
         else if(errorCode == 2) {
            Analytics.onEvent("download_failed_cancel");
         }
         else if(errorCode == 107) {
            Analytics.onEvent("download_no_file");
         }
         else if(errorCode == 202) {
            Analytics.onEvent("download_server_error");
         }
      }
      else if(errorCode == 103 || errorCode == 105) {
         Analytics.onEvent("update_failed_no_network");
      }
      else if((errorCode == 109 || (errorCode == 104)) || errorCode == 203) {
         Analytics.onEvent("update_failed_no_space");
      }
      else if(errorCode == 2) {
         Analytics.onEvent("update_failed_cancel");
      }
      else if(errorCode == 107) {
         Analytics.onEvent("update_no_file");
      }
      else if(errorCode == 202) {
         Analytics.onEvent("update_server_error");
      }
   }

   public static void reportFailure(String packageName, int errorCode) {
      if(packageName != null) {
         AppInfo appInfo = AppContext.getInstance().appList.getApp(packageName);
         if(appInfo != null && AppContext.getInstance().context != null) {
            Context context = AppContext.getInstance().context;
            String hourPrefix = new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + "|";
            if(appInfo.status == 3) {
               Analytics.onEvent("download_fail", packageName);
               StatReporter.reportFailureReason(true, errorCode);
               // Failure writes 0 under the same key a success writes 1 to, so within the same
               // hour and recommendation id the later result replaces the earlier one.
               PrefsUtil.put(context, "recommend_stat_prefs", hourPrefix + "download_app_success-" + appInfo.recommendId, Integer.valueOf(0));
            }
            else if(appInfo.status == 2) {
               Analytics.onEvent("update_fail", packageName);
               StatReporter.reportFailureReason(false, errorCode);
               PrefsUtil.put(context, "recommend_stat_prefs", hourPrefix + "update_app_success-" + appInfo.recommendId, Integer.valueOf(0));
            }
         }
      }
   }
}
