/*
 * Fills download rows from a DownloadTaskList, showing each task's status icon, app icon, title,
 * size progress, percentage, progress bar and creation time. setTaskList does not notify the view,
 * so callers refresh it themselves. The app icon is looked up in AppContext's app list by the
 * task's appKey, and only apps found there with an icon path get more than the default icon.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.recommend.ui.DownloadActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rows of the download manager (layout sdw_recommend_download_item).
 */
public class DownloadListAdapter extends BaseAdapter {
	final Context context;
	private DownloadTaskList taskList = null;

	public DownloadListAdapter(DownloadActivity activity) {
		this.context = activity;
	}

	public void setTaskList(DownloadTaskList list) {
		this.taskList = list;
	}

	public DownloadTask getTask(int position) {
		return taskList == null ? null : taskList.get(position);
	}

	@Override
	public int getCount() {
		return taskList == null ? 0 : taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return getTask(position);
	}

	/** The position, which the download screen uses as the task index. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	private static String sizeText(long bytes) {
		// From 1048576 bytes up, the size shows megabytes with one decimal, so 1572864 gives
		// "1.5M". Below that it shows whole kilobytes, so 512000 gives "500K".
		return bytes >= 1048576L ? String.format("%.1fM", bytes / 1048576f)
				: String.format("%.0fK", bytes / 1024f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					RecommendHelper.getLayoutId(context, "sdw_recommend_download_item"), parent, false);
			holder = new DownloadItemHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (DownloadItemHolder) convertView.getTag();
		}
		DownloadTask task = getTask(position);
		if (task != null) {
			// The long multiply comes before the divide so fractions are not lost: 300 of 1200
			// bytes gives 25. A total of 0 gives 0 instead of dividing by zero.
			int percent = task.totalSize > 0 ? (int) (task.downloadedSize * 100L / task.totalSize) : 0;
			// Status 1 always shows 100%, whatever the stored sizes say.
			if (task.status == 1) {
				percent = 100;
			}
			String icon;
			switch (task.status) {
			case 0:
				icon = "sdw_play";
				break;
			case 1:
				icon = "sdw_finish";
				break;
			case 2:
				icon = "sdw_warning";
				break;
			// Every status other than 0, 1 and 2 shows the pause icon.
			default:
				icon = "sdw_pause";
			}
			if (holder.statusView != null) {
				holder.statusView.setImageResource(RecommendHelper.getDrawableId(context, icon));
			}
			if (holder.iconView != null) {
				// The default icon is set first, so a reused row never shows another task's image.
				holder.iconView.setImageResource(RecommendHelper.getDrawableId(context, "sdw_default_icon"));
				AppInfo app = AppContext.getInstance().getAppInfo(task.appKey);
				if (app != null && app.iconPath != null) {
					BitmapCache.load(context.getApplicationContext(), holder.iconView,
							"http://res.example" + app.iconPath, StoragePaths.getImagePath());
				}
			}
			if (holder.nameView != null) {
				holder.nameView.setText(task.name);
			}
			if (holder.processText != null) {
				holder.processText.setText(sizeText(task.downloadedSize) + "/" + sizeText(task.totalSize));
			}
			if (holder.percentView != null) {
				holder.percentView.setText(percent + "%");
			}
			if (holder.progressBar != null) {
				holder.progressBar.setMax(100);
				holder.progressBar.setProgress(percent);
			}
			if (holder.timeView != null) {
				holder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(task.createTime)));
			}
		}
		return convertView;
	}
}
