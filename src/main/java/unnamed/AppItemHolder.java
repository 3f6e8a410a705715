/*
 * Caches the child views of one recommended-app list row so the adapter can fill them without
 * repeated lookups. The constructor resolves each view id by resource name through the owning
 * adapter's context, then finds each widget inside the given row view.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class AppItemHolder
{

    TextView authorView;//作者

    ImageView iconView;//图标

    TextView nameView;//app名称
    
    TextView descView;//简介

    TextView newView;//new

    Button downloadButton;

    final AppListAdapter owner;

    AppItemHolder(AppListAdapter appListAdapter, View paramView)
    {
        owner = appListAdapter;

		// Ids are resolved by name at run time, so each name must match a view in the row layout;
		// findViewById returns null for an id the row lacks, and that field then stays null.
		int idAppName = RecommendHelper.getViewId(owner.context, "app_name");
		int idAppDesc = RecommendHelper.getViewId(owner.context, "app_desc");
		int idAppAuthor = RecommendHelper.getViewId(owner.context, "app_author");
		int idAppIcon = RecommendHelper.getViewId(owner.context, "app_icon");
		int idAppDownload = RecommendHelper.getViewId(owner.context, "app_download");
		int idAppNew = RecommendHelper.getViewId(owner.context, "app_new");

        nameView = (TextView)paramView.findViewById(idAppName);
        descView = (TextView)paramView.findViewById(idAppDesc);
        authorView = (TextView)paramView.findViewById(idAppAuthor);

        iconView = (ImageView)paramView.findViewById(idAppIcon);

        downloadButton = (Button)paramView.findViewById(idAppDownload);

        newView = (TextView)paramView.findViewById(idAppNew);
        
    }
}
