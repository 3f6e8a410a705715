/*
 * Menu entry with a title and subtitle, built in code and inflated into itself. Its click listener
 * is given the button, onSelected holds the action, and parentMenuBar holds the owning bar.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;

public class LeftMenuBarButton extends LinearLayout
{
	LeftMenuBarButton.OnSelected onSelected;
	private LeftMenuBar parentMenuBar;
	
	public LeftMenuBarButton(Context context, int titleId, int subtitleId, LeftMenuBarButton.OnSelected onSelected)
	{
		// Resolves both string resources, then delegates to the String constructor.
		this(context, context.getResources().getString(titleId), context.getResources().getString(subtitleId), onSelected);
	}
	
	/**
	 * Inflates into itself. Clicks go to LeftMenuButtonClickListener, and onSelected is kept
	 * for it.
	 */
	public LeftMenuBarButton(Context context, String title, String subtitle, LeftMenuBarButton.OnSelected onSelected)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.left_menubar_button, this);
		TextView titleTv = (TextView)view.findViewById(R.id.menubar_button_title);
		TextView subtitleTv = (TextView)view.findViewById(R.id.menubar_button_subtitle);
		
		titleTv.setText(title);
		subtitleTv.setText(subtitle);
		
		this.onSelected = onSelected;
		
		setOnClickListener(new LeftMenuButtonClickListener(this));
	}
	
	public LeftMenuBar getParentMenuBar()
	{
		return parentMenuBar;
	}

	/**
	 * LeftMenuBar.setMenu sets this; it stays null until the button is added to a bar.
	 */
	public void setParentMenuBar(LeftMenuBar parentMenuBar)
	{
		this.parentMenuBar = parentMenuBar;
	}

	public interface OnSelected
	{
		public boolean onSelected(View view);
	}
}
