/*
 * Shows a row of category items built from an ordered map and tracks which single item is
 * selected. setList rebuilds the row: each key becomes the text and each value the tag.
 * setSelected(View) handles clicks and notifies the listener, while setSelected(int) selects by
 * numeric tag without notifying it. getSelectedTag reads the tag back as an int.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.ULog;
import com.u17.comic.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CategorySelectBar extends LinearLayout {

	private static final String TAG = CategorySelectBar.class.getName();

	private LinearLayout container;
	
	private LayoutInflater inflater;

	OnItemSelectedListenerInterface listener;
	
	private View selectedView;

	/**
	 * One click listener serves every item and gets this bar so it can call setSelected(View).
	 */
	private CategoryClickListener itemClickListener = new CategoryClickListener(CategorySelectBar.this);
	
	private Context context;
	
	public CategorySelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.category_items, this);
		container = (LinearLayout) findViewById(R.id.category_container);
	}

	/**
	 * Clears the row first, so calling it again replaces the items; a LinkedHashMap keeps them in
	 * insertion order.
	 */
	public void setList(LinkedHashMap map) {
		container.removeAllViews();
		Iterator iterator = map.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String label = entry.getKey().toString().trim();
			// The value is stored as a string tag; setSelected(int) and getSelectedTag later parse
			// it with Integer.parseInt, which throws on non-numeric text.
			String tag = entry.getValue().toString().trim();
			View itemView = inflater.inflate( R.layout.category_item, null);
			itemView.setOnClickListener(itemClickListener);
			TextView itemText = (TextView) itemView.findViewById(R.id.category_item_text);
			itemText.setText(label);
			itemText.setTag(tag);
			container.addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	public void setOnItemClickListener(OnItemSelectedListenerInterface listener){
		this.listener = listener;
	}
	
	/**
	 * If several items share the tag, the last one becomes selectedView, though each of them is
	 * drawn as selected.
	 */
	public void setSelected(int tag){
		if(selectedView != null){
			TextView text = (TextView) selectedView.findViewById(R.id.category_item_text);
			text.setSelected(false);
		}
		int count = this.container.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = container.getChildAt(i);
			TextView tv = (TextView) v.findViewById(R.id.category_item_text);
			if (tv!= null && Integer.parseInt(tv.getTag().toString()) == tag) {
				ULog.d(TAG, "==============click "+tv.getText());
				selectedView = v;
				tv.setSelected(true);
			}
		}
	}

	public void setSelected(View v){
		if(selectedView != null){
			TextView text = (TextView) selectedView.findViewById(R.id.category_item_text);
			text.setSelected(false);
		}
		selectedView = v;
		TextView text = (TextView) selectedView.findViewById(R.id.category_item_text);
		text.setSelected(true);
		// Only this overload reports the change, so selecting by tag in code does not fire the
		// callback.
		if(listener != null){
			listener.OnItemSelected();
		}
	}

	public int getSelectedTag(){
		if(selectedView == null){
			// Returns 99 when nothing has been selected yet.
			return 99;
		}
		TextView text = (TextView) selectedView.findViewById(R.id.category_item_text);
		return Integer.parseInt(text.getTag().toString());
	}

	public interface OnItemSelectedListenerInterface {
		public boolean OnItemSelected();
	}
	
}
