/*
 * Helpers for the recommend screens. They style an app's action button from its status and attach
 * a click listener, and they either install a complete APK or offer to download it again. They
 * also fetch text from a URL, read and write small text files in a fixed SD card directory, gzip
 * bytes in memory, and look up resource ids by name. Lookups go through Resources.getIdentifier
 * against the app's own package, so names are resolved at run time and an unknown name yields 0.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public final class RecommendHelper {
   /**
    * Sets background, text colour and text for status values 0 to 4 and leaves the look unchanged
    * for any other value. A second pass then picks the click listener: statuses 3 and 2 get
    * InstallClickListener, 1 and 0 get DownloadButtonListener, and any other status has its
    * listener cleared. activity must be non-null whenever button and appInfo are.
    */
   public static void updateButton(Activity activity, ResultCallback listener, Button button, AppInfo appInfo, boolean confirm) {
      if(button != null && appInfo != null) {
         Context appContext = activity.getApplicationContext();
         if(appInfo.status == 3) {
            button.setBackgroundResource(getDrawableId(appContext, "sdw_recommend_btn_download_style"));
            button.setTextColor(ColorPalette.textColor);
            button.setText(getStringId(appContext, "rc_download"));
         }
         else if(appInfo.status == 4) {
            button.setBackgroundResource(getDrawableId(appContext, "sdw_recommend_btn_background_gray_normal"));
            button.setTextColor(ColorPalette.grayColor);
            button.setText(getStringId(appContext, "rc_installed"));
         }
         else if(appInfo.status == 2) {
            button.setBackgroundResource(getDrawableId(appContext, "sdw_recommend_btn_update_style"));
            button.setTextColor(ColorPalette.white);
            button.setText(getStringId(appContext, "rc_update"));
         }
         else if(appInfo.status == 1 || appInfo.status == 0) {
            button.setBackgroundResource(getDrawableId(appContext, "sdw_recommend_btn_install_style"));
            button.setTextColor(ColorPalette.white);
            button.setText(getStringId(appContext, "rc_downloaded"));
         }

         if(appInfo.status != 3 && appInfo.status != 2) {
            if(appInfo.status != 1 && appInfo.status != 0) {
               button.setOnClickListener(null);
            }
            else {
               button.setOnClickListener(new DownloadButtonListener(appInfo, activity, listener));
            }
         }
         else {
            button.setOnClickListener(new InstallClickListener(appInfo, listener, appContext, confirm));
         }
      }
   }

   /**
    * Same as openOrDownloadWithPrompt with the confirmation dialog shown.
    */
   public static void openOrDownload(Activity activity, ResultCallback listener, String path) {
      RecommendHelper.openOrDownloadWithPrompt(activity, listener, path, true);
   }

   public static void openOrDownloadWithPrompt(Activity activity, ResultCallback listener, String path, boolean showPrompt) {
      if(path != null) {
         // Installs straight away only when path passes the APK path check and the file is judged
         // complete; anything else takes the re-download path.
         if(PackageValidator.isApkPath(path) && PackageUtil.isApkComplete(path)) {
            PackageUtil.install(activity, path);
         }
         else {
            // Before prompting, the app matched to this path's task has its status refreshed and
            // passed to TaskScheduler.
            DownloadTask task = AppContext.getInstance().taskList.findTask(path);
            if(task != null) {
               AppInfo appInfo = AppContext.getInstance().findApp(task.packageName);
               if(appInfo != null) {
                  appInfo.updateStatus(activity);
                  TaskScheduler.handleAppStatus(appInfo);
               }
            }

            if(showPrompt) {
               TaskResumeClickListener resumeListener = new TaskResumeClickListener(path, activity, listener);
               // The dialog reads "Notice" and says the file is damaged and asks whether to
               // download it again. TaskResumeClickListener handles the answer.
               new ConfirmDialog(activity).show("提示", "文件已经被损坏，是否要重新下载?", resumeListener);
            }
         }
      }
   }

   /**
    * Returns the body at url decoded as UTF-8, or null if opening or reading fails. The result of
    * URL.getContent is cast to InputStream, so a content handler returning another type fails the
    * cast inside the first try and also yields null.
    */
   public static String fetchUrlContent(String url) {
      String content;
      InputStream stream;
      try {
         stream = ((InputStream)new URL(url).getContent());
      }
      catch(Exception e) {
         return null;
      }

      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf8"));
         String line = reader.readLine();
         content = "";
         while(line != null) {
            // Lines are joined with no separator, so a body "a\nb" becomes "ab".
            content = content + line;
            line = reader.readLine();
         }

         return content;
      }
      catch(Exception e) {
         content = null;
         return content;
      }
      finally {
         // The stream is closed on both the success and the failure path.
         if(stream != null) {
            try {
               stream.close();
            }
            catch(IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Reads fileName from the fixed directory and joins its lines without separators. Returns null
    * when the directory can't be created, the file doesn't exist or a read fails. The directory is
    * created on demand even for a read.
    */
   public static String readFileContent(String fileName) {
      String content = null;
      File dir = new File("/sdcard/examplecorp/rmd/file/");
      if(!dir.exists()) {
         if(!dir.mkdirs()) {
            return content;
         }
      }

      File file = new File(dir, fileName);
      if(file.exists()) {
         BufferedReader reader = null;
         try {
            reader = new BufferedReader(new FileReader(file));
            StringBuffer buffer = new StringBuffer();
            while(true) {
               String line = reader.readLine();
               if(line == null) {
                  break;
               }

               buffer.append(line);
            }

            reader.close();
            content = buffer.toString();
         }
         catch(IOException e) {
            e.printStackTrace();
         }
         finally {
            if(reader != null) {
               try {
                  reader.close();
               }
               catch(IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return content;
   }

   /**
    * Overwrites fileName in the same fixed directory with content. Returns true only when the
    * write and flush succeed; a failure to create the directory or open the file gives false.
    */
   public static boolean writeFileContent(String content, String fileName) {
      boolean written = false;
      File dir = new File("/sdcard/examplecorp/rmd/file/");
      if(!dir.exists()) {
         if(!dir.mkdirs()) {
            return written;
         }
      }

      BufferedWriter writer = null;
      try {
         writer = new BufferedWriter(new FileWriter(new File(dir, fileName)));
         writer.write(content);
         writer.flush();
         written = true;
      }
      catch(IOException e) {
         e.printStackTrace();
      }
      finally {
         if(writer != null) {
            try {
               writer.close();
            }
            catch(IOException e) {
               e.printStackTrace();
            }
         }
      }

      return written;
   }

   /**
    * finish must run before toByteArray so the gzip trailer is in the output. Any failure is
    * rethrown as a checked Exception with the original as its cause.
    */
   public static byte[] gzipCompress(byte[] data) throws Exception {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      try {
         GZIPOutputStream gzip = new GZIPOutputStream(output);
         gzip.write(data);
         gzip.finish();
         gzip.close();
         output.close();
         return output.toByteArray();
      }
      catch(IOException e) {
         e.printStackTrace();
         throw new Exception("gzip failed", e);
      }
      catch(Exception e) {
         e.printStackTrace();
         throw new Exception("gzip failed", e);
      }
   }

   /**
    * Each of these lookups returns 0 when the app package has no resource of that type and name.
    */
   public static int getLayoutId(Context context, String name) {
      return context.getResources().getIdentifier(name, "layout", context.getPackageName());
   }

   public static int getViewId(Context context, String name) {
      return context.getResources().getIdentifier(name, "id", context.getPackageName());
   }

   public static int getStringId(Context context, String name) {
      return context.getResources().getIdentifier(name, "string", context.getPackageName());
   }

   public static int getDrawableId(Context context, String name) {
      return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
   }
}
