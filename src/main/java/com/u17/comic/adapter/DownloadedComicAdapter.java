/*
 * Shows downloaded comics as rows that can expand into a nested list of their chapter tasks,
 * displayed through a ComicLoadTaskAdapter. Tasks are grouped per comic id in tasksByComicId,
 * while entities holds the row order. setData rebuilds both at once, and addTaskData, removeData
 * and removeComicTask change them one item at a time. Every inflated row is kept in itemViews,
 * whose holders let findViewByComicId reach an on-screen row and update it without a full refresh.
 * bindItemView fills a row, sets up its nested adapter and holder on first use, and starts a cover
 * load from local files on the image loader pool every time it runs.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.ComicFileLoader;
import com.u17.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DownloadedComicAdapter extends BaseAdapter {
	private static String TAG = DownloadedComicAdapter.class.getSimpleName();
	Context context;
	private List<ComicEntity> entities = new ArrayList<ComicEntity>();
	/**
	 * addTaskData keeps each list in ascending chapter id order, while setData keeps the order of
	 * the comic's own chapter id list.
	 */
	private HashMap<Integer, List<ComicLoadTask>> tasksByComicId = new HashMap<Integer, List<ComicLoadTask>>();
	/**
	 * Comic ids whose rows are expanded; bindItemView reads this set to choose the toggle icon and
	 * the menu visibility.
	 */
	HashSet<Integer> expandedComicIds = new HashSet<Integer>();
	DownloadedComicAdapter.DownloadedComicAdapterListener listener;
	private HashSet<View> itemViews = new HashSet<View>();

	/**
	 * Removes the task from the nested task list when the comic's row is on screen. The comic
	 * itself is dropped when it has no task list or an empty one; otherwise its row, if on screen, is rebound to
	 * show the new size and count.
	 */
	public void removeComicTask(ComicLoadTask task) {
		if (task == null)
			return;

		
		
		View view = findViewByComicId(task.getComicId());
		ListView listView;
		ComicLoadTaskAdapter adapter = null;
		if (view == null) {
			listView = null;
		} else {
			listView = (ListView) view.findViewById(R.id.down_menu_list);
			adapter = (ComicLoadTaskAdapter) listView.getAdapter();
		}

		if (adapter != null) {
			adapter.removeTask(task);
		}

		// The contains check leaves the list alone when the task is no longer in it.
		List<ComicLoadTask> tasks = this.tasksByComicId.get(task.getComicId());

		if(tasks != null && tasks.contains(task)){
			tasks.remove(task);
		}
		
		if (DataTypeUtils.isEmpty(tasks)) {
			removeData(task.getComicId());
		} else if (view != null) {
			View view2 = findViewByComicId(task.getComicId());
			DownloadedComicHolder holder = (DownloadedComicHolder) view2
					.getTag();

			bindItemView(view2, holder.comic, false);
		}
	}

	public List<ComicLoadTask> getComicTasks(int comicId) {
		return this.tasksByComicId.get(comicId);
	}

	/**
	 * Clears the comic's tasks and expanded flag even when no entity has that id; the list
	 * refreshes only when an entity was actually removed.
	 */
	public void removeData(int comicId) {
		tasksByComicId.remove(comicId);
		expandedComicIds.remove(comicId);
		ComicEntity entity = null;
		Iterator<ComicEntity> it = entities.iterator();
		while (it.hasNext()) {
			ComicEntity e = it.next();
			if (e.getId().equals(comicId)) {
				entity = e;
				break;
			}
		}
		if (entity != null) {
			entities.remove(entity);
			notifyDataSetChanged();
		}

	}

	public void addTaskData(ComicEntity entity, ComicLoadTask task) {
		boolean addEntity = false;
		boolean addTask = false;
		List<ComicLoadTask> tasks = null;
		// A comic seen for the first time is appended to the rows with an empty task list.
		if (!this.tasksByComicId.containsKey(entity.getId())) {
			entities.add(entity);
			tasks = new ArrayList<ComicLoadTask>();
			tasksByComicId.put(entity.getId(), tasks);
			addEntity = true;
		}
		tasks = tasksByComicId.get(entity.getId());
		boolean exist = false;
		// A task whose chapter id is already present is not added again.
		for (ComicLoadTask task2 : tasks) {
			if (task2.getChapterId().equals(task.getChapterId())) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			// 顺序加进去
			int position = tasks.size();
			for (int i = 0; i < tasks.size(); i++) {
				if (tasks.get(i).getChapterId().intValue() > task
						.getChapterId().intValue()) {
					position = i;
					break;
				}
			}
			tasks.add(position, task);
			addTask = true;
		}
		// A duplicate task for a known comic changes nothing and skips the refresh.
		if (addEntity || addTask)
			this.notifyDataSetChanged();
	}

	public DownloadedComicAdapter(Context context) {
		this.context = context;
	}

	public void setDownloadedComicAdapterListener(
			DownloadedComicAdapter.DownloadedComicAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Sums chapter file sizes over the listed comics only, skipping tasks with no size; the total
	 * is an int.
	 */
	public int getTotalFileSize() {
		int size = 0;
		for (ComicEntity entity : entities) {
			List<ComicLoadTask> tasks = this.tasksByComicId.get(entity.getId());
			if (tasks != null) {
				for (ComicLoadTask task : tasks) {
					if (task.getChapterFileSize() != null)
						size += task.getChapterFileSize();
				}
			}
		}
		return size;
	}

	/**
	 * Matches rows by the comic stored in each row's holder, searching itemViews rather than the
	 * children of a ListView.
	 */
	private View findViewByComicId(int comicId) {
		Iterator<View> iterator = itemViews.iterator();
		while (iterator.hasNext()) {
			View itemView = iterator.next();
			DownloadedComicHolder holder = (DownloadedComicHolder) itemView
					.getTag();
			if (holder == null)
				return null;
			if (holder.comic.getId().equals(comicId)) {
				return itemView;
			}
		}
		return null;
	}

	public int getComicFileSize(int comicId) {
		List<ComicLoadTask> tasks = this.tasksByComicId.get(comicId);
		int size = 0;
		if (tasks != null) {
			for (ComicLoadTask task : tasks) {
				if (task.getChapterFileSize() != null)
					size += task.getChapterFileSize();
			}
		}
		return size;
	}

	/**
	 * Keeps the given entity list itself and rebuilds the task map from scratch. A task is matched
	 * only by chapter id, so each comic gets every task whose chapter id is in its own list, in
	 * that list's order.
	 */
	public void setData(List<ComicEntity> entities, List<ComicLoadTask> tasks) {
		this.entities = entities;
		this.tasksByComicId.clear();
		for (int i = 0; i < this.entities.size(); i++) {
			ComicEntity comic = entities.get(i);
			List<Integer> chapterIds = comic.transChapterIdsToList();
			List<ComicLoadTask> tmpComicTask = new ArrayList<ComicLoadTask>();
			for (Integer chapterId : chapterIds) {
				for (ComicLoadTask task : tasks) {
					if (task.getChapterId().equals(chapterId)) {
						tmpComicTask.add(task);
					}
				}
			}
			this.tasksByComicId.put(comic.getId(), tmpComicTask);
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return entities.size();
	}

	public Object getItem(int position) {
		return entities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean first = false;

		// A null entity at this position yields no row view.
		if (getItem(position) == null)
			return null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.download_menu_item, null);
			first = true;
			itemViews.add(convertView);
		}

		ComicEntity comic = (ComicEntity) getItem(position);

		if (comic != null) {
			bindItemView(convertView, comic, first);
		}
		return convertView;
	}

	private void bindItemView(View convertView, final ComicEntity comic,
			boolean first) {
		final ImageView coverImage;
		final TextView nameText;
		final TextView sizeText;
		final TextView countText;
		final ViewGroup groupView;
		final ListView taskList;
		final ImageView toggleImage;
		final ViewGroup menuView;
		final DownloadedComicHolder holder;

		coverImage = (ImageView) convertView.findViewById(R.id.down_pic);
		nameText = (TextView) convertView.findViewById(R.id.down_manga_name);
		groupView = (ViewGroup) convertView.findViewById(R.id.comic_group_view);
		taskList = (ListView) convertView.findViewById(R.id.down_menu_list);
		ComicLoadTaskAdapter adapter = null;

		nameText.setText(comic.getName());

		toggleImage = (ImageView) convertView.findViewById(R.id.down_image_add);
		menuView = (ViewGroup) convertView.findViewById(R.id.down_view_middle);

		int comicId = comic.getId();

		if (convertView != null) {
			sizeText = (TextView) convertView
					.findViewById(R.id.down_menu_size);
			countText = (TextView) convertView
					.findViewById(R.id.down_menu_number);
			sizeText.setText(AppContextUtil.getSizeString(getComicFileSize(comicId)));

			List<ComicLoadTask> tasks = tasksByComicId.get(comicId);
			// The count text keeps its old value when the comic has no task list.
			if (tasks != null) {
				countText.setText(String.valueOf(tasks.size()));
			}
		}

		if (this.expandedComicIds.contains(comic.getId())) {
			toggleImage.setImageResource(R.drawable.triangle_up);
			menuView.setVisibility(View.VISIBLE);
		} else {
			toggleImage.setImageResource(R.drawable.triangle_down);
			menuView.setVisibility(View.GONE);
		}

		// A newly inflated row gets its nested adapter, holder and click listeners once. A reused
		// row keeps all of them and only has its holder pointed at the new comic.
		if (first) {
			adapter = new ComicLoadTaskAdapter(this);
			taskList.setAdapter(adapter);
			holder = new DownloadedComicHolder(this);
			convertView.setTag(holder);
			holder.image = coverImage;
			ULog.i("xxxn = " + comic.getName() + " url = "+ URL.getCoverOffLineURL(comic.getId(), comic.getTaskInstallState()));
			// The offline cover URL is kept as the image tag, and the loader below uses the same
			// URL.
			holder.image.setTag(URL.getCoverOffLineURL(
					comic.getId(), comic.getTaskInstallState()));
			holder.comic = comic;

			groupView.setOnClickListener(new DownloadedToggleClickListener(this, holder, toggleImage, menuView));
			groupView.setOnLongClickListener(new DownloadedLongClickListener(this, holder));

		} else {
			adapter = (ComicLoadTaskAdapter) taskList.getAdapter();
			holder = (DownloadedComicHolder) convertView.getTag();
			holder.comic = comic;
			holder.image.setTag(URL.getCoverOffLineURL(
					comic.getId(), comic.getTaskInstallState()));
			ULog.i("xxxo = " + comic.getName() + " url = "+ URL.getCoverOffLineURL(comic.getId(), comic.getTaskInstallState()));
		}

		List<ComicLoadTask> tasks = tasksByComicId.get(comic.getId());

		if (tasks == null)
			tasks = new ArrayList<ComicLoadTask>();

		// An empty list is passed instead of null, so the nested adapter always receives a list.
		adapter.setTasks(tasks);
		
		// Runs after setTasks so that the nested list already holds this comic's tasks.
		AppContextUtil.setListViewHeightBasedOnChildren(taskList);

		// Every bind, including rebinds from removeComicTask, starts a new cover load, and its
		// completion listener receives the holder.
		ComicFileLoader imageLoader = new ComicFileLoader(context);
		imageLoader
				.setUrl(URL.getCoverOffLineURL(comic.getId(), comic.getTaskInstallState()));
		imageLoader
				.setOnLoadCompleteListener(new DownloadedCoverLoadListener(this, holder));
		U17Comic.getImageLoaderPool().execute(imageLoader);
	}

	public interface DownloadedComicAdapterListener {
		public void onReadChapter(int comicId, int chapterId);

		public void onOpenMenu(ComicLoadTask task);

		public void onOpenComicMenu(ComicEntity entity);
	}
}
