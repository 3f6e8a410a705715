/*
 * Wraps a single NormalTucaoView at the top-left of an AbsoluteLayout, sized and styled from a
 * TuCao scaled by the given factor; a null TuCao leaves the layout empty.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.u17.comic.model.TuCao;

public class EditableTucaoView extends AbsoluteLayout {
	private Context context;
	private NormalTucaoView tucaoView ;
	public EditableTucaoView(Context context,TuCao tucao,float scale) {
		super(context);
		this.context=context;
		if(tucao!=null){
			tucaoView = new NormalTucaoView(this.context);
			// The cast truncates: a width of 33 at scale 1.5 gives 49.5, so 49 pixels.
			int tucaoWidth = (int) (tucao.getWidth()*scale); 
			int tucaoHeight = (int) (tucao.getHeight()*scale);
			AbsoluteLayout.LayoutParams layoutParams = new LayoutParams(tucaoWidth, 
					tucaoHeight, 0, 0);
			tucaoView.setBgColor(tucao.getBgColor());
			tucaoView.setColor(tucao.getFontColor());
			tucaoView.setTucaoText(tucao.getContent());
			// The model is kept as the view's tag so it can be read back from the view.
			tucaoView.setTag(tucao);
			tucaoView.setScale(scale);
			addView(tucaoView,layoutParams);
		}
	}
}
