/*
 * Backs a list of comics that have chapter download tasks, each row showing cover, author, a
 * pending-task count and an expandable nested ListView of that comic's tasks. setData groups the
 * flat task list into comicTasks by comic id and records which comic holds the active task. The
 * onLoad callbacks look a task up by chapter id and redraw only that comic's row, which
 * findComicView locates in the itemViews set through each row's ComicViewHolder tag. A row must
 * have been bound by getView before it can be refreshed. A comic whose last task is removed is
 * dropped from the list.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.ComicFileLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoadingComicAdapter extends BaseAdapter {
	Context context;
	// 正在加载的task对应的comicid
	private int loadingComicId;
	private static String TAG = LoadingComicAdapter.class.getSimpleName();
    boolean isLoading = false;
	private List<ComicEntity> comicEntities = new ArrayList<ComicEntity>();
	/**
	 * Task lists keyed by comic id; each list holds the tasks whose chapter ids appear in that
	 * comic's chapter id list, in that list's order.
	 */
	HashMap<Integer, List<ComicLoadTask>> comicTasks = new HashMap<Integer, List<ComicLoadTask>>();
	// 记录是否扩展某个漫画ID
	HashSet<Integer> expandedComicIds = new HashSet<Integer>();
	// cache所有漫画的view，用于修改当前的的漫画状态
	private HashSet<View> itemViews = new HashSet<View>();
	LoadingComicAdapter.LoadComicListener loadComicListener = null;

	// 暂停其他下载列表的下载
	public static final int MSG_WAIT_LOADING_TASK_END = 5;
	// 某个chapterid下载暂停
	public static final int MSG_LOADING_TASK_PAUSE = 6;
	// 全部开始下载
	public static final int MSG_START_ALL_LOAD = 7;
	// 全部暂停下载
	public static final int MSG_STOP_ALL_LOAD = 8;
	
	// 全部开始下载
	public static final int OP_START_ALL = 4;
	// 某个task开始下载
	public static final int OP_START = 1;
	// 某个task暂停下载
	public static final int OP_STOP = 2;
	// 从列表中删除某个task
	public static final int OP_DELETE = 3;

	// 全部暂停下载
	public static final int OP_STOP_ALL = 5;
	//单个某个chapter开始下载的消息
	public static final int MSG_START_SINGLE_RIGHT = 2;
	//某个chapter开始下载失败
	public static final int MSG_START_SINGLE_ERROR = 1;
	
	//某个chapter暂停下载成功
	public static final int MSG_STOP_SINGLE_RIGHT = 4;
	//某个chapter暂停下载失败
	public static final int MSG_STOP_SINGLE_ERROR = 3;

	ComicLoadTaskManager taskManager;
	Handler handler;

	/**
	 * Shows msg centred on screen for a short duration.
	 */
	void showToast(String msg) {
		Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		t.setText(msg);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	// 未联网时提示用户并返回false
	boolean checkNetworking() {
		if (!AppContextUtil.isNetWorking(context)) {
			showToast("您需要先联网再进行该操作");
			return false;
		}
		return true;
	}

	/**
	 * The LoadingTaskHandler created here receives the pause messages that onLoadPause posts.
	 */
	public LoadingComicAdapter(Context context) {
		this.context = context;
		taskManager = ComicLoadTaskManager.getInstance();
		handler = new LoadingTaskHandler(this);
	}

	public void setLoadComicListener(LoadingComicAdapter.LoadComicListener listener) {
		this.loadComicListener = listener;
	}

	/**
	 * 得到漫画的对应的下载任务的适配器
	 * 
	 * @param comicId
	 */
	private LoadingTaskListAdapter getTaskAdapter(int comicId) {
		// Returns null when no inflated row is currently bound to this comic, for example one that
		// has never been shown.
		View itemView = findComicView(comicId);
		if (itemView == null)
			return null;
		ListView listView = (ListView) itemView
				.findViewById(R.id.loading_child_list);
		return (LoadingTaskListAdapter) listView.getAdapter();
	}

	/**
	 * 根据comicid得到他对应的view
	 * 
	 * @param comicId
	 */
	private View findComicView(int comicId) {
		View view = null;
		Iterator<View> iterator = itemViews.iterator();
		while (iterator.hasNext()) {
			View next = iterator.next();
			// A row enters itemViews just before bindComicView tags it, so a row without a holder
			// raises IllegalArgumentException instead of being skipped.
			ComicViewHolder holder = (ComicViewHolder) next.getTag();
			if (holder == null)
				throw new IllegalArgumentException("getComicView");
			if (holder.comic.getId().equals(comicId)) {
				view = next;
				break;
			}
		}
		return view;
	}

	/**
	 * The comic list is kept by reference, so removeData later removes entries from the caller's
	 * list; comicTasks entries are overwritten per comic but not cleared first.
	 */
	public void setData(List<ComicEntity> comics, List<ComicLoadTask> tasks) {
		this.comicEntities = comics;

		// The comic of the first task in state 2, the state onLoadStart and onLoadProcess also
		// set, becomes the loading comic; if no task has it, loadingComicId keeps its previous
		// value.
		for (ComicLoadTask task : tasks) {
			if (task.getChapterLoadState() == 2) {
				loadingComicId = task.getComicId();
				break;
			}

		}

		// Each chapter id of the comic is matched against every task, for example chapter ids [11,
		// 12] with tasks for chapters 12 and 30 give this comic [task 12]; a comic with no match
		// still gets an empty list.
		for (int i = 0; i < comics.size(); ++i) {
			ComicEntity c = comics.get(i);
			List<Integer> cpis = c.transChapterIdsToList();
			List<ComicLoadTask> loadTasks = new ArrayList<ComicLoadTask>();
			for (Integer cpi : cpis) {
				for (ComicLoadTask task : tasks) {
					if (task.getChapterId().equals(cpi)) {
						loadTasks.add(task);
					}
				}
			}
			comicTasks.put(c.getId(), loadTasks);
		}
		notifyDataSetChanged();
	}

	/**
	 * Marks the task with state 2, refreshes its row in the nested list and moves the status badge
	 * to its comic; chapter ids not found in any comic's tasks are ignored.
	 */
	public void onLoadStart(int chapterId) {
		ComicLoadTask updatedTask = getComicLoadTask(chapterId);
		if (updatedTask != null) {
			updatedTask.setChapterLoadState(2);
			updateTaskInChild(updatedTask);
			loadingComicId = updatedTask.getComicId();
			refreshComicItem(updatedTask.getComicId());
		}
	}

	/**
	 * Like onLoadStart, but also stores the image id being loaded before the child row is
	 * refreshed.
	 */
	public void onLoadProcess(int chapterId, int imageId) {
		ComicLoadTask updatedTask = getComicLoadTask(chapterId);
		if (updatedTask != null) {
			updatedTask.setChapterLoadState(2);
			updatedTask.setChapterLoadingImageId(imageId);
			updateTaskInChild(updatedTask);
			loadingComicId = updatedTask.getComicId();
			
			refreshComicItem(updatedTask.getComicId());
		}
	}

	/**
	 * Posts MSG_LOADING_TASK_PAUSE carrying the chapter id to the handler; the task's own state is
	 * not changed here, only the badge is cleared.
	 */
	public void onLoadPause(int chapterId) {
		Message msg = Message.obtain();
		msg.arg1 = chapterId;
		msg.what = MSG_LOADING_TASK_PAUSE;
		handler.sendMessage(msg);
		ComicLoadTask updatedTask = getComicLoadTask(chapterId);
		if (updatedTask != null) {
			loadingComicId = 0;
			
			refreshComicItem(updatedTask.getComicId());
		}
		
	}

	/**
	 * State 4 is stored on the task and loadingComicId reset to 0, so the badge leaves this
	 * comic's row.
	 */
	public void onLoadError(int chapterId, String errorCode) {
		ComicLoadTask updatedTask = getComicLoadTask(chapterId);
		if (updatedTask != null) {
			updatedTask.setChapterLoadState(4);
			updateTaskInChild(updatedTask);
			loadingComicId = 0;
			
			refreshComicItem(updatedTask.getComicId());
		}

	}
	

	/**
	 * 当task完成时，通知comicitem修改
	 * 
	 * @param chapterId
	 */
	public void onLoadCompelete(int chapterId) {
		// removeComicTask drops the whole comic when this was its last task; the badge is cleared
		// either way.
		ComicLoadTask updatedTask = getComicLoadTask(chapterId);
		if (updatedTask != null) {
			removeComicTask(updatedTask);
			loadingComicId = 0;
			refreshComicItem(updatedTask.getComicId());
		}

	}

	/**
	 * Removes the task from the nested adapter first, then from comicTasks; an emptied comic is
	 * removed entirely, otherwise its row is redrawn so the count drops. For an unknown comic only
	 * the nested adapter is touched.
	 */
	public void removeComicTask(ComicLoadTask task) {
		removeTaskFromChild(task);
		List<ComicLoadTask> subTasks = comicTasks.get(task.getComicId());
		if (subTasks == null)
			return;
		if (subTasks.contains(task))
			subTasks.remove(task);
		if (subTasks.size() == 0)
			removeData(task.getComicId());
		else
			refreshComicItem(task.getComicId());
	}

	/**
	 * Rebinds with isNew false, so the row's listeners and nested adapter are reused while text,
	 * badge, task list and cover are updated.
	 */
	private void refreshComicItem(int comicId) {
		View view = findComicView(comicId);
		if (view != null) {
			ComicViewHolder holder = (ComicViewHolder) view.getTag();
			if (holder != null) {
				bindComicView(view, holder.comic, false);
			}
		}
	}
	

	
	/**
	 * Linear search across every comic's tasks; returns the first task with this chapter id, or
	 * null when none has it.
	 */
	public ComicLoadTask getComicLoadTask(int chapterId) {

		ComicLoadTask updatedTask = null;

		for (Map.Entry<Integer, List<ComicLoadTask>> entry : comicTasks
				.entrySet()) {

			for (ComicLoadTask task : entry.getValue()) {
				if (task.getChapterId().equals(chapterId)) {
					updatedTask = task;
					break;
				}
			}
			if (updatedTask != null)
				break;

		}
		return updatedTask;
	}
	
	/**
	 * Returns the adapter's own list, or null for an unknown comic id.
	 */
	public List<ComicLoadTask> getComicLoadTaskByComicId(int comicId){
		return comicTasks.get(comicId);
	}

	/**
	 * Forgets the comic's tasks and expanded state, then removes the first entity with that id;
	 * notifyDataSetChanged runs only when an entity was found.
	 */
	public void removeData(int comicId) {
		comicTasks.remove(comicId);
		expandedComicIds.remove(comicId);
		ComicEntity comic = null;
		for (ComicEntity i : comicEntities) {
			if (i.getId().equals(comicId)) {
				comic = i;
				break;
			}
		}
		if (comic != null) {
			comicEntities.remove(comic);
			notifyDataSetChanged();
		}
	}
	
	/*--------------------------------------------------------------------------------------
	 * 上面是下载列表对task的管理，下面是对comic的管理
	 *--------------------------------------------------------------------------------------*/

	@Override
	public int getCount() {
		return comicEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return comicEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 拿到漫画对象实体
		ComicEntity comic = (ComicEntity) getItem(position);
		if (comic == null)
			return null;

		boolean isNew = false;
		// Only freshly inflated rows are added to itemViews and get a holder and listeners;
		// recycled rows are rebound with isNew false.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.comic_loading_item_flat, null);
			itemViews.add(convertView);
			isNew = true;
		}
		
		// 绑定
		bindComicView(convertView, comic, isNew);
		return convertView;
	}

	/**
	 * 给每一个comic绑定数据，并设置监听器
	 * 
	 * @param view
	 * @param comic
	 * @param isNew
	 */
	private void bindComicView(View view, ComicEntity comic, boolean isNew) {
		ImageView cover;
		TextView author;
		TextView name;
		ViewGroup mainContainer;
		ListView listView;
		Button read, start, cancel;
		ImageView handle;
		ViewGroup childContainer;

		cover = (ImageView) view.findViewById(R.id.item_cover);
		author = (TextView) view.findViewById(R.id.item_author);
		name = (TextView) view.findViewById(R.id.item_comic_name);
		mainContainer = (ViewGroup) view.findViewById(R.id.item_container);

		listView = (ListView) view.findViewById(R.id.loading_child_list);
		read = (Button) view.findViewById(R.id.btn_read);
		start = (Button) view.findViewById(R.id.btn_start);
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		handle = (ImageView) view.findViewById(R.id.item_handle);
		childContainer = (ViewGroup) view
				.findViewById(R.id.loading_child_container);

		// bind view
		author.setText("作者: " + comic.getAuthorName());
		name.setText(comic.getName());
		int comicId = comic.getId();

		if (view != null) {
			TextView t = (TextView) view.findViewById(R.id.btn_cancel_num);
			TextView status_loading = (TextView) view.findViewById(R.id.status_loading);
			// Only the row whose comic id equals loadingComicId shows the status badge.
			if(comicId == this.loadingComicId){
				
				status_loading.setVisibility(View.VISIBLE);
			}else{
				status_loading.setVisibility(View.GONE);
			}
			// With no entry in comicTasks the count view keeps the text from its previous bind.
			List<ComicLoadTask> cts = comicTasks.get(comicId);
			if (cts != null) {
				t.setText(String.valueOf(cts.size()));
			}
		}
		// Expansion is read from expandedComicIds rather than the view, so it follows the comic
		// when rows are recycled.
		if (expandedComicIds.contains(comic.getId())) {
			handle.setImageResource(R.drawable.triangle_up);
			childContainer.setVisibility(View.VISIBLE);
		} else {
			handle.setImageResource(R.drawable.triangle_down);
			childContainer.setVisibility(View.GONE);
		}

		// *** 点击事件 ***//
		LoadingTaskListAdapter adapter = null;
		ComicViewHolder holder = null;
		// Listeners are created once per inflated row and share the holder; later binds only swap
		// holder.comic, so the listeners act on whichever comic the row shows now.
		if (isNew) {
			adapter = new LoadingTaskListAdapter(this);
			listView.setAdapter(adapter);
			holder = new ComicViewHolder(this);
			view.setTag(holder);
			holder.cover = cover;
			holder.comic = comic;

			// 展开/折叠
			mainContainer.setOnClickListener(new LoadingToggleClickListener(
					this, holder, handle, childContainer));
			// 长按菜单
			mainContainer
					.setOnLongClickListener(new LoadingLongClickListener(this, holder));
			// 漫画详情
			read.setOnClickListener(new LoadingDetailClickListener(this, holder));
			// 开始下载
			start.setOnClickListener(new LoadingStartClickListener(this, holder));
			// 暂停下载
			cancel.setOnClickListener(new LoadingCancelClickListener(this, holder));

		} else {
			adapter = (LoadingTaskListAdapter) listView.getAdapter();
			holder = (ComicViewHolder) view.getTag();
			holder.comic = comic;

		}

		// A missing task list becomes an empty list so the nested adapter never gets null; the
		// nested list is then resized by setListViewHeightBasedOnChildren after its tasks change.
		List<ComicLoadTask> cptList = comicTasks.get(comic.getId());
		adapter.setTasks(cptList == null ? new ArrayList<ComicLoadTask>()
				: cptList);
		AppContextUtil.setListViewHeightBasedOnChildren(listView);

		// ********** 封面下载 *************//
		ULog.d("loadingcomicadapter", "即将加载cover");
		// Each bind, refreshes from load callbacks included, queues a new cover load on the shared
		// image loader pool; the listener receives the holder to reach the row's cover view.
		ComicFileLoader cl = new ComicFileLoader(context);
		String cover_url = URL.getCoverOffLineURL(comic.getId(),comic.getTaskInstallState());
		cl.setUrl(cover_url);
		cl.setOnLoadCompleteListener(new LoadingCoverLoadListener(this, holder));
		U17Comic.getImageLoaderPool().execute(cl);
	}

	/**
	 * Does nothing when the comic's row has not been inflated.
	 */
	void updateTaskInChild(ComicLoadTask task) {
		LoadingTaskListAdapter adapter = getTaskAdapter(task
				.getComicId());
		if (adapter != null)
			adapter.refreshTaskView(task);
	}

	/**
	 * 从child中删除一个task
	 * 
	 * @param item
	 */
	protected void removeTaskFromChild(ComicLoadTask item) {
		LoadingTaskListAdapter adapter = getTaskAdapter(item.getComicId());
		if (adapter != null)
			adapter.removeTask(item);
	}

	public interface LoadComicListener {
		public void onOpenComicMenu(ComicEntity comic);
	
		public void onLookComicDetail(ComicEntity comic);
	
		public void onOpenMenu(ComicLoadTask chapter);
	}
}
