/*
 * Lists a comic's chapters with a selection mark for each, keeping selection in selectedStates
 * keyed by chapter id rather than in the views. Every inflated row is kept in itemViews, so
 * selectAll and unselectAll rewrite the icons of existing rows directly instead of calling
 * notifyDataSetChanged. updateOrder flips the display order, after which getItem and getItemId map
 * positions from the end of the list. close empties itemViews.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.model.Chapter;
import com.u17.comic.util.AppContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ComicLoadListAdapter extends BaseAdapter {
	private Context context;
	private List<Chapter> chapters = new ArrayList<Chapter>();
	/**
	 * Missing entries are filled in lazily by updateSelectIcon for chapters that are still in the
	 * list.
	 */
	HashMap<Integer, Boolean> selectedStates = new HashMap<Integer, Boolean>();
	private boolean ascending = true;
	ComicLoadListAdapter.LoadListListener loadListListener;
	private HashSet<View> itemViews = new HashSet<View>();
	
	
	/**
	 * 更新chapter选中图标
	 * 
	 * @param itemView
	 */
	final void updateSelectIcon(View itemView) {
		// The row's tag is the chapter last bound by getView. A chapter no longer in the list
		// leaves the icon unchanged.
		Chapter chapter = (Chapter) itemView.getTag();
		if (chapter == null)
			return;

		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.image_selected);

		Boolean selected = selectedStates.get(chapter.getChapterId());
		if (selected == null) {
			if (chapters.contains(chapter)) {
				selected = false;
				selectedStates.put(chapter.getChapterId(), selected);
			} else {
				return;
			}
		}

		if (selected) {
			imageView.setImageResource(R.drawable.list_selected_s);
		} else {
			imageView.setImageResource(R.drawable.list_selected_n);
		}
	}
	

	public ComicLoadListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list itself and marks each of its chapters as unselected.
	 */
	public void setData(List<Chapter> chapters) {
		this.chapters = chapters;
		for (Chapter chapter : this.chapters) {
			this.selectedStates.put(chapter.getChapterId(), false);
		}
		notifyDataSetChanged();
	}

	public void removeData(List<Chapter> chapters) {
		for (Chapter chapter : chapters) {
			this.chapters.remove(chapter);
			this.selectedStates.remove(chapter.getChapterId());
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns true when the map is empty, for example before any data has been set.
	 */
	public boolean isSelectAll() {
		for (Boolean selected : selectedStates.values()) {
			if (!selected) {
				return false;
			}
		}
		return true;
	}

	public void selectAll() {
		selectedStates.clear();
		for (Chapter chapter : chapters) {
			selectedStates.put(chapter.getChapterId(), true);
		}

		for (View itemView : itemViews) {
			updateSelectIcon(itemView);
		}
	}

	public void unselectAll() {
		selectedStates.clear();
		for (Chapter chapter : chapters) {
			selectedStates.put(chapter.getChapterId(), false);
		}

		for (View itemView : itemViews) {
			updateSelectIcon(itemView);
		}
	}

	public List<Chapter> getSelectedChapters() {
		List<Chapter> list = new ArrayList<Chapter>();
		for (Chapter chapter : chapters) {
			if (selectedStates.get(chapter.getChapterId())) {
				list.add(chapter);
			}
		}
		return list;
	}

	public void setListener(ComicLoadListAdapter.LoadListListener listener) {
		this.loadListListener = listener;
	}

	public int getCount() {
		return chapters.size();
	}

	public void close() {
		this.itemViews.clear();
	}

	public Object getItem(int position) {
		// In descending order the index is mirrored: with 5 chapters, position 0 maps to 4 and
		// position 4 maps to 0.
		if (!ascending)
			position = chapters.size() - 1 - position;
		return chapters.get(position);
	}

	public long getItemId(int position) {
		if (!ascending)
			position = chapters.size() - 1 - position;
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		boolean first = false;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.load_list_item, null);
			first = true;
			// Rows stay in itemViews until close, so the select-all methods can reach every
			// inflated row.
			itemViews.add(convertView);
		}

		Chapter chapter = (Chapter) getItem(position);

		if (chapter != null) {

			TextView text = (TextView) convertView
					.findViewById(R.id.load_item_text);
			TextView countText = (TextView) convertView
					.findViewById(R.id.load_item_text_left);
			ViewGroup selectGroup = ((ViewGroup)convertView.findViewById(R.id.load_item_selecet));
			// The tag is rebound on every call, and updateSelectIcon reads the chapter back from
			// it.
			convertView.setTag(chapter);
			text.setText(chapter.getName());
			countText.setText("("
					+ chapter.getImageTotal().toString()
					+ "P / "
					+ AppContextUtil.getSizeString(chapter.getSize()) + "MB)");
			updateSelectIcon(convertView);

			// The click listener is attached only when the row is inflated, and it keeps a
			// reference to the row view rather than to a chapter.
			if (first) {
				selectGroup.setOnClickListener(new ChapterSelectClickListener(this, convertView));
			}
		}
		return convertView;
	}

	public boolean updateOrder() {
		if (ascending) {
			ascending = false;
		} else {
			ascending = true;
		}
		// An empty list skips the refresh, but the new direction is still returned and applies to
		// later binds.
		if (this.chapters.size() > 0)
			notifyDataSetChanged();
		return ascending;
	}

	public interface LoadListListener {
		/**
		 * 选中状态改变
		 * @param selectedSize
		 */
		public void onSelectedStateChanged(int selectedSize);
	}
}
