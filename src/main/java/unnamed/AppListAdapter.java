/*
 * Fills list rows from an AppInfoList. setAppList swaps the list and asks the view to redraw, and
 * getCount and getItem treat a missing list as empty. getView reuses a row's AppItemHolder and
 * fills name, description, author, new badge and icon, then lets RecommendHelper.updateButton set
 * the download button for the app. Any view missing from the holder is skipped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of the recommended app list (layout sdw_recommend_list_item).
 */
public class AppListAdapter extends BaseAdapter {
	final Context context;
	private final Activity activity;
	private final ResultCallback callback;
	private AppInfoList appList = null;

	public AppListAdapter(Activity activity, ResultCallback callback) {
		this.activity = activity;
		this.context = activity;
		this.callback = callback;
	}

	public void setAppList(AppInfoList list) {
		this.appList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appList == null ? 0 : appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList == null ? null : appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItemHolder holder;
		// A recycled row carries its holder in the tag, so inflation and view lookup happen only
		// for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					RecommendHelper.getLayoutId(context, "sdw_recommend_list_item"), parent, false);
			holder = new AppItemHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (AppItemHolder) convertView.getTag();
		}
		AppInfo app = (AppInfo) getItem(position);
		if (app != null) {
			// Rows alternate backgrounds by position: row 0 gets background1, row 1 background2,
			// and row 2 background1 again.
			convertView.setBackgroundResource(RecommendHelper.getDrawableId(context,
					position % 2 == 0 ? "sdw_recommend_softlist_item_background1"
							: "sdw_recommend_softlist_item_background2"));
			if (holder.nameView != null) {
				holder.nameView.setText(app.name);
			}
			if (holder.descView != null) {
				holder.descView.setText(app.description);
			}
			if (holder.authorView != null) {
				holder.authorView.setText(app.author);
			}
			if (holder.newView != null) {
				holder.newView.setVisibility(app.isNew ? View.VISIBLE : View.GONE);
			}
			if (holder.iconView != null) {
				// The default icon is set first so a reused row does not keep showing the previous
				// app's image until the cached or loaded one arrives.
				holder.iconView.setImageResource(RecommendHelper.getDrawableId(context, "sdw_default_icon"));
				BitmapCache.load(context.getApplicationContext(), holder.iconView,
						"http://res.example" + app.iconPath, StoragePaths.getImagePath());
			}
			RecommendHelper.updateButton(activity, callback, holder.downloadButton, app, false);
		}
		return convertView;
	}
}
