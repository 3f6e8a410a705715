/*
 * Vertical button menu. It inflates its own layout, adds buttons to an inner container, links each
 * button back to this bar, and keeps at most one button selected.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.u17.comic.R;

import java.util.List;

public class LeftMenuBar extends LinearLayout 
{
	private LayoutInflater inflater;
	private LinearLayout buttonContainer;
	private LeftMenuBarButton selectedButton = null;
	
	public LeftMenuBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.left_menubar, this);
		buttonContainer = (LinearLayout)findViewById(R.id.menubar_container);
	}
	
	public void setMenu(List<LeftMenuBarButton> buttons)
	{
		for(int i = 0; i < buttons.size(); ++i)
			setMenu(buttons.get(i));
	}
	
	public void setMenu(LeftMenuBarButton button)
	{
		buttonContainer.addView(button);
		button.setParentMenuBar(this);
	}
	
	/**
	 * Clears the previous button's selected state before marking the new one, so only one is
	 * selected. On the first call there is no previous button.
	 */
	public void select(LeftMenuBarButton button)
	{
		if(selectedButton != null)
			selectedButton.setSelected(false);
		button.setSelected(true);
		selectedButton = button;
	}
}
