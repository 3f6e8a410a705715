package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class StatReporter {
   public static void reportInstallDirect(String packageName) {
      if(packageName != null) {
         AppInfo appInfo = AppContext.getInstance().appList.getApp(packageName);
         if(appInfo != null) {
            if(appInfo.status == 1) {
               Analytics.recordEvent("download_install_direct", packageName);
               Analytics.submitEvent("download_install_direct");
            }
            else if(appInfo.status == 0) {
               Analytics.recordEvent("update_install_direct", packageName);
               Analytics.submitEvent("update_install_direct");
            }
         }
      }
   }

   public static void reportClick(String packageName, long downloadedSize) {
      if(packageName != null) {
         AppInfo appInfo = AppContext.getInstance().appList.getApp(packageName);
         if(appInfo != null) {
            if(appInfo.status == 3) {
               Analytics.recordEvent("click_download", packageName);
            }
            else if(appInfo.status == 2) {
               Analytics.recordEvent("click_update", packageName);
            }

            if(downloadedSize > 0) {
               if(appInfo.status == 3) {
                  Analytics.incrementCounter("download_continue");
               }
               else if(appInfo.status == 2) {
                  Analytics.incrementCounter("update_continue");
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
            String hourPrefix = new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + "|";
            if(appInfo.status == 3) {
               Analytics.recordEvent("download_success", packageName);
               PrefsUtil.put(context, "recommend_stat_prefs", hourPrefix + "download_app_success-" + appInfo.recommendId, Integer.valueOf(1));
            }
            else if(appInfo.status == 2) {
               Analytics.recordEvent("update_success", packageName);
               PrefsUtil.put(context, "recommend_stat_prefs", hourPrefix + "update_app_success-" + appInfo.recommendId, Integer.valueOf(1));
            }
         }
      }
   }

   private static void reportFailureReason(boolean isDownload, int errorCode) {
      if(isDownload) {
         if(errorCode == 103 || errorCode == 105) {
            Analytics.incrementCounter("download_failed_no_network");
         }
         else if((errorCode == 109 || (errorCode == 104)) || errorCode == 203) {
            Analytics.incrementCounter("download_failed_no_space");
         }
         else if(errorCode == 2) {
            Analytics.incrementCounter("download_failed_cancel");
         }
         else if(errorCode == 107) {
            Analytics.incrementCounter("download_no_file");
         }
         else if(errorCode == 202) {
            Analytics.incrementCounter("download_server_error");
         }
      }
      else if(errorCode == 103 || errorCode == 105) {
         Analytics.incrementCounter("update_failed_no_network");
      }
      else if((errorCode == 109 || (errorCode == 104)) || errorCode == 203) {
         Analytics.incrementCounter("update_failed_no_space");
      }
      else if(errorCode == 2) {
         Analytics.incrementCounter("update_failed_cancel");
      }
      else if(errorCode == 107) {
         Analytics.incrementCounter("update_no_file");
      }
      else if(errorCode == 202) {
         Analytics.incrementCounter("update_server_error");
      }
   }

   public static void reportFailure(String packageName, int errorCode) {
      if(packageName != null) {
         AppInfo appInfo = AppContext.getInstance().appList.getApp(packageName);
         if(appInfo != null && AppContext.getInstance().context != null) {
            Context context = AppContext.getInstance().context;
            String hourPrefix = new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + "|";
            if(appInfo.status == 3) {
               Analytics.recordEvent("download_fail", packageName);
               StatReporter.reportFailureReason(true, errorCode);
               PrefsUtil.put(context, "recommend_stat_prefs", hourPrefix + "download_app_success-" + appInfo.recommendId, Integer.valueOf(0));
            }
            else if(appInfo.status == 2) {
               Analytics.recordEvent("update_fail", packageName);
               StatReporter.reportFailureReason(false, errorCode);
               PrefsUtil.put(context, "recommend_stat_prefs", hourPrefix + "update_app_success-" + appInfo.recommendId, Integer.valueOf(0));
            }
         }
      }
   }
}
