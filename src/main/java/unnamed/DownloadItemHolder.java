/*
 * Caches the widgets of one download list row (icon, status image, name, progress text, percent
 * text, progress bar and time) for DownloadListAdapter. The constructor resolves every id by
 * resource name through the adapter's context and looks each one up inside the given row view, so
 * the adapter can later set progress and status without searching the row again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadItemHolder
{

    TextView nameView;

	ImageView statusView;

    TextView percentView;

    ProgressBar progressBar;
    
    TextView processText;
    
    TextView timeView;

    ImageView iconView;
    
    final DownloadListAdapter owner;

    DownloadItemHolder(DownloadListAdapter downloadlistadapter, View paramView) 
    {
        owner = downloadlistadapter;

        // Each resource name must match a view in the download row layout; findViewById returns
        // null for an id the row lacks, the cast still succeeds on null, and the field stays null
        // until used.
        int idAppIcon = RecommendHelper.getViewId(owner.context, "app_icon");
        int idAppStatus = RecommendHelper.getViewId(owner.context, "app_status");
        int idAppName = RecommendHelper.getViewId(owner.context, "app_name");
        int idAppDownloadProcess = RecommendHelper.getViewId(owner.context, "app_download_process");
        int idAppDownloadPercent = RecommendHelper.getViewId(owner.context, "app_download_percent");
        int idAppProcessbar = RecommendHelper.getViewId(owner.context, "app_processbar");
        int idAppDownloadTime = RecommendHelper.getViewId(owner.context, "app_download_time");
        
        iconView = (ImageView)paramView.findViewById(idAppIcon);
        statusView = (ImageView)paramView.findViewById(idAppStatus);
        nameView = (TextView)paramView.findViewById(idAppName);
        processText = (TextView)paramView.findViewById(idAppDownloadProcess);
        percentView = (TextView)paramView.findViewById(idAppDownloadPercent);
        progressBar = (ProgressBar)paramView.findViewById(idAppProcessbar);
        timeView = (TextView)paramView.findViewById(idAppDownloadTime);
    }
}
