/*
 * Lists chapters for a popup, each row showing name and page count, the selected position in
 * yellow and an icon picked from the chapter's type under the current chapter mode. setData copies
 * the chapters and redraws; setSelectedChapter takes effect only on the next redraw because it
 * does not call notifyDataSetChanged.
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

public class ReadChapterListAdapter extends BaseAdapter {
	private ArrayList<Chapter> chapters;
	private Context context;
	private Integer selectedChapter;
	private int chapterMode; // 记录当前状态是分页显示还是合并显示

	public ReadChapterListAdapter(Context context) {
		this.context = context;
		chapters = new ArrayList<Chapter>();
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置被选择项位置
	 * @param id
	 *            被选择项位置
	 */
	public void setSelectedChapter(int id) {
		// Holds a list position, compared with position in getView.
		selectedChapter = id;
	}

	/**
	 * 数据存储
	 * 
	 * @param list
	 *            数据
	 * @param chapterMode
	 *            目录是混排模式还是分类模式
	 */
	public void setData(ArrayList<Chapter> list, int chapterMode) {
		// Entries are copied, so later changes to the caller's list do not reach the adapter.
		this.chapterMode = chapterMode;
		this.chapters.clear();
		this.chapters.addAll(list);

		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		convertView = (convertView != null ? convertView : inflater.inflate(
				R.layout.popup_chapter_item, null));
		TextView text_name = (TextView) convertView.findViewById(R.id.et_btn);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		Chapter chapter = chapters.get(position);
		if (chapter != null)
			text_name.setText("· " + chapter.getName() + "  ("
					+ chapter.getImageTotal() + "P)");
		if (position == selectedChapter) {
			text_name.setTextColor(context.getResources().getColor(
					R.color.yellow));
		} else {
			text_name.setTextColor(context.getResources().getColorStateList(
					R.color.chapter_name_selector));
		}
		
		// Types 0, 1 and 2 are handled; 0 hides the icon but keeps its space, and any other value
		// leaves the recycled row's icon as it was.
		int type = AppContextUtil.getChapterType(chapterMode, chapter);
		if (type == 0) {
			icon.setVisibility(View.INVISIBLE);
		} else if (type == 1) {
			icon.setVisibility(View.VISIBLE);
			icon.setBackgroundResource(R.drawable.chapter_fre);
		} else if (type == 2) {
			icon.setVisibility(View.VISIBLE);
			icon.setBackgroundResource(R.drawable.chapter_money);
		}
		return convertView;
	}

}
